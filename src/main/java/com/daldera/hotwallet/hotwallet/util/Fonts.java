/*
 * Loads typefaces from the app's assets and caches each one, so every TextView set to the same
 * Font shares one Typeface. It also adds a strike-through to a TextView.
 */
package com.daldera.hotwallet.hotwallet.util;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具：assets 中的字体按需加载一次
 */
public class Fonts {

    public enum Font {
        daldera_FONT_ICONS("fonts/daldera-icons.ttf");

        final String fontPath;

        Font(String fontPath) {
            this.fontPath = fontPath;
        }
    }

    /**
     * Filled lazily by getTypeface and shared by all callers for the life of the process.
     */
    private static final Map<Font, Typeface> typefaces = new HashMap<Font, Typeface>();

    /**
     * Synchronized so two threads that miss the cache at once do not both load the font file.
     */
    private static synchronized Typeface getTypeface(AssetManager assets, Font font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, font.fontPath);
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    public static void setTypeface(TextView textView, Font font) {
        textView.setTypeface(getTypeface(textView.getContext().getAssets(), font));
    }

    /**
     * 给文字加删除线
     */
    public static void strikeThrough(TextView textView) {
        // The OR keeps the paint flags already set and adds only the strike-through.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
