/*
 * Describes one sticker tab: a folder name, a tab path and the list of sticker paths; toString
 * prints all three for logging.
 */
package com.quavidor.pip.camera.pip.collage.maker.object;

import java.io.Serializable;
import java.util.ArrayList;

public class TabData implements Serializable {

    public String foldername,tabpath;
    ArrayList<String> stickerpath;

    @Override
    public String toString() {
        return "TabData{" +
                "foldername='" + foldername + '\'' +
                ", tabpath='" + tabpath + '\'' +
                ", stickerpath=" + stickerpath +
                '}';
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getTabpath() {
        return tabpath;
    }

    public void setTabpath(String tabpath) {
        this.tabpath = tabpath;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this tab.
     */
    public ArrayList<String> getStickerpath() {
        return stickerpath;
    }

    public void setStickerpath(ArrayList<String> stickerpath) {
        this.stickerpath = stickerpath;
    }
}
