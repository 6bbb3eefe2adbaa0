/*
 * Success delivers either a count string or txids; failure carries nothing.
 */
package com.daldera.hotwallet.daldera.socket;

import java.util.List;

public interface GetPendingTxCallback {
    void onSucessNum(String num);
    void onSuccess(List<String> txidlist);
    void onFailure();
}
