/*
 * Builds layout params for the video container from the current orientation and the screen width
 * in pixels.
 */
package com.torvoro.preschool.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * 视频容器的大小
 */
public class VideoLayoutParams {

    /**
     * 竖屏时宽为屏幕宽度, 高按 w:h 的比例计算; 横屏时铺满
     *
     * @param w 宽的比例, 如 16
     * @param h 高的比例, 如 9
     */
    public static RelativeLayout.LayoutParams computeContainerSize(Context context, int w, int h) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Integer math truncates: on a screen 1080 pixels wide with 16:9, 1080*9/16 gives 607
        // pixels high. A w of 0 would throw ArithmeticException.
        int height = width * h / w;
        return new RelativeLayout.LayoutParams(width, height);
    }
}
