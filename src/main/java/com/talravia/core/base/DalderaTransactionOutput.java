/*
 * Bitcoinj transaction output that also holds an asset id in memory, starting at 0. Serialization
 * delegates to the base class, so the id is never written to the output bytes.
 */
package com.talravia.core.base;

import com.talravia.core.coins.CoinType;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nullable;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutput;

public class DalderaTransactionOutput extends TransactionOutput {
    /**
     * Static and overwritten by each constructor, so all outputs share the params of the most
     * recently built one.
     */
    private static CoinType dalderaType;

    public DalderaTransactionOutput(NetworkParameters params, @Nullable Transaction parent, Coin value, Address to) {
        super(params, parent, value, to);
        dalderaType = (CoinType) params;
    }

    public DalderaTransactionOutput(NetworkParameters params, @Nullable Transaction parent, Coin value, byte[] scriptBytes) {
        super(params, parent, value, scriptBytes);
        dalderaType = (CoinType) params;
    }

    @Override
    protected void bitcoinSerializeToStream(OutputStream stream) throws IOException {
        super.bitcoinSerializeToStream(stream);
    }

    private long assetsid = 0;

    public void setAssetsid(long assetsid) {
        this.assetsid = assetsid;
    }

    public long getAssetsid() {
        return assetsid;
    }
}
