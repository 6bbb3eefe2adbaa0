/*
 * Delivers a result string on success; failure carries no detail.
 */
package com.daldera.hotwallet.daldera.socket;

public interface GetHistoryCallback {
    void onSuccess(String str);
    void onFailure();
}
