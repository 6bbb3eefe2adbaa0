/*
 * Callback reporting either a raw success message or a failure message.
 */
package com.daldera.hotwallet.hotwallet.base;

public interface BicTransactionRequestCallback {
    public void onSuccess(String rawMsg);

    public void onFailure(String msg);
}
