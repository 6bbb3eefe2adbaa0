package com.daldera.hotwallet.daldera.utils;

/**
 * 网络相关 工具类
 */
public class NetUtil {
}
