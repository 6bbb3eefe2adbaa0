/*
 * Parses raw transaction bytes in a Bitcoin-like layout: a 32-bit version and a 32-bit time field,
 * varint-counted inputs decoded by bitcoinj, then varint-counted outputs, each preceded by a
 * 64-bit asset id, then a 32-bit lock time. Parsing moves one static cursor through a static byte
 * array. parse resets that state at its start, so parse calls must not overlap across threads.
 * Truncated input surfaces as ProtocolException.
 */
package com.talravia.core.base;

import com.talravia.core.coins.IcochainMain;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.ProtocolException;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.core.VarInt;

public class ParseUtil {
    private static int cursor = 0;
    private static long lockTime;
    private static List<IcsTransactionOutput> outputs;
    private static List inputs;
    private static byte[] payload;
    private static IcsTransaction info;
    private static Transaction transaction;

    public static IcsTransaction parse(byte[] txBytes) throws ProtocolException {
        cursor = 0;
        lockTime = 0;
        inputs = null;
        outputs = null;
        payload = txBytes;
        info = new IcsTransaction();
        transaction = new Transaction(IcochainMain.get());
        int optimalEncodingMessageSize = 8;
        try {
            long version = Utils.readUint32(payload, cursor);
            info.setVersion(version);
            cursor += 4;
            long time = Utils.readUint32(payload, cursor);
            info.setTime(time);
            cursor += 4;
            long numInputs = readVarInt(0);
            // Each item needs at least one byte, so a count above the remaining length is rejected
            // before it sizes the ArrayList. This also keeps the int cast below in range.
            checkCount(numInputs);
            optimalEncodingMessageSize += VarInt.sizeOf(numInputs);
            inputs = new ArrayList<TransactionInput>((int) numInputs);
            for (long i = 0; i < numInputs; i++) {
                // bitcoinj parses the input from the current offset but does not move this class's
                // cursor, so the lines below skip the input by hand.
                TransactionInput input = new TransactionInput(IcochainMain.get(), transaction, payload, cursor, false, false);
                inputs.add(input);
                // Skips the 36-byte outpoint, reads the script length, then skips the script and
                // the 4-byte sequence. For example, a 106-byte script with a one-byte varint moves
                // the cursor 36 + 1 + 106 + 4 = 147 bytes.
                long scriptLen = readVarInt(36);
                optimalEncodingMessageSize += 36 + VarInt.sizeOf(scriptLen) + scriptLen + 4;
                cursor += scriptLen + 4;
            }
            long numOutputs = readVarInt(0);
            checkCount(numOutputs);
            outputs = new ArrayList<IcsTransactionOutput>((int) numOutputs);
            for (long i = 0; i < numOutputs; i++) {
                // The 8-byte asset id is read little-endian and is not part of the bitcoinj
                // output, so the cursor passes it before TransactionOutput parses.
                long assetId = Utils.readInt64(payload, cursor);
                cursor += 8;
                TransactionOutput output = new TransactionOutput(IcochainMain.get(), transaction, payload, cursor, false, false);
                IcsTransactionOutput icsOutput = new IcsTransactionOutput();
                icsOutput.setAssetId(assetId);
                icsOutput.setOutput(output);
                outputs.add(icsOutput);
                // Skips the 8-byte value and reads the script length. A 25-byte script therefore
                // takes 8 (asset id) + 8 + 1 + 25 = 42 bytes per output.
                long scriptLen = readVarInt(8);
                optimalEncodingMessageSize += 8 + VarInt.sizeOf(scriptLen) + scriptLen;
                cursor += scriptLen;
            }
            lockTime = Utils.readUint32(payload, cursor);
            info.setInputs(inputs);
            info.setOutputs(outputs);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ProtocolException(e);
        }
        return info;
    }

    /**
     * Rejects negative counts, which a 9-byte varint above Long.MAX_VALUE yields as a long, and
     * counts larger than the bytes left after the cursor.
     */
    private static void checkCount(long count) throws ProtocolException {
        if (count < 0 || count > payload.length - cursor) {
            throw new ProtocolException("Item count " + count + " exceeds remaining bytes " + (payload.length - cursor));
        }
    }

    /**
     * Reads a varint starting offset bytes past the cursor, then moves the cursor past both the
     * skipped bytes and the varint. For example, offset 36 with a 0xfd-prefixed varint advances
     * the cursor 36 + 3 = 39.
     */
    static long readVarInt(int offset) throws ProtocolException {
        try {
            VarInt varint = new VarInt(payload, cursor + offset);
            cursor += offset + varint.getOriginalSizeInBytes();
            return varint.value;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ProtocolException(e);
        }
    }


}
