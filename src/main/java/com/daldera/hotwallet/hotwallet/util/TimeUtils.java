/*
 * Formats a time given in seconds as text relative to now.
 */
package com.daldera.hotwallet.hotwallet.util;

import android.text.format.DateUtils;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 相对时间，如 "5分钟前"；time 为秒
     */
    public static String toRelativeTimeString(long time) {
        // Seconds become milliseconds; minute resolution means spans under a minute are not shown
        // in seconds.
        return DateUtils.getRelativeTimeSpanString(time * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
