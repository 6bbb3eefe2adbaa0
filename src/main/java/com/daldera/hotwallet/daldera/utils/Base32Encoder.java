/*
 * Checks that a string holds only Base32 letters, with padding or whitespace allowed, before
 * decoding it with Apache Commons Codec's Base32.
 */
package com.daldera.hotwallet.daldera.utils;

import org.apache.commons.codec.binary.Base32;

/**
 * Base32 解码，NEM 地址校验使用
 */
public class Base32Encoder {

    /**
     * 含有 Base32 字母表以外的字符时抛出 IllegalArgumentException
     */
    public static byte[] getBytes(String base32String) {
        Base32 codec = new Base32();
        byte[] encodedBytes = StringEncoder.getBytes(base32String);
        if (!codec.isInAlphabet(encodedBytes, true)) {
            throw new IllegalArgumentException("malformed base32 string passed to getBytes");
        }
        return codec.decode(encodedBytes);
    }
}
