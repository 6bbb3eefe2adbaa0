/*
 * View side of the lookup: receives a parsed record or error text.
 */
package com.daldera.hotwallet.daldera.view;

import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;

public interface ITransactionModelView {
    void getTransactionModelInfo(BicTxRecordInfo list);
    void onFailure(String errInfo);
}
