/*
 * Static helpers that round, format and check numbers held as double or String, plus one
 * HTML-to-text call. getPot2f and getPot4f round half-up by formatting with Locale.US and parsing
 * the text back. getFBStr, getMountStr and getVolStr cut digits with Math.floor or format in the
 * default locale. div, sub and add build BigDecimal from each Double's shortest decimal text, so
 * short decimal inputs stay exact.
 */
package com.daldera.hotwallet.daldera.utils;

import android.text.Html;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 数字 相关 工具类
 */
public class NUtil {

    /**
     * 判断是不是整数
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Only an unbroken run of ASCII digits matching the whole string passes: "007" is true,
        // while "", "-1" and "1.5" are false.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    //类型转换，保留小数点后两位
    public static String getFBStr(double mount){
        // This floors toward negative infinity rather than rounding: 1.239 becomes 123.9, floored
        // to 123, giving "1.23", while -1.231 gives "-1.24". The default locale may print a comma
        // as the separator.
        double temp=Math.floor(mount*100)/100;
        return String.format("%.2f", temp);
    }

    //转换成string，数字越大保留的小数位越少，达到100W时直接返回
    public static String getMountStr(double mount){
        String rst;
        // The value is first rounded half-up to four places, then cut to fewer places as it grows.
        // For example, 12345.6789 falls in the 10000 tier, giving floor(1234567.89)/100, printed
        // "12345.67". Negatives take the first branch, and the final else is reached only by NaN.
        // From one million up, Double's own text is returned, which is scientific from ten
        // million, for example "1.0E7".
        double tmp=getPot4f(mount);
        if(tmp<1000){
            rst =  String.format("%.4f",tmp)+"";
        }else if(tmp<10000 && tmp>=1000){
            rst = String.format("%.3f",Math.floor(tmp*1000)/1000);
        }else if(tmp>=10000 && tmp <100000){
            rst = String.format("%.2f",Math.floor(tmp*100)/100);
        }else if(tmp>=100000 && tmp <1000000){
            rst = String.format("%.1f",Math.floor(tmp*10)/10);
        }else if(tmp >= 1000000){
            rst = tmp+"";
        }else{
            rst =  String.format("%.4f",tmp)+"";
        }
        return rst;
    }

    //保留四位小数  带0
    public static double getPot4fwithZero(double num){
        // Locale.US keeps '.' as the separator so parseDouble can read the text back; %.4f rounds
        // half-up, so 1.23456 gives 1.2346.
        String str= String.format(Locale.US, "%.4f",num);
        return Double.parseDouble(str);
    }

    //保留两位小数带0
    public static double getPot2fwithZero(double num){
        String str= String.format(Locale.US, "%.2f",num);
        return Double.parseDouble(str);
    }

    //保留四位小数
    public static double getPot4f(double num){
        String str= String.format(Locale.US, "%.4f",num);
        return Double.parseDouble(str);
    }

    //向下取整
    public static double getPot0f(double num){
        return Math.floor(num * 1 / 1);
    }

    //保留两位小数
    public static double getPot2f(double num){
        String str= String.format(Locale.US, "%.2f",num);
        return Double.parseDouble(str);
    }

    //open,now,计算涨跌
    public static double getRate(double open,double now){
        //涨跌幅
        double rate = getPot2f((div(now, open,4) - 1)*100);
        // With open 50 and now 55, div gives 1.1, minus 1 times 100 is about 10.000000000000009,
        // rounded to 10.0. An open of 0 makes BigDecimal.divide throw ArithmeticException.
        return rate;
    }

    //二个浮点数相除
    public static Double div(Double v1, Double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Double.toString gives the shortest decimal text, so 0.1 enters as exactly 0.1 rather
        // than its binary expansion; a null argument throws NullPointerException here.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String setFormate(String str){
        BigDecimal bd=new BigDecimal(str);
        return bd.toPlainString();
    }

    /**
     * 大于100000加W
     * @param volume
     * @return
     */
    public static String getVolStr(double volume){
        String vol="";
        String s=volume+"";
        if(volume>10000) volume=getPot2f(volume);
        // From 100000 up, volume is shown in units of ten thousand with a W suffix: 123456 becomes
        // 12.3456, formatted "12.35W".
        if(volume/100000 >=1){
            vol=String.format("%.2f",volume/10000)+"W";
        }else{
            vol+=String.format("%.2f",volume);
        }
        return vol;
    }

    /**
     * 判断一个字符串是否为数字
     * @param value
     * @return
     */
    public static boolean isNumber(String value) {
        // isInteger accepts a sign but only int range, and isDouble needs a '.', so "3000000000"
        // and "1e5" both give false, while "-3" and "2.0" give true.
        return  isInteger(value) || isDouble(value);
    }
    public static boolean isInteger(String value) {
        boolean result = false;
        try {
            Integer.parseInt(value);
            result = true;
        } catch(NumberFormatException e) {
        }
        return result;
    }
    public static boolean isDouble(String value) {
        boolean result = false;
        try {
            Double.parseDouble(value);
            if(value.contains(".")) {
                result = true;
             }
        } catch(NumberFormatException e) {
        }
        return result;
    }

    //高精度减法运算
    public static Double sub(Double v1,Double v2){
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        double diff = b1.subtract(b2).doubleValue();
        return diff;

    }

    public static double add(double v1, double v2) {
        // Working from decimal text keeps short decimals exact: add(0.1, 0.2) is 0.3, not
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    //除于100处理
    public static double getKlineData(double value){
        double data = value/100;
        return data;
    }

    /**
     * HTML转换
     * @param string
     * @return
     */
    public static CharSequence getTextHtml(String string){
       return Html.fromHtml(string);
    }

    /**
     * 移除浮点型多余的0
     * @param value
     * @return
     */

    public static String deleteZero(double value){
        // valueOf starts from the double's decimal text; 1.500 gives "1.5", and 100.0 gives "100"
        // because toPlainString writes out the 1E+2 left by stripping.
        String valuestr = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        return valuestr;
    }

}
