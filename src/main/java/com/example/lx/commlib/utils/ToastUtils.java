/*
 * Shows a short Toast and skips it when there is no text to show or no context to show it in.
 */
package com.example.lx.commlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 显示Toast提示
 */
public class ToastUtils {

    /**
     * Shows msg as a short Toast. Callers pass e.getMessage() and getActivity(), so a null or empty
     * message, or a null context, shows nothing.
     */
    public static void show(String msg, Context context) {
        if (TextUtils.isEmpty(msg) || context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
