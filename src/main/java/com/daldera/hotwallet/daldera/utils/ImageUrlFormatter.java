/*
 * Builds resized-image URLs by appending a processing suffix to a base URL. The dp overloads fill
 * in defaults, convert width, height and corner radius to pixels through ScreenUtil, and pass them
 * to the pixel-based format, which assembles the suffix. An empty URL yields "", and a
 * non-positive width returns the URL unchanged.
 */
package com.daldera.hotwallet.daldera.utils;

import android.content.Context;

public class ImageUrlFormatter {

    public static String size1280 = "@1e_1280w_1c_0i_1o_1x";
    public static String size640 = "@1e_640w_1c_0i_1o_1x";
    public static String size320 = "@1e_320w_1c_0i_1o_1x";
    public static String size160 = "@1e_160w_1c_0i_1o_1x";
    public static String size80 = "@1e_80w_1c_0i_1o_1x";

    public static String jpg = ".jpg";
    public static String png = ".png";
    public static String webp = ".webp";


    /**
     * 格式化 url
     *
     * @param url      url
     * @param widthInDp 目标宽度 dp;
     */
    public static String format(Context context, String url, int widthInDp) {
        // A height and radius of 0 add no segments, and a null ext lets format pick the extension.
        return format(context, url, widthInDp, 0, 0, null);
    }

    /**
     * 格式化 url
     *
     * @param url       url
     * @param widthInDp 目标宽度 dp;
     */
    public static String format(Context context, String url, int widthInDp, String ext) {
        return format(context, url, widthInDp, 0, 0, ext);
    }

    /**
     * 格式化 url
     *
     * @param url        url
     * @param widthInDp  目标宽度 dp;
     * @param heightInDp 目标高度 dp;
     */
    public static String format(Context context, String url, int widthInDp, int heightInDp) {
        return format(context, url, widthInDp, heightInDp, 0, null);
    }

    /**
     * 格式化 url
     *
     * @param context         上下文
     * @param url             url
     * @param widthInDp       目标宽度 dp;
     * @param heightInDp      目标高度 dp;
     * @param cornerRadiusInDp 圆角值 dp;
     */
    public static String format(Context context, String url, int widthInDp, int heightInDp, int cornerRadiusInDp, String ext) {
        int widthInPx = ScreenUtil.getPxByDp(widthInDp, context);
        int heightInPx = ScreenUtil.getPxByDp(heightInDp, context);
        int cornerRadiusInPx = ScreenUtil.getPxByDp(cornerRadiusInDp, context);

        // Passing false here means the dp overloads never add the "_1l" segment.
        return format(url, widthInPx, heightInPx, cornerRadiusInPx, ext, false);
    }

    public static String format(String url, int widthInPx, int heightInPx, int cornerRadiusInPx, String ext, boolean notCompressIfSmallThanTarget) {
        // Empty input yields "" rather than null, so callers can pass the result on directly.
        if (StringUtil.isEmpty(url)) {
            return "";
        }

        StringBuilder urlBuilder = new StringBuilder(url);

        // The height, radius and extension only take effect with a positive width; otherwise the
        // URL comes back as given.
        if (widthInPx > 0) {
            urlBuilder.append("@1e_");
            urlBuilder.append(widthInPx).append("w_");
            urlBuilder.append("1c_0i_1o_1x");

            // Segment order is fixed: url "a/app/x", width 320, radius 8, height 200 gives
            // "a/app/x@1e_320w_1c_0i_1o_1x_8-2ci_200h.png".
            if (cornerRadiusInPx > 0) {
                urlBuilder.append("_").append(cornerRadiusInPx).append("-2ci");
            }

            if (heightInPx > 0) {
                urlBuilder.append("_").append(heightInPx).append("h");
            }

            if (notCompressIfSmallThanTarget) {
                urlBuilder.append("_1l");
            }

            // A blank ext falls back to .png for URLs containing "/app/" and to .webp for all
            // others.
            if (StringUtil.isEmpty(ext)) {
                if (url.contains("/app/")) {
                    ext = png;
                } else {
                    ext = webp;
                }
            }

            urlBuilder.append(ext);
        }

        return urlBuilder.toString();
    }

}
