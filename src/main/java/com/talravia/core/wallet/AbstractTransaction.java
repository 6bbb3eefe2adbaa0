package com.talravia.core.wallet;

import com.talravia.core.coins.Value;
import com.talravia.core.messages.TxMessage;

import org.bitcoinj.core.TransactionConfidence;

import java.io.Serializable;

/**
 * A transaction of some coin type, as a wallet account lists it.
 */
public abstract class AbstractTransaction implements Serializable {

    public abstract byte[] getHashBytes();

    public abstract TransactionConfidence.ConfidenceType getConfidenceType();

    public abstract TransactionConfidence.Source getSource();

    /**
     * What the transaction adds to the wallet's balance: negative when it spends from it.
     */
    public abstract Value getValue(AbstractWallet wallet);

    public abstract int getDepthInBlocks();

    public abstract boolean isGenerated();

    /**
     * Seconds since the epoch.
     */
    public abstract long getTimestamp();

    public abstract TxMessage getMessage();
}
