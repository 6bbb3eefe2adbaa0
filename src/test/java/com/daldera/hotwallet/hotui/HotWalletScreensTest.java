/*
 * Robolectric tests of the hot-wallet screens, each built with Robolectric.buildActivity and
 * driven by clicks and typed text. Wallets come either from the screens or from app.createWallet.
 * Results are checked in the wallet file, in whether a password decrypts the master key, in
 * toasts, or, for sends, by asking the node over JSON-RPC. Work done off the main thread is
 * awaited with idleUntil, which alternates sleeping with running the main looper; idle alone only
 * runs what is already queued. settingsItem reaches the password and seed screens through a click
 * on HotSettingActivity.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.WalletApplication;
import com.daldera.hotwallet.daldera.ui.activity.HotSettingActivity;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.hotwallet.model.Seedmodel;
import com.daldera.hotwallet.hotwallet.util.EthUtil;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.wallet.Wallet;

import standin.StandIn;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = WalletApplication.class)
public class HotWalletScreensTest {

    /**
     * Each direct createWallet call in these tests uses this phrase, split on single spaces into
     * twelve words.
     */
    private static final String SEED = "abandon abandon abandon abandon abandon abandon "
            + "abandon abandon abandon abandon abandon about";

    private final WalletApplication app = (WalletApplication) RuntimeEnvironment.getApplication();

    /**
     * A new wallet: its seed is shown, checked word by word (a wrong order is refused), then
     * restored from the typed words in another run of the screens: the same ETH address.
     */
    @Test
    public void createCheckAndRestoreGiveTheSameAddress() throws Exception {
        // Without a wallet the settings screen sends the user to create one
        HotSettingActivity setting = Robolectric.buildActivity(HotSettingActivity.class).setup().get();
        // The settings screen starts IntroActivity during its own setup; Robolectric records the
        // intent, which is then used to build the intro screen.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        intro.findViewById(R.id.btn_create_wallet).performClick();
        // Runs the main-looper work queued by the click before the seed grid is read.
        idle();
        ListAdapter shown = ((GridView) intro.findViewById(R.id.gv_seed)).getAdapter();
        String[] words = new String[shown.getCount()];
        for (int i = 0; i < words.length; i++) words[i] = (String) shown.getItem(i);
        assertEquals(12, words.length);
        intro.findViewById(R.id.btn_next).performClick();
        idle();

        // The words tapped in a wrong order (first two swapped) are refused
        GridView tiles = (GridView) intro.findViewById(R.id.seed_gride_has);
        String[] swapped = words.clone();
        swapped[0] = words[1];
        swapped[1] = words[0];
        // Swapping the first two words changes the order only when they differ; with two equal
        // words the swapped order would be correct, so that check is skipped.
        if (!words[0].equals(words[1])) {
            tap(tiles, swapped);
            assertFalse(intro.findViewById(R.id.ll_password).isShown());
            GridView picked = (GridView) intro.findViewById(R.id.seed_gride_val);
            picked.performItemClick(null, 0, 0);
        }
        tap(tiles, words);
        assertTrue(intro.findViewById(R.id.ll_password).isShown());
        // createWallet waits for the intro screen to finish; the returned ETH address is kept to
        // compare with the restored wallet.
        final String address = createWallet(intro, "secret");

        // Another run: restore from the typed words
        final IntroActivity restore = Robolectric.buildActivity(IntroActivity.class).setup().get();
        restore.findViewById(R.id.btn_restore_wallet).performClick();
        idle();
        GridView grid = (GridView) restore.findViewById(R.id.gv_seed);
        // typo puts a word that is not in the list sixth; the loop types it first and then the
        // real words into the same grid.
        String[] typo = words.clone();
        typo[5] = "walletx";
        for (String[] typed : new String[][]{typo, words}) {
            for (int i = 0; i < typed.length; i++) {
                EditText cell = (EditText) grid.getAdapter().getView(i, null, grid).findViewById(R.id.et_item);
                cell.setText(typed[i]);
            }
            restore.findViewById(R.id.btn_next).performClick();
            idle();
            // A word outside the list is refused
            assertEquals(typed == words, restore.findViewById(R.id.ll_password).isShown());
        }
        // The restored wallet, under another password, gives the same ETH address, both from the
        // app and from the wallet file read back with Wallet.loadFromFile.
        assertEquals(address, createWallet(restore, "other"));
        assertEquals(address, Wallet.loadFromFile(app.getFileStreamPath("hot_wallet"))
                .getAccount(EthereumMain.get().getId()).getReceiveAddress().toString());
    }

    /** Changing the password with a wrong old one, or to an empty one, leaves the wallet on its old password. */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        // The wallet is kept so that opens can test which password decrypts its master key after
        // each attempt.
        final Wallet wallet = app.createWallet(Arrays.asList(SEED.split(" ")), "old");
        AppCompatActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class,
                settingsItem(R.id.text_set_pass)).setup().get();
        idle();
        // A wrong old password and an empty new one both show the same password-error toast, and
        // after each attempt the old password still decrypts.
        assertEquals(screen.getString(R.string.hot_password_error), changePassword(screen, "wrong", "new"));
        assertTrue(opens(wallet, "old"));
        assertFalse(opens(wallet, "new"));
        assertEquals(screen.getString(R.string.hot_password_error), changePassword(screen, "old", ""));
        assertTrue(opens(wallet, "old"));

        // "over" is the toast after a successful change; from then on only the new password opens
        // the master key.
        assertEquals("over", changePassword(screen, "old", "new"));
        assertTrue(opens(wallet, "new"));
        assertFalse(opens(wallet, "old"));
    }

    /** The saved seed is shown only after the right password. */
    @Test
    public void seedIsShownOnlyWithThePassword() throws Exception {
        app.createWallet(Arrays.asList(SEED.split(" ")), "pass");
        final AppCompatActivity screen = Robolectric.buildActivity(ShowSeedActivity.class,
                settingsItem(R.id.text_save_seed)).setup().get();
        ((EditText) screen.findViewById(R.id.pass_edit)).setText("wrong");
        screen.findViewById(R.id.button_next).performClick();
        // The toast comes after work off the main thread, so idleUntil polls instead of running a
        // single idle.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(screen.getString(R.string.hot_password_error), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.pass_edit)).setText("pass");
        screen.findViewById(R.id.button_next).performClick();
        // The seed grid is found only after the right password, so its presence marks success.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.gv_seed) != null;
            }
        });
        ListAdapter shown = ((GridView) screen.findViewById(R.id.gv_seed)).getAdapter();
        // The phrase begins with "abandon" and ends with "about", the twelfth word, at index 11.
        assertEquals("abandon", shown.getItem(0));
        assertEquals("about", shown.getItem(11));
    }

    /**
     * ETH sent from the hot wallet reaches the node (JSON-RPC stand-in); a wrong password signs
     * nothing. Each send signs the balance and nonce that the app read from the node when the
     * wallet was created, then restored.
     */
    @Test
    public void ethIsSentWithThePassword() throws Exception {
        StandIn.start();
        Wallet wallet = app.createWallet(Arrays.asList(SEED.split(" ")), "pass");
        String from = wallet.getAccount(EthereumMain.get().getId()).getReceiveAddress().toString();
        String to = "0x000000000000000000000000000000000000beef";
        // openSend waits until the stored nonce is "0", the nonce of an account that has not sent
        // anything yet.
        final EtherTransactionActivity screen = openSend(from, to, "0.1", "0");

        ((EditText) screen.findViewById(R.id.pass_edit)).setText("wrong");
        screen.findViewById(R.id.button_next).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wrong password only raises this toast; the balance check after the real send
                // shows that nothing was sent with it.
                return "密码错误请重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        send(screen);
        // 0.1 ETH in wei
        assertEquals("0x16345785d8a0000", rpc("eth_getBalance", to));
        // A transaction count of 0x1 shows that exactly one transaction reached the node.
        assertEquals("0x1", rpc("eth_getTransactionCount", from));

        // Restored: the next send signs the node's nonce 1 and the whole 0.35 ETH
        app.createWallet(Arrays.asList(SEED.split(" ")), "pass");
        // openSend waits for the stored nonce to become "1", read again from the node after the
        // restore, before the 0.35 ETH send.
        send(openSend(from, to, "0.35", "1"));
        // 0.45 ETH in wei
        assertEquals("0x63eb89da4ed0000", rpc("eth_getBalance", to));
        assertEquals("0x2", rpc("eth_getTransactionCount", from));
    }

    /**
     * The send screen signs the amount it shows: a whole balance keeps the fee back, and a balance
     * of 0 (reset by a send) takes nothing from the typed amount.
     */
    @Test
    public void ethSendSignsTheAmountShown() throws Exception {
        StandIn.start();
        Wallet wallet = app.createWallet(Arrays.asList(SEED.split(" ")), "pass");
        final String from = wallet.getAccount(EthereumMain.get().getId()).getReceiveAddress().toString();
        // Waits until the app has stored both the balance and the nonce under the account's keys;
        // an empty string means not yet stored.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(SpfHelper.getParam(app, EthUtil.getBalanceKey(EthereumMain.get(), from), ""))
                        && !"".equals(SpfHelper.getParam(app, EthUtil.getNonceKey(EthereumMain.get(), from), ""));
            }
        });
        String nonce = (String) SpfHelper.getParam(app, EthUtil.getNonceKey(EthereumMain.get(), from), "");
        // Each pair is a stored balance and the amount the screen should show for a typed 0.1:
        // with 0.1 stored it shows 0.1 - 0.000462 = 0.099538, and with 0.0 it shows the typed 0.1
        // unchanged.
        for (String[] balanceAndSent : new String[][]{{"0.1", "0.099538"}, {"0.0", "0.1"}}) {
            // Overwrites the stored balance directly, so the screen opened next sees this value.
            SpfHelper.setParam(app, EthUtil.getBalanceKey(EthereumMain.get(), from), balanceAndSent[0]);
            EtherTransactionActivity screen = openSend(from, "0x000000000000000000000000000000000000beef", "0.1", nonce);
            assertEquals(balanceAndSent[1], ((TextView) screen.findViewById(R.id.amount)).getText().toString());
            // The amount and the gas (0.000462) leave the account
            assertEquals(-Coin.parseCoin(balanceAndSent[1]).add(Coin.parseCoin("0.000462")).value,
                    screen.sendRequest.getTx().getValue(null).value);
        }
    }

    /** The send screen, once the app has stored the node's nonce of the account. */
    private EtherTransactionActivity openSend(final String from, String to, String amount, final String nonce)
            throws Exception {
        // The stored nonce is compared as a string, so the wait lasts until the app has written
        // exactly the expected value.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return nonce.equals(SpfHelper.getParam(app, EthUtil.getNonceKey(EthereumMain.get(), from), ""));
            }
        });
        // The screen gets the account id, the coin object itself, both addresses and the typed
        // amount through these extras.
        return Robolectric.buildActivity(EtherTransactionActivity.class, new Intent()
                .putExtra("account_id", EthereumMain.get().getId()).putExtra("coin_type", EthereumMain.get())
                .putExtra("account_address", from).putExtra("out_address", to).putExtra("out_amount", amount))
                .setup().get();
    }

    /**
     * Types the right password, then waits until the latest alert is no longer a ProgressDialog;
     * after that dialog's positive button is clicked, the screen's result code must be RESULT_OK.
     */
    private static void send(EtherTransactionActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.pass_edit)).setText("pass");
        screen.findViewById(R.id.button_next).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The reminder after the broadcast (not the progress dialog)
                return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Sweeping a key with two outputs to a typed address joins the node's ledger (its txid is
     * shown); sweeping the same outputs again is refused by the node and shown as failed.
     */
    @Test
    public void sweepOfTwoOutputsIsSentOnce() throws Exception {
        StandIn.start();
        // GetAddressActivity takes a typed address of a fresh key and starts the sweep screen; the
        // same recorded intent is used for both sweeps.
        GetAddressActivity typed = Robolectric.buildActivity(GetAddressActivity.class,
                new Intent().putExtra("coin_type", LitecoinMain.get())).setup().get();
        ((EditText) typed.findViewById(R.id.edit_address)).setText(new ECKey().toAddress(LitecoinMain.get()).toString());
        typed.findViewById(R.id.button_next).performClick();
        Intent sweep = shadowOf(typed).getNextStartedActivity();
        // LTC key 4 of stubs/server/data/stratum.json: a 1.5 and a 0.2 LTC output
        String wif = "T7AWLD5W9QVHd1WtviPMa5HGWftwrLEurFKYuhHGzFxCM433LSvX";
        String sent = sweep(sweep, wif);
        // The message must start with the hot_sweep_sent format filled with an empty argument and
        // contain a 64-hex-digit txid; (?s) lets the match span lines.
        assertTrue(sent, sent.startsWith(typed.getString(R.string.hot_sweep_sent, "")) && sent.matches("(?s).*[0-9a-f]{64}.*"));
        // The second sweep spends the same outputs, so its message must start with the failure
        // text.
        String again = sweep(sweep, wif);
        assertTrue(again, again.startsWith(typed.getString(R.string.hot_sweep_failed, "")));
    }

    /** A wallet file the app cannot read at start is kept, not overwritten, when a new wallet is created. */
    @Test
    public void unreadableWalletFileIsKeptByANewWallet() throws Exception {
        File file = app.getFileStreamPath("hot_wallet");
        // Writes the start of a JSON object as the wallet file, then runs onCreate again so that
        // the app reads it at start.
        byte[] old = "{\"crypter\":".getBytes("UTF-8");
        Files.write(file.toPath(), old);
        app.onCreate();
        app.createWallet(Arrays.asList(SEED.split(" ")), "pass");
        boolean kept = false;
        // The old bytes count as kept if any other file in the same directory holds exactly them;
        // the wallet file itself is left out, so the copy must be elsewhere.
        for (File f : file.getParentFile().listFiles()) {
            kept |= f.isFile() && !f.equals(file) && Arrays.equals(old, Files.readAllBytes(f.toPath()));
        }
        assertTrue(kept);
    }

    /** The text the sweep screen shows after the key is entered. */
    private static String sweep(Intent intent, String wif) throws Exception {
        // Clearing earlier toasts makes the wait below stop on this sweep's own message;
        // changePassword resets for the same reason.
        ShadowToast.reset();
        SweepWalletActivity screen = Robolectric.buildActivity(SweepWalletActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_private_key)).setText(wif);
        screen.findViewById(R.id.button_next).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static String rpc(String method, String address) throws Exception {
        // Posts a JSON-RPC request with the address and the block tag "latest" to the node address
        // the app uses, and returns the string in result; only one line is read, so the reply has
        // to fit on a single line.
        HttpURLConnection con = (HttpURLConnection) new URL(EthUtil.ETH_HTTP_ADDRESS).openConnection();
        con.setDoOutput(true);
        con.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":[\""
                + address + "\",\"latest\"],\"id\":1}").getBytes("UTF-8"));
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        return new JSONObject(in.readLine()).getString("result");
    }

    /** The intent a hot-wallet settings item starts. */
    private static Intent settingsItem(int id) {
        // Builds a fresh settings screen on each call and returns the intent that the item's click
        // starts; Robolectric records it instead of starting it.
        HotSettingActivity setting = Robolectric.buildActivity(HotSettingActivity.class).setup().get();
        setting.findViewById(id).performClick();
        return shadowOf(setting).getNextStartedActivity();
    }

    private String changePassword(AppCompatActivity screen, String oldPass, String newPass) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edittext)).setText(oldPass);
        ((EditText) screen.findViewById(R.id.edittext1)).setText(newPass);
        screen.findViewById(R.id.next).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean opens(Wallet wallet, String password) {
        try {
            // Decrypts the master key with a key derived from the password; any exception counts
            // as the password not opening the wallet.
            wallet.getMasterKey().decrypt(wallet.getKeyCrypter().deriveKey(password));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Taps the shuffled tiles in the order of the given words. */
    private static void tap(GridView tiles, String[] words) {
        // The tiles are shuffled, so each word is looked up by its text; tiles whose isCheck is
        // set are skipped, so a word that appears twice taps two different tiles.
        for (String word : words) {
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                Seedmodel tile = (Seedmodel) tiles.getAdapter().getItem(i);
                if (tile.getSeed().equals(word) && !tile.isCheck()) {
                    tiles.performItemClick(null, i, i);
                    break;
                }
            }
        }
        idle();
    }

    /** Enters the password and waits for the wallet; returns its ETH receive address. */
    private String createWallet(final IntroActivity intro, String password) throws Exception {
        ((EditText) intro.findViewById(R.id.pass_edit)).setText(password);
        intro.findViewById(R.id.button_next).performClick();
        // The intro screen finishes once the wallet has been created, which is the signal to read
        // the app's wallet.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return intro.isFinishing();
            }
        });
        assertNotNull(app.getWallet());
        return app.getAccount(EthereumMain.get().getId()).getReceiveAddress().toString();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 600 rounds of a 50 ms sleep plus an idle, about 30 seconds; the final assert
        // fails the test if done is still false.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }
}
