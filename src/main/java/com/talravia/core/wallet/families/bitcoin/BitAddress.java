package com.talravia.core.wallet.families.bitcoin;

import com.talravia.core.coins.CoinType;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.AbstractAddress;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.AddressFormatException;
import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.WrongNetworkException;

/**
 * Address of a Bitcoin-style coin: a version (one byte, or two as Zcash uses), a 20-byte hash and a
 * checksum, in base58.
 */
public class BitAddress extends Address implements AbstractAddress {
    private final CoinType type;
    private final int fullVersion;

    /**
     * bitcoinj's Address holds one version byte, so a two-byte version passes its last byte there
     * (ZcashMain lists those last bytes as its acceptable codes).
     */
    public BitAddress(CoinType type, int version, byte[] hash160) throws WrongNetworkException {
        super(type, version & 0xFF, hash160);
        this.type = type;
        this.fullVersion = version;
    }

    /**
     * Throws when the text is not base58 with a valid checksum, or its version is not type's
     * address or P2SH version.
     */
    public static BitAddress from(CoinType type, String address) throws AddressMalformedException {
        int[] version = new int[1];
        byte[] hash160 = decode(address, version);
        if (version[0] != type.getAddressHeader() && version[0] != type.getP2SHHeader()) {
            throw new AddressMalformedException("Not an address of " + type.getName() + ": " + address);
        }
        try {
            return new BitAddress(type, version[0], hash160);
        } catch (WrongNetworkException e) {
            throw new AddressMalformedException(e);
        }
    }

    /**
     * Returns the 20-byte hash and puts the version in version[0].
     */
    public static byte[] decode(String address, int[] version) throws AddressMalformedException {
        byte[] versionAndHash;
        try {
            versionAndHash = Base58.decodeChecked(address);
        } catch (AddressFormatException e) {
            throw new AddressMalformedException(e);
        }
        int versionLength = versionAndHash.length - 20;
        if (versionLength != 1 && versionLength != 2) {
            throw new AddressMalformedException("Wrong address length: " + address);
        }
        int v = 0;
        for (int i = 0; i < versionLength; i++) {
            v = (v << 8) | (versionAndHash[i] & 0xFF);
        }
        version[0] = v;
        return Arrays.copyOfRange(versionAndHash, versionLength, versionAndHash.length);
    }

    @Override
    public CoinType getType() {
        return type;
    }

    @Override
    public long getId() {
        return ByteBuffer.wrap(getHash160()).getLong();
    }

    /**
     * Two-byte versions are written in full; the parent writes one byte.
     */
    @Override
    public String toString() {
        if (fullVersion <= 0xFF) {
            return super.toString();
        }
        byte[] data = new byte[2 + bytes.length + 4];
        data[0] = (byte) (fullVersion >> 8);
        data[1] = (byte) fullVersion;
        System.arraycopy(bytes, 0, data, 2, bytes.length);
        byte[] checksum = Sha256Hash.hashTwice(data, 0, 2 + bytes.length);
        System.arraycopy(checksum, 0, data, 2 + bytes.length, 4);
        return Base58.encode(data);
    }
}
