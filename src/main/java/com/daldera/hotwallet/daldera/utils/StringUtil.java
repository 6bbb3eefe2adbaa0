package com.daldera.hotwallet.daldera.utils;

/**
 * 字符串相关工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The address in a scanned text such as "bitcoin:ADDR?label=12:30": the part after the last ':'
     * ahead of the first '?', up to that '?'. Text without ':' or '?' is taken whole.
     */
    public static String scanAddress(String scan) {
        String head = scanHead(scan);
        return head.substring(head.lastIndexOf(":") + 1);
    }

    /**
     * The coin name in a scanned text: the part before the last ':' ahead of the first '?', or ""
     * without one.
     */
    public static String scanCoinName(String scan) {
        String head = scanHead(scan);
        return head.substring(0, head.lastIndexOf(":") < 0 ? 0 : head.lastIndexOf(":"));
    }

    private static String scanHead(String scan) {
        return scan.indexOf("?") < 0 ? scan : scan.substring(0, scan.indexOf("?"));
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
