/*
 * Bitcoinj transaction subclass whose outputs added by address become DalderaTransactionOutput
 * instances. Serialization is the base class's, so the written bytes match a plain Transaction.
 */
package com.talravia.core.base;

import com.talravia.core.coins.CoinType;

import java.io.IOException;
import java.io.OutputStream;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.ProtocolException;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutput;

/**
 * Ics 交易构造器
 */
public class DalderaTransaction extends Transaction {
    private static final long ICS_VERSION = 196609;
    private static final long ASSET_VERSION = 327681;
    /**
     * Static, so every constructor overwrites it and all instances share the params of the most
     * recently built transaction.
     */
    private static CoinType dalderaType;

    public DalderaTransaction(NetworkParameters params) {
        super(params);
        // The cast throws ClassCastException unless params is a CoinType, and it runs after super
        // has already built the base object.
        dalderaType = (CoinType) params;
    }

    // 目前不改变交易版本
    public void setAssetVersion(long assetid) {
    }

    private byte[] icoPayload = new byte[]{0};

    public DalderaTransaction(NetworkParameters params, byte[] payloadBytes)
            throws ProtocolException {
        super(params, payloadBytes);
        dalderaType = (CoinType) params;
    }


    @Override
    protected void bitcoinSerializeToStream(OutputStream stream) throws IOException {
        super.bitcoinSerializeToStream(stream);
    }

    /**
     * Overridden so every output added by address is a DalderaTransactionOutput that can carry an
     * asset id.
     */
    @Override
    public TransactionOutput addOutput(Coin value, Address address) {
        // Goes through the base addOutput(TransactionOutput) overload, so linking the output to
        // this transaction stays in bitcoinj.
        return addOutput(new DalderaTransactionOutput(params, this, value, address));
    }
}
