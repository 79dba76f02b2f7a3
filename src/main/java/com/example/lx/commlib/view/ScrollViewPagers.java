package com.example.lx.commlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPagers extends ViewPager {

    private boolean isScrollable;

    public ScrollViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewPagers(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }


    public boolean isScrollable() {
        return isScrollable;
    }


    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

}
