/*
 * Checks that NumberUtil.isMobileNO accepts eleven-digit numbers with the two shown prefixes and
 * rejects another prefix, ten or twelve digits, and a letter in the last place.
 */
package com.daldera.hotwallet.daldera.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NumberUtilTest {

    @Test
    public void isMobileNOAcceptsElevenDigitMobileNumbersOnly() {
        assertTrue(NumberUtil.isMobileNO("13812345678"));
        assertTrue(NumberUtil.isMobileNO("19912345678"));
        assertFalse(NumberUtil.isMobileNO("12812345678"));
        assertFalse(NumberUtil.isMobileNO("1381234567"));
        assertFalse(NumberUtil.isMobileNO("138123456789"));
        assertFalse(NumberUtil.isMobileNO("1381234567a"));
    }
}
