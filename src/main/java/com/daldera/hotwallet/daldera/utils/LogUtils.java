/*
 * Passes an error-level message and its tag straight to android.util.Log.
 */
package com.daldera.hotwallet.daldera.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
