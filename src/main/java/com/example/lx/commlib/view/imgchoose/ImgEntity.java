/*
 * Plain record for one gallery or camera image: ids and paths plus a selected flag that the picker
 * UI reads and flips. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.example.lx.commlib.view.imgchoose;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImgEntity implements Serializable {
    public String imageId;//图片ID (MediaStore的_ID), 拍照得到的图片为null
    public String thumbnailPath;//缩略图路径
    public String sourcePath;//原图路径
    public boolean selected = false;//是否选中

    public ImgEntity() {
    }

    public ImgEntity(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
