/*
 * Callback delivering mempool data as a string, or a bare failure.
 */
package com.daldera.hotwallet.hotwallet.base;

public interface GetMempoolCallback {
     void onSuccess(String result);
     void onFailure();
}
