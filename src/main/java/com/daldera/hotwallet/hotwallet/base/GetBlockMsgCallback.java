/*
 * Callback delivering block data as a string, or a bare failure.
 */
package com.daldera.hotwallet.hotwallet.base;

public interface GetBlockMsgCallback {
     void onSuccess(String result);
     void onFailure();
}
