/*
 * Reads the screen width and converts dp to pixels, both from the Context's display metrics.
 */
package com.daldera.hotwallet.daldera.utils;

import android.content.Context;

/**
 * 屏幕尺寸相关工具类
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxByDp(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dp * density + 0.5f);
    }
}
