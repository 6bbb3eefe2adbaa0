/*
 * Plain holder pairing a bitcoinj output with the 64-bit asset id that ParseUtil reads from the
 * eight bytes just before that output. Until set, the output is null and the id is 0.
 */
package com.talravia.core.base;

import org.bitcoinj.core.TransactionOutput;

/***
 * ics 交易输出
 *    包含   资产  id
 */

public class  IcsTransactionOutput {

    long assetId;

    public TransactionOutput getOutput() {
        return output;
    }

    public void setOutput(TransactionOutput output) {
        this.output = output;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    TransactionOutput output;


}
