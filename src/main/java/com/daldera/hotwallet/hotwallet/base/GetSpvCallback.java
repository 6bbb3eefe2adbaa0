/*
 * Callback delivering a string result, or a failure with no cause.
 */
package com.daldera.hotwallet.hotwallet.base;

public interface GetSpvCallback {
     void onSuccess(String result);
     void onFailure();
}
