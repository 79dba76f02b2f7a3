/*
 * Adds no behaviour of its own: each constructor passes straight to MyGridView, so all measuring
 * and drawing come from there.
 */
package com.torvoro.preschool.activity.home.sign;

import android.content.Context;
import android.util.AttributeSet;

import com.example.lx.commlib.view.MyGridView;

/**
 * 签到日历的月份格子(7列), 放在ScrollView中, 显示全部行 (MyGridView)
 */
public class CalendarGridView extends MyGridView {

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
