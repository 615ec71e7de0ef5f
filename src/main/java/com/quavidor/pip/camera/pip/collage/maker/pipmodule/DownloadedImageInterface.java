/*
 * Callback that receives the items ready to apply from DownloadImgManager's Apply button.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;

import java.util.ArrayList;

public interface DownloadedImageInterface {
    void downloadedImagesArray(ArrayList<PhotoModel> pipStickerArrayList);
}
