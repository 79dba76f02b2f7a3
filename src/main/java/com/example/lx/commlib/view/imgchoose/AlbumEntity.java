/*
 * Plain data holder for one image album: its name, image count, selected count and image list.
 */
package com.example.lx.commlib.view.imgchoose;

import java.util.List;

/**
 * 相册实体类
 *
 */
public class AlbumEntity {
    public String bucketName;//相册名称
    public int count = 0;//每个相册的图片个数
    public int countSelected = 0;//每个相册当前完成的图片选中个数
    public List<ImgEntity> imageList;//每个相册的图片列表
}
