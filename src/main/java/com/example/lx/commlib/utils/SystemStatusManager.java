/*
 * Colours the status bar area by placing a plain View, as tall as the status bar, at the top of
 * the activity's decor view, over the window content. The constructor adds it hidden.
 * setStatusBarTintEnabled shows it and setStatusBarTintResource sets its background, and the two
 * may be called in any order.
 */
package com.example.lx.commlib.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色: 在decor view顶部放一个状态栏高度的View, 配合透明状态栏使用
 */
public class SystemStatusManager {

    private View statusBarTintView;

    /**
     * Adds the tint view at the top of the activity's decor view. It stays hidden until
     * setStatusBarTintEnabled(true).
     */
    public SystemStatusManager(Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        // The decor view is a FrameLayout, so Gravity.TOP pins the view to the top edge, drawn
        // over the content.
        decorViewGroup.addView(statusBarTintView);
    }

    /**
     * 显示或隐藏状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置状态栏颜色(资源)
     */
    public void setStatusBarTintResource(int resId) {
        statusBarTintView.setBackgroundResource(resId);
    }
}
