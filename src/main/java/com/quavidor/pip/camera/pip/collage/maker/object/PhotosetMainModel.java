/*
 * Maps a JSON reply whose root "photoset" object holds a "photo" array, each element read as a
 * PhotoModel.
 */
package com.quavidor.pip.camera.pip.collage.maker.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotosetMainModel implements Serializable {
    @Expose
    @SerializedName("photoset")
    private Photoset photoset;

    public Photoset getPhotoset() {
        return photoset;
    }

    public void setPhotoset(Photoset photoset) {
        this.photoset = photoset;
    }

    /**
     * The "photoset" object: its "photo" array.
     */
    public static class Photoset implements Serializable {
        @Expose
        @SerializedName("photo")
        private ArrayList<PhotoModel> photo;

        /**
         * Returns the list itself, so changes made through it change this object; it is null when
         * the reply had no "photo" array.
         */
        public ArrayList<PhotoModel> getPhoto() {
            return photo;
        }
    }
}
