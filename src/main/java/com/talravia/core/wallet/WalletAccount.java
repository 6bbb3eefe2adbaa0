package com.talravia.core.wallet;

/**
 * One coin account of the wallet.
 */
public interface WalletAccount {
    AbstractAddress getReceiveAddress();

    class WalletAccountException extends Exception {
    }
}
