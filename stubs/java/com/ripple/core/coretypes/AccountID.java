package com.ripple.core.coretypes;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Stand-in for AccountID of the Ripple Java library (com.ripple.core, not served by any registry):
 * reads a Ripple account address. An address is base58 in Ripple's alphabet of version byte 0, the
 * 20-byte account and the first 4 bytes of the double SHA-256 of those 21 bytes.
 */
public class AccountID {
    private static final String ALPHABET = "rpshnaf39wBUDNEGHJKLM4PQRST7VWXYZ2bcdeCg65jkm8oFqi1tuvAxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    private final byte[] bytes;

    private AccountID(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Throws IllegalArgumentException when the address is not a well-formed Ripple account address.
     */
    public static AccountID fromAddress(String address) {
        byte[] decoded = decode(address);
        if (decoded.length != 25 || decoded[0] != 0) {
            throw new IllegalArgumentException("Not a Ripple account address: " + address);
        }
        byte[] checksum = doubleSha256(Arrays.copyOfRange(decoded, 0, 21));
        if (!Arrays.equals(Arrays.copyOfRange(checksum, 0, 4), Arrays.copyOfRange(decoded, 21, 25))) {
            throw new IllegalArgumentException("Checksum does not match: " + address);
        }
        return new AccountID(Arrays.copyOfRange(decoded, 1, 21));
    }

    private static byte[] decode(String input) {
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < input.length(); i++) {
            int digit = ALPHABET.indexOf(input.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("Illegal character " + input.charAt(i) + " at " + i);
            }
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        byte[] magnitude = value.toByteArray();
        int signByte = (magnitude.length > 1 && magnitude[0] == 0) ? 1 : 0;
        if (value.signum() == 0) {
            magnitude = new byte[0];
            signByte = 0;
        }
        int leadingZeros = 0;
        while (leadingZeros < input.length() && input.charAt(leadingZeros) == ALPHABET.charAt(0)) {
            leadingZeros++;
        }
        byte[] result = new byte[leadingZeros + magnitude.length - signByte];
        System.arraycopy(magnitude, signByte, result, leadingZeros, magnitude.length - signByte);
        return result;
    }

    private static byte[] doubleSha256(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(digest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
