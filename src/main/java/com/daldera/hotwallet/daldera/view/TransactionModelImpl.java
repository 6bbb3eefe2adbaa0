/*
 * Fetches one transaction's details with an HTTP GET and parses the JSON reply into a record
 * tagged with the requested id and coin type. The outcome goes to the supplied callback: onSuccess
 * with the record, or onFailure with fixed text, the HTTP layer's message, or an exception's
 * message.
 */
package com.daldera.hotwallet.daldera.view;

import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.socket.BicTransactionRequestCallback;
import com.daldera.hotwallet.daldera.utils.JsonParseUtils;
import com.daldera.hotwallet.daldera.utils.LogUtils;

public class TransactionModelImpl implements ITransactionModel {
    @Override
    public void getTransactoinInfo(String txId, final String coinType, final BicTransactionRequestCallback callback) {
        // get transaction info through blockr
        String url = "https://" + coinType.toLowerCase() + ".blockr.io/api/v1/tx/info" + "/" + txId;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // Any status other than "success" counts as a failure, even when a body is
                    // present.
                    if ("success".equals(status)) {
                        LogUtils.e("BalanceActivity", "get transaction info by blockr success");
                        BicTxRecordInfo items = JsonParseUtils.parseTxInfo(response);
                        // If parsing gives null, the fixed failure text is reported.
                        if (items != null) {
                            items.setTxId(txId);
                            items.setCoinType(coinType);
                            callback.onSuccess(items);
                        } else {
                            callback.onFailure("请求失败");
                        }
                    } else {
                        callback.onFailure("请求失败");
                    }
                } catch (Exception e) {
                    callback.onFailure(e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(String response) {
               callback.onFailure(response);
            }
        }));
    }
}
