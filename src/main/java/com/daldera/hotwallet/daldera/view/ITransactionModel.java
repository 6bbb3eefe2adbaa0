/*
 * Model contract: fetch one transaction by id and coin, answering through a callback.
 */
package com.daldera.hotwallet.daldera.view;

import com.daldera.hotwallet.daldera.socket.BicTransactionRequestCallback;

public interface ITransactionModel {
    void getTransactoinInfo(String txId, final String coinType, final BicTransactionRequestCallback callback);
}
