/*
 * Delivers a result string on success; failure carries no detail.
 */
package com.daldera.hotwallet.daldera.socket;

public interface GetSpvCallback {
    void onSuccess(String spv);
    void onFailure();
}
