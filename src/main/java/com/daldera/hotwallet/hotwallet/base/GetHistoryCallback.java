/*
 * Callback delivering address history as a string, or a bare failure.
 */
package com.daldera.hotwallet.hotwallet.base;

public interface GetHistoryCallback {
     void onSuccess(String result);
     void onFailure();
}
