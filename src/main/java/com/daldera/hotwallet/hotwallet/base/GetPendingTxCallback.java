/*
 * Callback offering a list result, a single string count, or failure.
 */
package com.daldera.hotwallet.hotwallet.base;

import java.util.List;

public interface GetPendingTxCallback {
    public void onSuccess(List<String> list);
    public void onSucessNum(String s);
    public void onFailure();
}
