/*
 * Reports either a parsed BicTxRecordInfo on success or a failure description.
 */
package com.daldera.hotwallet.daldera.socket;

import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;

public interface BicTransactionRequestCallback {
    void onSuccess(BicTxRecordInfo txInfo);

    void onFailure(String des);
}
