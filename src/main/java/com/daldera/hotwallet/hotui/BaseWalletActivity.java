/*
 * Base for the hot-wallet screens: it lets subclasses reach the app's WalletApplication by casting
 * the Activity's application object.
 */
package com.daldera.hotwallet.hotui;

import android.support.v7.app.AppCompatActivity;

import com.daldera.hotwallet.WalletApplication;

/**
 * 热钱包界面的基类
 */
public class BaseWalletActivity extends AppCompatActivity {

    public WalletApplication getWalletApplication() {
        return (WalletApplication) getApplication();
    }
}
