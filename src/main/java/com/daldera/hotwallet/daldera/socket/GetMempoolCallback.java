/*
 * Delivers a result string on success; failure carries no detail.
 */
package com.daldera.hotwallet.daldera.socket;

public interface GetMempoolCallback {
    void onSuccess(String str);
    void onFailure();
}
