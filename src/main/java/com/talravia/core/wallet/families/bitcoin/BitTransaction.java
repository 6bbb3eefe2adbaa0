package com.talravia.core.wallet.families.bitcoin;

import com.talravia.core.coins.CoinType;

import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;

import java.util.List;

/**
 * A Bitcoin-family transaction read from its raw bytes.
 */
public class BitTransaction {
    private final CoinType type;
    private final Transaction tx;

    public BitTransaction(CoinType type, byte[] rawTx) {
        this.type = type;
        this.tx = new Transaction(type, rawTx);
    }

    public CoinType getType() {
        return type;
    }

    public Sha256Hash getHash() {
        return tx.getHash();
    }

    public List<TransactionInput> getInputs() {
        return tx.getInputs();
    }

    public List<TransactionOutput> getOutputs() {
        return tx.getOutputs();
    }

    /**
     * Seconds since the epoch of the last update; 0 for a transaction only read from bytes.
     */
    public long getTimestamp() {
        return tx.getUpdateTime().getTime() / 1000;
    }

    /**
     * A transaction read from its bytes is in no block this wallet knows of.
     */
    public int getDepthInBlocks() {
        return 0;
    }
}
