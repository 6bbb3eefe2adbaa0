package com.talravia.core.coins.eth.crypto;

import org.spongycastle.crypto.CryptoException;
import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.RIPEMD160Digest;
import org.spongycastle.crypto.digests.SHA3Digest;

/**
 * Hashes used by the Ethereum family and by NEM addresses.
 */
public class HashUtil {

    /**
     * Keccak-256 (the "sha3" of Ethereum and NEM; spongycastle 1.51's SHA3Digest is Keccak).
     */
    public static byte[] sha3(byte[] input) {
        return digest(new SHA3Digest(256), input);
    }

    /**
     * The same Keccak-256 as sha3, declared as the NEM address check calls it.
     */
    public static byte[] sha3_256(byte[] input) throws CryptoException {
        return sha3(input);
    }

    public static byte[] ripemd160(byte[] input) {
        return digest(new RIPEMD160Digest(), input);
    }

    private static byte[] digest(Digest digest, byte[] input) {
        byte[] result = new byte[digest.getDigestSize()];
        digest.update(input, 0, input.length);
        digest.doFinal(result, 0);
        return result;
    }
}
