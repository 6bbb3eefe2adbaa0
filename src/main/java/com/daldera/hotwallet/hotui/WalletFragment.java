package com.daldera.hotwallet.hotui;

import android.support.v4.app.Fragment;

import com.talravia.core.wallet.WalletAccount;

/**
 * Fragment bound to a wallet account, providing 'updateView()' and 'getAccount()'.
 */
public abstract class WalletFragment extends Fragment implements ViewUpdateble {

    /**
     * Returns the wallet account whose data this fragment displays and refreshes.
     */
    public abstract WalletAccount getAccount();

}
