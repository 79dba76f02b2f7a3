/*
 * Closes the soft keyboard for an activity by asking InputMethodManager to hide input for the
 * window of its focused view.
 */
package com.example.lx.commlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputMethodUtils {

    /**
     * 隐藏软键盘. Uses the focused view's window, or the decor view's when nothing has focus.
     */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened implicitly or by the user.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
