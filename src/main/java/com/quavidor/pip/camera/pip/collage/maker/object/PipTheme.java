/*
 * Describes one picture-in-picture theme: preview, frame and mask image references plus a view
 * count, a view type and an id. The fields are package-private, so code in the same package can
 * read and write them directly as well as through the accessors.
 */
package com.quavidor.pip.camera.pip.collage.maker.object;

import java.io.Serializable;

public class PipTheme implements Serializable {
    int themeId,viewCount, viewType;
    String previewImga, frmImga, maskImga;

    public PipTheme(String previewImga, String frmImga, String maskImga, int viewCount, int viewType) {
        this.previewImga = previewImga;
        this.frmImga = frmImga;
        this.maskImga = maskImga;
        this.viewCount = viewCount;
        this.viewType = viewType;
    }

    /**
     * Leaves the three image strings null; themeId stays 0 in both constructors until setThemeId
     * is called.
     */
    public PipTheme(int viewCount, int viewType) {
        this.viewCount = viewCount;
        this.viewType = viewType;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getViewType() {
        return viewType;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getFrmImga() {
        return frmImga;
    }

    public void setFrmImga(String frmImga) {
        this.frmImga = frmImga;
    }

    public String getMaskImga() {
        return maskImga;
    }

    public void setMaskImga(String maskImga) {
        this.maskImga = maskImga;
    }

    public String getPreviewImga() {
        return previewImga;
    }

    public void setPreviewImga(String previewImga) {
        this.previewImga = previewImga;
    }
}
