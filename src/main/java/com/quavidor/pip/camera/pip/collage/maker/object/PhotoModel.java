/*
 * Holds one store item: a title, description and image URLs read from JSON, plus local fields for
 * the frame and preview URLs, file count, category and storage folder. DownloadImgManager builds
 * the item's folder from imageStoringPath plus catName and its file names from the title, and
 * fileCount says how many of the f, p and m files must be on disk.
 */
package com.quavidor.pip.camera.pip.collage.maker.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    private Description description;

    @Expose
    @SerializedName("url_o")
    private String urlO; //original

    @Expose
    @SerializedName("url_m")
    private String urlM; //medium

    private String urlF;

    private String urlP; // preview

    /*1 = f one image
    * 2 = f + p two images
    * 3 = f + p + m three images*/
    private int fileCount;
    /**
     * imageStoringPath is joined to catName with no separator, so it must end with one, e.g.
     * "/dl/" + "cat" gives "/dl/cat".
     */
    private String catName, imageStoringPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public String getUrlO() {
        return urlO;
    }

    public void setUrlO(String urlO) {
        this.urlO = urlO;
    }

    public String getUrlM() {
        return urlM;
    }

    public void setUrlM(String urlM) {
        this.urlM = urlM;
    }

    public String getUrlF() {
        return urlF;
    }

    public void setUrlF(String urlF) {
        this.urlF = urlF;
    }

    public String getUrlP() {
        return urlP;
    }

    public void setUrlP(String urlP) {
        this.urlP = urlP;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getImageStoringPath() {
        return imageStoringPath;
    }

    public void setImageStoringPath(String imageStoringPath) {
        this.imageStoringPath = imageStoringPath;
    }
}
