package com.quavidor.pip.camera.pip.collage.maker.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson wrapper for a JSON body whose top-level key is "photoset".
 */
public class PhotosetMainModel implements Serializable {
    @Expose
    @SerializedName("photoset")
    private PhotosetModel photoset;

    public PhotosetModel getPhotoset() {
        return photoset;
    }

    public void setPhotoset(PhotosetModel photoset) {
        this.photoset = photoset;
    }
}
