/*
 * Converts between String and bytes with UTF-8 fixed both ways, so results never depend on the
 * platform's default charset.
 */
package com.daldera.hotwallet.daldera.utils;

import java.nio.charset.Charset;

public class StringEncoder {
    private static final Charset ENCODING_CHARSET = Charset.forName("UTF-8");

    public static byte[] getBytes(String s) {
        return s.getBytes(ENCODING_CHARSET);
    }

    public static String getString(byte[] bytes) {
        return new String(bytes, ENCODING_CHARSET);
    }
}
