/*
 * Builds a one-line device description from Build fields, joined by spaces, with the word Android
 * before the release.
 */
package com.daldera.hotwallet.daldera.utils;

import android.content.Context;
import android.os.Build;

/**
 * 系统信息工具类
 */
public class SystemUtil {

    /**
     * 手机信息：厂商、型号、系统版本，统计上传时使用
     */
    public static String getSystemParameter(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
