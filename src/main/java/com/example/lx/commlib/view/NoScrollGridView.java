/*
 * Subclass of MyGridView that adds no behaviour of its own. It takes its full-height measuring
 * from MyGridView and passes every constructor straight through.
 */
package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView, 高度随内容增长, 显示全部行 (MyGridView)
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
