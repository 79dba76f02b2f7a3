/*
 * Loads images from URLs into ImageViews through Glide using one shared request setup: full disk
 * caching, one resource for both placeholder and error, and no cross-fade. Subclasses change how
 * the image is shaped by overriding shape, which receives the built request before into(iv) runs
 * it.
 */
package com.example.lx.commlib.utils.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 网络图片加载 (Glide)
 */
public class ImageLoadUtils {

    protected Context context;

    public ImageLoadUtils(Context context) {
        this.context = context;
    }

    public void showImage(String url, ImageView iv) {
        showImage(url, iv, 0);
    }

    /**
     * @param defaultResId 加载中、加载失败以及url为空时显示的图片, 0 表示不显示
     */
    public void showImage(String url, ImageView iv, int defaultResId) {
        // An empty url shows the default image directly and cancels any load still aimed at iv.
        if (TextUtils.isEmpty(url)) {
            Glide.clear(iv);
            // A defaultResId of 0 clears the image instead of setting one.
            iv.setImageResource(defaultResId);
            return;
        }
        // dontAnimate: RoundedImageView targets do not draw Glide's cross-fade drawable.
        shape(Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultResId).error(defaultResId)
                .dontAnimate())
                .into(iv);
    }

    /**
     * 图片的变换, 默认不变换
     */
    protected DrawableRequestBuilder<String> shape(DrawableRequestBuilder<String> request) {
        return request;
    }

    /**
     * Glide keeps its own request in the view's tag, so this loads exactly like showImage.
     */
    public void showImageWithoutTag(String url, ImageView iv, int defaultResId) {
        showImage(url, iv, defaultResId);
    }
}
