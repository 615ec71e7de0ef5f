/*
 * A serializable holder for one sticker pack. Its fields are filled through setters, and it
 * travels between screens as an intent extra, so every field must stay Serializable. Only some
 * fields have getters. Remote files are addressed as baseurl followed by an entry such as icon or
 * an element of small.
 */
package com.quavidor.pip.camera.pip.collage.maker.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One online sticker pack as the sticker-pack API lists it; type 2 marks the list's header entry
 * and 0 a pack.
 */
public class StickerData implements Serializable {

    /**
     * Every value is kept as a string, including counts and flags such as amount or is_free.
     */
    private String id, name, desc, recommend_image, recommend_banner, cover, icon, pageimg;
    private String zipurl, amount, size, is_free, is_new, is_hot, baseurl;
    /**
     * small lists sticker file names relative to baseurl; the detail screen shows and downloads
     * exactly these.
     */
    private ArrayList<String> small, thumb;
    /**
     * Defaults to 0, a pack, when never set; 2 marks the header entry.
     */
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRecommend_image(String recommend_image) {
        this.recommend_image = recommend_image;
    }

    public void setRecommend_banner(String recommend_banner) {
        this.recommend_banner = recommend_banner;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPageimg() {
        return pageimg;
    }

    public void setPageimg(String pageimg) {
        this.pageimg = pageimg;
    }

    public ArrayList<String> getSmall() {
        return small;
    }

    public void setSmall(ArrayList<String> small) {
        this.small = small;
    }

    public void setThumb(ArrayList<String> thumb) {
        this.thumb = thumb;
    }

    public void setZipurl(String zipurl) {
        this.zipurl = zipurl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
