/*
 * Delivers a result string on success; failure carries no detail.
 */
package com.daldera.hotwallet.daldera.socket;

public interface GetBlockMsgCallback {
    void onSuccess(String msg);
    void onFailure();
}
