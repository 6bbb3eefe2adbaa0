/*
 * Encodes and decodes RLP. decode2 walks the bytes with fullTraverse, which reads each prefix
 * byte, turns strings into RLPItems, recurses into lists and checks every declared end with
 * checkEnd. The encoders build strings with encodeElement and wrap them with encodeList; both use
 * prefix for the length header.
 */
package com.talravia.core.coins.eth.util;

import java.math.BigInteger;
import java.util.Arrays;

import org.spongycastle.util.BigIntegers;

/**
 * Recursive Length Prefix, Ethereum's serialization of byte strings and lists.
 * A string of one byte below 0x80 is itself; other strings take 0x80 + length (0xB7 + length of
 * the length for 56 bytes or more); lists take 0xC0 + length (0xF7 + length of the length).
 */
public class RLP {
    private static final int OFFSET_SHORT_ITEM = 0x80;
    private static final int OFFSET_LONG_ITEM = 0xB7;
    private static final int OFFSET_SHORT_LIST = 0xC0;
    private static final int OFFSET_LONG_LIST = 0xF7;
    private static final int SIZE_THRESHOLD = 56;

    /**
     * Decodes every element of the data into one list; a single encoded transaction gives a list
     * holding one RLPList.
     */
    public static RLPList decode2(byte[] msgData) {
        RLPList rlpList = new RLPList();
        fullTraverse(msgData, 0, msgData.length, rlpList);
        return rlpList;
    }

    private static void fullTraverse(byte[] msgData, int pos, int endPos, RLPList list) {
        while (pos < endPos) {
            // Masked to 0..255 because Java bytes are signed; unmasked, 0x80 would read as -128
            // and fall into the first branch.
            int prefix = msgData[pos] & 0xFF;
            if (prefix < OFFSET_SHORT_ITEM) {
                list.add(new RLPItem(new byte[]{msgData[pos]}));
                pos += 1;
            } else if (prefix <= OFFSET_LONG_ITEM) {
                int start = pos + 1;
                int end = checkEnd(start + prefix - OFFSET_SHORT_ITEM, endPos);
                list.add(new RLPItem(Arrays.copyOfRange(msgData, start, end)));
                pos = end;
            } else if (prefix < OFFSET_SHORT_LIST) {
                // 0xB8..0xBF: the next prefix - 0xB7 bytes hold the string's length, big-endian,
                // before the string itself.
                int lengthOfLength = prefix - OFFSET_LONG_ITEM;
                int start = pos + 1 + lengthOfLength;
                int end = checkEnd(start + readLength(msgData, pos + 1, lengthOfLength), endPos);
                list.add(new RLPItem(Arrays.copyOfRange(msgData, start, end)));
                pos = end;
            } else if (prefix <= OFFSET_LONG_LIST) {
                int start = pos + 1;
                int end = checkEnd(start + prefix - OFFSET_SHORT_LIST, endPos);
                // The sublist only sees bytes up to end, so a nested element cannot reach past its
                // list.
                RLPList subList = new RLPList();
                fullTraverse(msgData, start, end, subList);
                list.add(subList);
                pos = end;
            } else {
                int lengthOfLength = prefix - OFFSET_LONG_LIST;
                int start = pos + 1 + lengthOfLength;
                int end = checkEnd(start + readLength(msgData, pos + 1, lengthOfLength), endPos);
                RLPList subList = new RLPList();
                fullTraverse(msgData, start, end, subList);
                list.add(subList);
                pos = end;
            }
        }
    }

    private static int readLength(byte[] msgData, int pos, int lengthOfLength) {
        // Fails before reading if the length bytes run past the data.
        checkEnd(pos + lengthOfLength, msgData.length);
        int length = 0;
        for (int i = 0; i < lengthOfLength; i++) {
            length = (length << 8) | (msgData[pos + i] & 0xFF);
        }
        return length;
    }

    private static int checkEnd(int end, int endPos) {
        // The negative test catches an end that wrapped past Integer.MAX_VALUE to a negative
        // number when a large declared length was added.
        if (end > endPos || end < 0) {
            throw new IllegalArgumentException("RLP data ends before its declared length");
        }
        return end;
    }

    /**
     * A non-negative integer as its big-endian bytes without leading zeros; zero is the empty string.
     */
    public static byte[] encodeBigInteger(BigInteger srcBigInteger) {
        // Zero is mapped directly to the empty string, which encodeElement turns into the single
        // byte 0x80.
        if (srcBigInteger.equals(BigInteger.ZERO)) {
            return encodeElement(new byte[0]);
        }
        return encodeElement(BigIntegers.asUnsignedByteArray(srcBigInteger));
    }

    public static byte[] encodeElement(byte[] srcData) {
        if (srcData.length == 0) {
            return new byte[]{(byte) OFFSET_SHORT_ITEM};
        }
        // A lone byte below 0x80 is its own encoding: 0x7F stays 0x7F, while 0x80 becomes 0x81
        // 0x80.
        if (srcData.length == 1 && (srcData[0] & 0xFF) < OFFSET_SHORT_ITEM) {
            return srcData;
        }
        // For example, 3 bytes get prefix 0x83; 60 bytes get 0xB8 0x3C.
        return concat(prefix(srcData.length, OFFSET_SHORT_ITEM, OFFSET_LONG_ITEM), srcData);
    }

    /**
     * Joins already encoded elements into a list.
     */
    public static byte[] encodeList(byte[]... elements) {
        // An empty call gives total 0 and the single byte 0xC0.
        int totalLength = 0;
        for (byte[] element : elements) {
            totalLength += element.length;
        }
        byte[] data = new byte[totalLength];
        int pos = 0;
        for (byte[] element : elements) {
            System.arraycopy(element, 0, data, pos, element.length);
            pos += element.length;
        }
        return concat(prefix(totalLength, OFFSET_SHORT_LIST, OFFSET_LONG_LIST), data);
    }

    private static byte[] prefix(int length, int shortOffset, int longOffset) {
        // Lengths 0..55 fit in the prefix byte itself. From 56 on, the length's own big-endian
        // bytes follow, and their count is added to the long offset.
        if (length < SIZE_THRESHOLD) {
            return new byte[]{(byte) (shortOffset + length)};
        }
        byte[] lengthBytes = BigIntegers.asUnsignedByteArray(BigInteger.valueOf(length));
        return concat(new byte[]{(byte) (longOffset + lengthBytes.length)}, lengthBytes);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
