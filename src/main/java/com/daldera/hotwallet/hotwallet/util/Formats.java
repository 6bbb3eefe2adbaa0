/*
 * Holds the regular expression that splits an amount string into prefix, significant and
 * insignificant parts, along with the group numbers used to read them.
 */
package com.daldera.hotwallet.hotwallet.util;

import java.util.regex.Pattern;

/**
 * 金额文本的格式：可选的前缀（币种符号）、有效部分（符号、整数和前两位小数）、其余的小数位
 */
public class Formats {
    /**
     * For BTC 1.23456 the groups are BTC, 1.23 and 456; for 100 only the significant group
     * matches, and it holds 100.
     */
    public static final Pattern PATTERN_MONETARY_SPANNABLE = Pattern.compile(
            "(?:([\\p{Alpha}\\p{Sc}]+)\\s?)?"        // 前缀
            + "([+\\-]?(?:\\d*\\.\\d{0,2}|\\d+))"     // 有效部分
            + "(\\d+)?");                            // 其余小数位
    public static final int PATTERN_GROUP_PREFIX = 1;
    public static final int PATTERN_GROUP_SIGNIFICANT = 2;
    public static final int PATTERN_GROUP_INSIGNIFICANT = 3;
}
