/*
 * Holds an Ethereum-family address as lowercase hex without the "0x" prefix, tied to a coin type;
 * toString adds the prefix back, and the numeric id comes from hashing the stored text.
 */
package com.talravia.core.wallet.families.ethereum;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.eth.crypto.HashUtil;
import com.talravia.core.wallet.AbstractAddress;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class EthAddress implements AbstractAddress {
    private final CoinType type;
    private final String address;

    public EthAddress(CoinType coinType, String s) {
        type = coinType;

        // Strip every "0x" and keep the hex in lower case
        s = s.replace("0x", "");

        address = s.toLowerCase();
    }

    /**
     * Only lower-cases s: no "0x" is removed, and the third argument is never read.
     */
    public EthAddress(CoinType coinType, String s, String faker) {
        type = coinType;
        address = s.toLowerCase();
    }

    /**
     * Hashes the UTF-8 bytes of the hex text itself with RIPEMD-160, not the bytes the hex
     * encodes.
     */
    public byte[] getHash160() {
        final byte[] ripemd = HashUtil.ripemd160(address.getBytes(Charset.forName("utf-8")));
        return ripemd;
    }

    public String getHexString() {
        return address;
    }

    @Override
    public long getId() {
        // Reads the first 8 of the hash bytes as a big-endian long, which is ByteBuffer's default
        // order.
        return ByteBuffer.wrap(getHash160()).getLong();
    }

    @Override
    public CoinType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "0x" + address;
    }
}
