/*
 * Static helpers for amount checks and conversions, decimal-exact arithmetic, date formatting and
 * a network check; the unit conversions rely on COIN_MAX_UNIT and div from the parent BicUtils.
 */
package com.daldera.hotwallet.daldera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talravia.core.coins.CoinType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 金额、时间、网络相关工具类；parseLongValue、div 沿用 hotwallet.util.BicUtils
 */
public class BicUtils extends com.daldera.hotwallet.hotwallet.util.BicUtils {

    public static boolean isStringNotNull(String str) {
        // Whitespace-only text counts as empty, so "  " gives false.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 金额格式：整数部分加可选的小数部分，如 "0.5"、"3"；".5"、"3." 不通过
     */
    public static boolean isRightAmount(String amount) {
        return amount != null && amount.matches("^\\d+(\\.\\d+)?$");
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static double mul(double v1, double v2) {
        // Going through Double.toString makes 0.1 the exact decimal 0.1, so mul(0.1, 3) gives 0.3
        // where 0.1 * 3 gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        // Same route as mul: sub(0.3, 0.1) gives 0.2 instead of 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 币的金额转成最小单位，如 1.5 为 150000000
     */
    public static long parseDoubleTOLong(Double value, CoinType cointype) {
        // The cast to long drops any fraction left after multiplying by COIN_MAX_UNIT, rounding
        // toward zero.
        return (long) mul(value, COIN_MAX_UNIT);
    }

    /**
     * 最小单位的金额按币种精度转成币的金额字符串，如 BTC 的 150000000 为 "1.5"
     */
    public static String parseFloatValue(double value, CoinType cointype) {
        // Math.pow gives ten to the coin's unit exponent, so an exponent of 8 divides by
        // 100000000.
        return parseDoubleValue(div(value, Math.pow(10, cointype.getUnitExponent())));
    }

    /**
     * 保留8位小数并去掉末尾无用的零，如 2.50000000 为 "2.5"
     */
    public static String parseDoubleValue(double value) {
        // Locale.US keeps the decimal point a dot; the two replaceAll calls strip trailing zeros
        // and then a dangling dot, so 3.00000000 reaches NumberUtil.setFormate as "3", and
        // 100.00000000 as "100" since the point stops the run of zeros.
        DecimalFormat df = new DecimalFormat("#0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
        return NumberUtil.setFormate(df.format(value).replaceAll("0+?$", "").replaceAll("[.]$", ""));
    }

    /**
     * 当前时间，与 timeForLong 同样的 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return timeForLong(System.currentTimeMillis());
    }

    /**
     * 毫秒时间戳转成 yyyy-MM-dd HH:mm:ss
     */
    public static String timeForLong(long time) {
        // Uses the device's default time zone, so the same instant formats differently on devices
        // set to different zones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * UTC 时间字符串（如 2017-08-01T12:00:00Z）转成本地时间 yyyy-MM-dd HH:mm:ss，无法解析时原样返回
     */
    public static String timeUTCForString(String time) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse reads only as much of the string as the pattern needs, so a trailing Z or
            // anything after the seconds is ignored.
            return timeForLong(utc.parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }
}
