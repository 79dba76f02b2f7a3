/*
 * A ListView that measures itself as tall as all of its rows, so an outer scrolling container does
 * all the scrolling.
 */
package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在ScrollView中的ListView, 显示全部行
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with an unbounded height, so the view is as tall as all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A MeasureSpec stores its mode in the top two bits, so the bound is shifted by 2 to fit
        // in the 30 size bits. AT_MOST then lets the list grow to its content.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
