package com.daldera.hotwallet.daldera.utils;

/**
 * 字符串相关工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String toUpper(String str) {
        return str.toUpperCase();
    }

    /**
     * 大写字母转成小写（合约地址统一小写保存），同 EthUtil.addressTolow
     */
    public static String exChange(String str) {
        return EthUtil.addressTolow(str);
    }
}
