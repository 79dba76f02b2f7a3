package com.example.lx.commlib.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

import com.example.lx.commlib.R;

public class BtmPopupWindow extends PopupWindow {

    private View showAtView = null;

    @SuppressWarnings("deprecation")
    public BtmPopupWindow(View contentView) {

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(contentView.getResources(), (Bitmap) null));
        setAnimationStyle(R.style.anim_pop_bottom);
    }

    public void Show(View atView) {
        if (atView != null) {
            showAtView = atView;
            this.showAtLocation(showAtView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, .5f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setBackgroundColor(0xff000000);
            alphaAnimation.setFillBefore(false);
            alphaAnimation.setFillAfter(true);
            showAtView.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void dismiss() {
        if (showAtView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setBackgroundColor(0xff000000);
            alphaAnimation.setFillBefore(false);
            alphaAnimation.setFillAfter(true);
            showAtView.startAnimation(alphaAnimation);
        }
        super.dismiss();
    }
}
