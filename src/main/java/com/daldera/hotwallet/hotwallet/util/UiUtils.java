/*
 * Small view helper that makes a view visible.
 */
package com.daldera.hotwallet.hotwallet.util;

import android.view.View;

/**
 * 界面工具
 */
public class UiUtils {

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
