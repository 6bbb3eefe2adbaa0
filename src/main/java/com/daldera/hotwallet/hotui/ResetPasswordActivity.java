/*
 * Hosts ChangePassFragment as the whole screen and answers its callbacks. A verified current
 * password gets a toast, and a forgotten password sends the user to IntroActivity to rebuild the
 * wallet from its mnemonic.
 */
package com.daldera.hotwallet.hotui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.daldera.hotwallet.R;

/**
 * 修改钱包密码，界面为 ChangePassFragment
 */
public class ResetPasswordActivity extends BaseWalletActivity implements ChangePassFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ChangePassFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onCurrentPasswordVerified(Bundle args) {
        Toast.makeText(this, R.string.hot_password_right, Toast.LENGTH_SHORT).show();
    }

    /**
     * 忘记密码：用助记词重新恢复钱包
     */
    @Override
    public void onForgotPassword() {
        startActivity(new Intent(this, IntroActivity.class));
        // Finishing keeps this screen off the back stack once the restore flow starts.
        finish();
    }
}
