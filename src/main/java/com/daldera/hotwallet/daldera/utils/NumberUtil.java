/*
 * Number helpers built on NUtil: a decimal-based multiply, a divide at a fixed default scale, and
 * string adapters for formatting and data size.
 */
package com.daldera.hotwallet.daldera.utils;

import java.math.BigDecimal;

/**
 * 数字相关工具类；setFormate、getPot4f、sub、add 沿用 NUtil
 */
public class NumberUtil extends NUtil {
    private static final int DEF_DIV_SCALE = 8;

    /**
     * 手机号：1开头，第二位3-9，共11位
     */
    public static boolean isMobileNO(String mobiles) {
        // A null input gives false instead of throwing.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static double mul(double v1, double v2) {
        // Going through Double.toString keeps the short decimal form, so 0.1 times 3 gives 0.3
        // rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 保留两位小数，见 MoneyUtil.getPot2f
     */
    public static String getPot2f(String num) {
        return MoneyUtil.getPot2f(num);
    }

    /**
     * 成交量字符串，大于100000加W，见 NUtil.getVolStr
     */
    public static String getVolStr(String volume) {
        return getVolStr(Double.parseDouble(volume));
    }

    /**
     * 十六进制交易数据的大小，单位KB，保留4位小数
     */
    public static double getStringKb(String hex) {
        // Two hex digits make one byte, and integer division drops an odd last digit. Example:
        // 2048 chars give 1024 bytes, then 1024 / 1024 = 1.0.
        return div((double) (hex.length() / 2), 1024.0, 4);
    }
}
