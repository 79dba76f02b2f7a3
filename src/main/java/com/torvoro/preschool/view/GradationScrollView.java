/*
 * A ScrollView subclass that adds no behaviour. Its three constructors only pass their arguments
 * through, including the two forms used when inflating from XML.
 */
package com.torvoro.preschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的ScrollView
 */
public class GradationScrollView extends ScrollView {

    public GradationScrollView(Context context) {
        super(context);
    }

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
