/*
 * Both methods open the same private file named by FILE_NAME, so a key written by setParam is read
 * back by getParam. The value's runtime type picks the typed put call when writing, and the
 * default's type shapes the result when reading.
 */
package com.daldera.hotwallet.daldera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具类，按值的类型存储
 */
public class SpfHelper {
    private static final String FILE_NAME = "daldera_share_data";

    /**
     * 保存数据，Double 以字符串保存
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Double, String and any other type go through String.valueOf, so a null value is
            // saved as the text "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk asynchronously, so a read
        // right after this already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，没有保存过时返回默认值；默认值为 Double 时结果转成 Double
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        Object value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        if (value == null) {
            return defaultObject;
        }
        if (defaultObject instanceof Double) {
            // Example: a saved 1.5 is the string "1.5", so a default of 0.0 gets back Double 1.5.
            // A non-numeric string here throws NumberFormatException.
            return Double.valueOf(value.toString());
        }
        // Otherwise the stored object is returned as it is, even when its type differs from the
        // default's.
        return value;
    }
}
