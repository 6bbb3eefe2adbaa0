package com.daldera.hotwallet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldera.hotwallet.daldera.base.SpManager;
import com.daldera.hotwallet.daldera.network.EthThread;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.hotwallet.util.EthUtil;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.wallet.AbstractWallet;
import com.talravia.core.wallet.Wallet;
import com.talravia.core.wallet.WalletAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 热钱包应用: holds the hot wallet, loaded from its file at start, and the shared preferences.
 */
public class WalletApplication extends Application {
    private static final String WALLET_FILE = "hot_wallet";

    public static SpManager spManager;

    @Nullable
    private Wallet wallet;

    /**
     * Set when the app comes to the foreground (its first visible screen, or the first one after
     * all were hidden); BaseActivity then shows the gesture lock and clears it.
     */
    public boolean needLock;
    private int startedActivities;
    private boolean changingConfigurations;

    @Override
    public void onCreate() {
        super.onCreate();
        spManager = new SpManager(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // A screen recreated for a rotation is not a return to the foreground
                if (++startedActivities == 1 && !changingConfigurations) {
                    needLock = true;
                }
                changingConfigurations = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changingConfigurations = activity.isChangingConfigurations();
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        File walletFile = getFileStreamPath(WALLET_FILE);
        if (walletFile.exists()) {
            try {
                wallet = Wallet.loadFromFile(walletFile);
                connectAccounts();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * null until a wallet has been created or restored.
     */
    @Nullable
    public Wallet getWallet() {
        return wallet;
    }

    @Nullable
    public WalletAccount getAccount(String id) {
        return wallet == null ? null : wallet.getAccount(id);
    }

    /**
     * 由助记词创建钱包: one account per Ethereum-family coin, encrypted with the password, saved to
     * the wallet file; it replaces the current wallet.
     */
    public Wallet createWallet(List<String> mnemonic, String password) {
        Wallet newWallet = new Wallet(mnemonic);
        newWallet.createAccount(EthereumMain.get());
        newWallet.createAccount(EthClassicMain.get());
        newWallet.encrypt(password);
        File walletFile = getFileStreamPath(WALLET_FILE);
        // A wallet file that could not be loaded at start is kept aside, not overwritten
        if (wallet == null && walletFile.exists()
                && !walletFile.renameTo(getFileStreamPath(WALLET_FILE + "." + System.currentTimeMillis()))) {
            throw new RuntimeException("cannot keep unreadable " + walletFile);
        }
        newWallet.setWalletFile(walletFile);
        try {
            newWallet.saveNow();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        wallet = newWallet;
        connectAccounts();
        return newWallet;
    }

    /**
     * Stores each account's balance and nonce (maybeConnectAccount) before a send screen reads them.
     */
    private void connectAccounts() {
        for (AbstractWallet account : wallet.getAllAccounts()) {
            maybeConnectAccount(account);
        }
    }

    /**
     * 同步账户: asks the coin's node for the account's balance and nonce and keeps them under the
     * keys the send screen reads (EthUtil.getBalanceKey / getNonceKey), in ether and as a decimal.
     */
    public void maybeConnectAccount(AbstractWallet account) {
        final CoinType type = account.getCoinType();
        if (!EthUtil.isEther(type)) {
            return;
        }
        final String address = account.getReceiveAddress().toString();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 16 余额, 18 nonce: the node's JSON-RPC reply
                if (msg.what != 16 && msg.what != 18) {
                    return;
                }
                try {
                    String result = new JSONObject((String) msg.obj).getString("result");
                    if (msg.what == 16) {
                        SpfHelper.setParam(WalletApplication.this, EthUtil.getBalanceKey(type, address), EthUtil.ETHToStr(result));
                    } else {
                        SpfHelper.setParam(WalletApplication.this, EthUtil.getNonceKey(type, address), EthUtil.BigHexToString(result));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        new EthThread(type, address, handler).start();
    }
}
