/*
 * Walks the user through creating or restoring a wallet in one container, swapping fragments as
 * each step reports back. A new wallet gets a freshly generated mnemonic in mNewSeed, which is
 * shown first and then checked word by word. A restore leaves mNewSeed null and goes straight to
 * the password step. onSeedVerified tells the two paths apart by mNewSeed and by the fragment
 * currently shown. The seed that reaches the password panel waits in mVerifiedSeed until the Next
 * button passes it, with the password, to a background CreateWalletTask.
 */
package com.daldera.hotwallet.hotui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talravia.core.CoreUtils;
import com.talravia.core.wallet.Wallet;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.hotwallet.util.Keyboard;

import java.security.SecureRandom;

import org.bitcoinj.crypto.MnemonicCode;

/**
 * 创建或恢复热钱包：欢迎页 -> 新助记词展示 -> 逐词校验 -> 设置密码；
 * 或 欢迎页 -> 输入助记词 -> 设置密码
 */
public class IntroActivity extends BaseWalletActivity implements WelcomeFragment.Listener {

    /**
     * 是否在创建新钱包（进入恢复界面时置为 false）
     */
    public static boolean isCreat;

    private EditText mEditPass;
    private View mPassLay;
    /**
     * 新建钱包时生成的助记词，恢复时为 null
     */
    private String mNewSeed;
    /**
     * 已校验的助记词，等待设置密码
     */
    private String mVerifiedSeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        mPassLay = findViewById(R.id.ll_password);
        mEditPass = (EditText) findViewById(R.id.pass_edit);
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = mEditPass.getText().toString();
                if (StringUtil.isEmpty(pass)) {
                    Toast.makeText(IntroActivity.this, R.string.hot_input_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                Keyboard.hideKeyboard(IntroActivity.this);
                // The button is disabled before the task starts so a second tap cannot start a
                // second wallet creation; the activity finishes when the task completes.
                view.setEnabled(false);
                new CreateWalletTask(mVerifiedSeed, pass).execute();
            }
        });
        // On first creation the welcome fragment starts the flow. After recreation the fragment
        // manager restores the shown fragment itself, so only mNewSeed is read back, which keeps
        // onSeedVerified on the right path.
        if (savedInstanceState == null) {
            replaceFragment(WelcomeFragment.newInstance());
        } else {
            mNewSeed = savedInstanceState.getString("new_seed");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On the restore path null is stored, and it reads back as null.
        outState.putString("new_seed", mNewSeed);
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.intro_container, fragment)
                .commit();
    }

    /**
     * Called by WelcomeFragment's create button; it generates the mnemonic the user must back up
     * and verify.
     */
    public void onCreateNewWallet() {
        isCreat = true;
        // 16 bytes are 128 bits of entropy; MnemonicCode adds a 4-bit checksum, and 132 bits at 11
        // bits per word give a 12-word mnemonic.
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        try {
            mNewSeed = TextUtils.join(" ", MnemonicCode.INSTANCE.toMnemonic(entropy));
        } catch (Exception e) {
            // The checked exception from toMnemonic is rethrown unchecked rather than letting the
            // flow go on without a seed.
            throw new RuntimeException(e);
        }
        // 展示新助记词（只读），下一步逐词校验
        replaceFragment(NewRestoreFragment.newInstance(3, mNewSeed));
    }

    public void onRestoreWallet() {
        // Clearing mNewSeed is what sends the restore fragment's result straight to the password
        // step in onSeedVerified.
        mNewSeed = null;
        replaceFragment(NewRestoreFragment.newInstance(0));
    }

    /**
     * On the create path this is called twice. The display fragment calls it first, and that leads
     * to ValSeedFragment for the word check; the check calls it second, which falls to the else
     * branch. On the restore path mNewSeed is null, so the entered seed goes straight to the
     * password panel.
     */
    @Override
    public void onSeedVerified(Bundle args) {
        String seed = args.getString("seed");
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.intro_container);
        if (mNewSeed != null && current instanceof NewRestoreFragment) {
            replaceFragment(ValSeedFragment.newInstance(mNewSeed, 0));
        } else {
            mVerifiedSeed = seed;
            // The fragment container is hidden and the password panel is shown in its place; both
            // belong to the activity_intro layout.
            findViewById(R.id.intro_container).setVisibility(View.GONE);
            mPassLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 由助记词和密码生成加密的钱包，保存后替换当前钱包
     */
    private class CreateWalletTask extends AsyncTask<Void, Void, Wallet> {
        private final String seed;
        private final String password;

        CreateWalletTask(String seed, String password) {
            this.seed = seed;
            this.password = password;
        }

        @Override
        protected Wallet doInBackground(Void... params) {
            // Runs off the UI thread; parseMnemonic trims, lower-cases and splits the seed on
            // white space before the application builds the wallet with the password.
            return getWalletApplication().createWallet(CoreUtils.parseMnemonic(seed), password);
        }

        @Override
        protected void onPostExecute(Wallet wallet) {
            // The returned wallet is not used here; the toast and finish end the flow.
            Toast.makeText(IntroActivity.this, R.string.hot_wallet_created, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
