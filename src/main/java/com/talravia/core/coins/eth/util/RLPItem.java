package com.talravia.core.coins.eth.util;

/**
 * A byte string read from RLP.
 */
public class RLPItem {
    private final byte[] rlpData;

    public RLPItem(byte[] rlpData) {
        this.rlpData = rlpData;
    }

    /**
     * The bytes of the item, or null for the empty string (0x80).
     */
    public byte[] getRLPData() {
        if (rlpData.length == 0) {
            return null;
        }
        return rlpData;
    }
}
