/*
 * Carries one album photo's id and image URL, plus a local selection flag that the grid toggles.
 * It is Serializable, so instances can be put into an Intent or Bundle extra.
 */
package com.torvoro.preschool.entity;

import java.io.Serializable;

/**
 * 相册图片. Filled by Gson from the "photo" answer and from AlbumData's "photos" array.
 */
public class Photos implements Serializable {
    private int id;
    private String imgurl;
    /**
     * Grid selection state, never read from JSON.
     */
    private boolean selected = false;

    public int getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
