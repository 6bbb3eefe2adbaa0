package com.talravia.core.wallet;

import com.talravia.core.coins.CoinType;

/**
 * One coin account of the wallet.
 */
public interface WalletAccount {
    String getId();

    CoinType getCoinType();

    AbstractAddress getReceiveAddress();

    class WalletAccountException extends Exception {
    }
}
