package com.quavidor.pip.camera.pip.collage.maker.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson wrapper for a JSON body whose top-level key is "category": the list of store categories.
 */
public class CategoryModel implements Serializable {

    @Expose
    @SerializedName("category")
    private ArrayList<Category> category;

    public ArrayList<Category> getCategory() {
        return category;
    }

    /**
     * One store category: its title, the photo album that holds its items, whether it is hidden
     * (1) or shown (0), how many files make one item, and the row type the adapters show it with.
     */
    public static class Category implements Serializable {

        @Expose
        @SerializedName("catName")
        private String catName;

        @Expose
        @SerializedName("albumId")
        private String albumId;

        @Expose
        @SerializedName("isHide")
        private int isHide;

        @Expose
        @SerializedName("fileCount")
        private int fileCount;

        @Expose
        @SerializedName("viewType")
        public int viewType;

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public int getIsHide() {
            return isHide;
        }

        public void setIsHide(int isHide) {
            this.isHide = isHide;
        }

        public int getFileCount() {
            return fileCount;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }
    }
}
