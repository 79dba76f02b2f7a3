/*
 * Writes info-level log lines under one fixed tag, whatever the caller.
 */
package com.example.lx.commlib.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "commlib";

    /**
     * msg may be null (for example an OSS request id), so it is logged as "null".
     */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
