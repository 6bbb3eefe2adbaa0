/*
 * Shows the wallet's mnemonic for backup once the user gives the password, then has them check it
 * word by word. It reuses the intro layout, starting with the password panel in place of the
 * fragment container. A DecryptSeedTask turns the password into the mnemonic off the UI thread. On
 * success the panel and the container swap and the read-only NewRestoreFragment appears; its
 * verification leads to ValSeedFragment, and the second verification ends the activity. mSeed
 * carries the decrypted words between these steps.
 */
package com.daldera.hotwallet.hotui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talravia.core.wallet.Wallet;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.hotwallet.util.Keyboard;

import org.bitcoinj.crypto.KeyCrypterException;
import org.bitcoinj.wallet.DeterministicSeed;
import org.spongycastle.crypto.params.KeyParameter;

/**
 * 备份助记词：输入密码 -> 展示助记词 -> 逐词校验
 */
public class ShowSeedActivity extends BaseWalletActivity implements WelcomeFragment.Listener {

    private EditText mEditPass;
    private String mSeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_container).setVisibility(View.GONE);
        findViewById(R.id.ll_password).setVisibility(View.VISIBLE);
        mEditPass = (EditText) findViewById(R.id.pass_edit);
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideKeyboard(ShowSeedActivity.this);
                // Each tap starts a new task with the application's current wallet, and the
                // password is read at tap time.
                new DecryptSeedTask(getWalletApplication().getWallet(), mEditPass.getText().toString()).execute();
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.intro_container, fragment)
                .commit();
    }

    @Override
    public void onSeedVerified(Bundle args) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.intro_container);
        // NewRestoreFragment only displays the words, so its callback moves on to the check; the
        // callback from the check itself closes the screen.
        if (current instanceof NewRestoreFragment) {
            replaceFragment(ValSeedFragment.newInstance(mSeed, 0));
        } else {
            Toast.makeText(this, R.string.hot_seed_saved, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 密码先用主私钥校验，再解密助记词；密码错误时结果为 null
     */
    private class DecryptSeedTask extends AsyncTask<Void, Void, String> {
        private final Wallet wallet;
        private final String password;
        /**
         * Holds a failure other than a key-crypter one; it is written on the worker thread and
         * read in onPostExecute.
         */
        private Exception error;

        DecryptSeedTask(Wallet wallet, String password) {
            this.wallet = wallet;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                DeterministicSeed seed = wallet.getSeed();
                // An unencrypted wallet needs no password: whatever was typed is ignored and the
                // stored seed is shown.
                if (wallet.isEncrypted()) {
                    KeyParameter aesKey = wallet.getKeyCrypter().deriveKey(password);
                    // The decrypted key is not kept. This call only tests the derived key and
                    // throws KeyCrypterException when the password does not match, before the seed
                    // is touched.
                    wallet.getMasterKey().decrypt(aesKey);
                    seed = seed.decrypt(wallet.getKeyCrypter(), "", aesKey);
                }
                return TextUtils.join(" ", seed.getMnemonicCode());
            } catch (KeyCrypterException e) {
                return null;
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String seed) {
            // error is checked first because both kinds of failure return null; only a null
            // without an error means the password was wrong.
            if (error != null) {
                Toast.makeText(ShowSeedActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (seed == null) {
                Toast.makeText(ShowSeedActivity.this, R.string.hot_password_error, Toast.LENGTH_SHORT).show();
                return;
            }
            mSeed = seed;
            findViewById(R.id.ll_password).setVisibility(View.GONE);
            findViewById(R.id.intro_container).setVisibility(View.VISIBLE);
            replaceFragment(NewRestoreFragment.newInstance(3, seed));
        }
    }
}
