package com.daldera.hotwallet.daldera.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoinUtilTest {

    @Test
    public void rippleAddressIsCheckedWithItsChecksum() {
        assertTrue(CoinUtil.isRippleAddress("rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTh"));
        assertFalse(CoinUtil.isRippleAddress("rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTi"));
        assertFalse(CoinUtil.isRippleAddress("1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa"));
    }
}
