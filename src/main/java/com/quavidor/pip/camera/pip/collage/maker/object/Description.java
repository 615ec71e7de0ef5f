package com.quavidor.pip.camera.pip.collage.maker.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The album API's "description" object of a photo: {"_content": text}.
 */
public class Description implements Serializable {

    @Expose
    @SerializedName("_content")
    private String content;
}
