/*
 * A single stateless static method; the caller chooses the digest algorithm on each call.
 */
package com.daldera.hotwallet.daldera.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;

/**
 * 新闻接口签名：参数按 key 排序，空值不参与，拼成 key1=value1&key2=value2 后做摘要，结果为小写十六进制
 */
public class SignatureUtil {

    /**
     * @param params    已排序的请求参数（不含 sign）
     * @param algorithm 摘要算法，如 "MD5"
     */
    public static String sign(SortedMap<String, String> params, String algorithm) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // Example: {a=1, b=, c=x} becomes a=1&c=x. Values are joined as they are, with no URL
            // encoding.
            if (value == null || "".equals(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte non-negative, so -1 prints as ff and 10 as 0a,
                // always two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown algorithm name surfaces here as an unchecked IllegalStateException that
            // wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
