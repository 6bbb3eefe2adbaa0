/*
 * Drives the settings, language, QR-tool and gesture-lock screens through Robolectric and checks
 * what each action leaves in preferences, in started intents and on screen. TestHost launches each
 * activity, starts the next one the app asked for and runs the main looper, while tap and draw
 * send raw touch events to views. Results are read back through BaseApplication.sp and the gesture
 * preference file. In the first test, the BTC filter amount set on one screen decides which
 * outputs later appear in the balance screen's QR pages.
 */
package com.daldera.hotwallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.daldera.hotwallet.daldera.ui.activity.BalanceActivity;
import com.daldera.hotwallet.daldera.ui.activity.FilterBalanceActivity;
import com.daldera.hotwallet.daldera.ui.activity.HotSettingActivity;
import com.daldera.hotwallet.daldera.ui.activity.MainActivity;
import com.daldera.hotwallet.daldera.ui.activity.QrCodeActivity;
import com.daldera.hotwallet.daldera.ui.activity.SettingActivity;
import com.daldera.hotwallet.daldera.ui.activity.SettingZxingLengthActivity;
import com.talravia.core.coins.BitcoinMain;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36, 37 and 39: the companion settings, the QR tools and About, the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test reads the application Robolectric
     * set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test in the class, so every test finds StandIn already started.
     */
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    /** Switches kept in preferences; QR size and BTC filter set in their screens shape the balance QR pages. */
    @Test
    public void settingsKeepSwitchesAndShapeBalanceScreen() throws Exception {
        Activity settings = TestHost.launch(new Intent(app, SettingActivity.class));
        // Each switch gets a single touch-driven tap, and the asserts below give the state each
        // one ends in: speech and gas read false, ether dealing reads true.
        tap(settings.findViewById(R.id.switch_view));
        tap(settings.findViewById(R.id.switch_setfee));
        tap(settings.findViewById(R.id.switchbutton_deal_ether));
        assertFalse(BaseApplication.sp.getIsSupportSpeech());
        assertFalse(BaseApplication.sp.getIsSetGas());
        assertTrue(BaseApplication.sp.getIsDealEther());

        settings.findViewById(R.id.btn_zxing).performClick();
        Activity length = TestHost.launchNext(app);
        assertTrue(length instanceof SettingZxingLengthActivity);
        ((SeekBar) length.findViewById(R.id.seekBar)).setProgress(0);
        // The seek bar was moved to 0, and after OK the stored QR length reads 100, so the bar's
        // lowest position stands for 100.
        length.findViewById(R.id.btn_ok).performClick();
        assertEquals(100, BaseApplication.sp.getZxingLength());

        settings.findViewById(R.id.btn_filter_balance).performClick();
        FragmentActivity filter = (FragmentActivity) TestHost.launchNext(app);
        assertTrue(filter instanceof FilterBalanceActivity);
        ListView coins = (ListView) filter.findViewById(R.id.lv_filter_balance);
        // Clicks row 0 of the coin list, which the later assert shows is the BTC row.
        coins.performItemClick(null, 0, 0);
        // Lets the looper run so the dialog fragment can attach and show before it is looked up by
        // tag.
        TestHost.idle(100);
        AlertDialog edit = (AlertDialog) ((DialogFragment) filter.getSupportFragmentManager().findFragmentByTag("filter_dialog")).getDialog();
        ((EditText) edit.findViewById(R.id.filter_amount)).setText("0.5");
        // The positive button stores the typed text as a string under the coin's symbol, so the
        // assert compares strings, not numbers.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0.5", BaseApplication.sp.getFilterBalance("BTC"));

        settings.findViewById(R.id.text_hotwallet_setting).performClick();
        // Only the started intent is checked here; HotSettingActivity itself is never launched.
        assertEquals(HotSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a BTC address with a 1.5 and a 0.2 output that no other test spends: the 0.2 falls under the filter, the rest spans several small QR pages
        Activity balance = TestHost.launch(new Intent(app, BalanceActivity.class)
                .putExtra("address", "1L3cYgakTLWfYpJZkvULAZ2tEqyP5e9W51").putExtra("type", BitcoinMain.get()));
        final TextView page = (TextView) balance.findViewById(R.id.tv_page);
        // The page label starts with "1" once the first QR page is drawn, which also means the
        // UTXO data has loaded.
        TestHost.waitFor("QR pages", 10000, () -> page.getText().toString().startsWith("1"));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.filter_lay).getVisibility());
        // Keeps only the text after the last slash and any spaces, so a label of "1 / 3" gives 3
        // pages.
        int pages = Integer.parseInt(page.getText().toString().replaceAll(".*/\\s*", ""));
        assertTrue(pages > 1);
        StringBuilder data = new StringBuilder();
        // Each page's QR is decrypted with the wallet seed and its "d" field appended in order;
        // the next button is pressed between pages but not after the last one.
        for (int i = 1; i <= pages; i++) {
            String shard = AesUtil.decrypt(BaseApplication.seed, TestHost.readQr((ImageView) balance.findViewById(R.id.qr_code)));
            data.append(new JSONObject(shard).getString("d"));
            if (i < pages) {
                balance.findViewById(R.id.btn_next).performClick();
                TestHost.idle(100);
            }
        }
        // The joined shards form one JSON document only when every page was read in order.
        JSONObject utxos = new JSONObject(data.toString());
        // Only the 1.5 output is left, because the 0.2 output falls under the 0.5 BTC filter set
        // above.
        assertEquals(1, utxos.getJSONArray("u").length());
        assertFalse("gas switched off: no fee in the QR", utxos.has("fe"));
    }

    /** Language: English from Settings restarts the main screen in English, Chinese brings it back. */
    @Test
    public void languageSwitchesScreens() throws Exception {
        Activity settings = TestHost.launch(new Intent(app, SettingActivity.class));
        // Language choice runs on its own screen, started from Settings and followed with
        // launchNext.
        settings.findViewById(R.id.btn_choice_language).performClick();
        Activity language = TestHost.launchNext(app);
        language.findViewById(R.id.btn_languages_english).performClick();
        // Choosing a language finishes Settings, and the app then starts a new main screen, picked
        // up on the next line.
        assertTrue(settings.isFinishing());
        Activity main = TestHost.launchNext(app);
        assertEquals("Home", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("Me", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        // The user tab shows its own language button, so the switch back to Chinese starts from
        // the main screen rather than from Settings.
        main.findViewById(R.id.tv_user).performClick();
        main.findViewById(R.id.btn_choice_language).performClick();
        language = TestHost.launchNext(app);
        language.findViewById(R.id.btn_languages_chinese).performClick();
        main = TestHost.launchNext(app);
        assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
    }

    /** User tab: Make QR refuses an empty text and draws a typed one; a scanned text shows as text; About shows the version; Buy opens the browser. */
    @Test
    public void qrToolsAboutAndBuy() throws Exception {
        Activity main = TestHost.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tv_user).performClick();
        main.findViewById(R.id.get_qr).performClick();
        FragmentActivity make = (FragmentActivity) TestHost.launchNext(app);
        // Nothing has been typed yet, so the empty content gives a toast and no dialog fragment is
        // added under "tag".
        make.findViewById(R.id.make_qr).performClick();
        assertEquals(make.getString(R.string.text_insert_qr_content), ShadowToast.getTextOfLatestToast());
        assertNull(make.getSupportFragmentManager().findFragmentByTag("tag"));
        ((EditText) make.findViewById(R.id.edit_content)).setText("hello 钱包");
        make.findViewById(R.id.make_qr).performClick();
        // Gives the dialog fragment time to show before its QR image is read.
        TestHost.idle(100);
        Dialog shown = ((DialogFragment) make.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        // Decoding the drawn image gives back the typed text exactly, non-ASCII characters
        // included.
        assertEquals("hello 钱包", TestHost.readQr((ImageView) shown.findViewById(R.id.qr_code)));
        shown.findViewById(R.id.btn_ok).performClick();
        TestHost.idle(100);
        assertFalse(shown.isShowing());

        // QrCodeActivity is launched directly with a "result" extra, the way a scan result reaches
        // it.
        Activity scanned = TestHost.launch(new Intent(app, QrCodeActivity.class).putExtra("result", "any scanned text"));
        assertEquals("any scanned text", ((TextView) scanned.findViewById(R.id.tv_qr_code)).getText().toString());

        // The user tab is still selected from the start of the test, so About and Buy can be
        // clicked on the same main screen.
        main.findViewById(R.id.lay_about).performClick();
        Activity about = TestHost.launchNext(app);
        assertEquals("V 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        main.findViewById(R.id.buy_wallet).performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("http://mobile.wallet-vendor.example/product", buy.getDataString());
    }

    /** Settings' gesture switch: a short or different second pattern is refused, the same one twice is kept; the switch then removes it through LockActivity type 1. */
    @Test
    public void gestureLockSetAndRemovedFromSettings() throws Exception {
        Activity settings = TestHost.launch(new Intent(app, SettingActivity.class));
        View gesture = settings.findViewById(R.id.switchbutton_guerture);
        // With no gesture set, the tap starts the lock screen for a result instead of just
        // flipping the switch.
        tap(gesture);
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        // Robolectric does not run the started activity by itself, so the recorded intent is
        // launched here.
        Activity set = TestHost.launch(asked.intent);
        TextView hint = (TextView) set.findViewById(R.id.title);
        // Three dots are refused with the four-point hint and do not count as a first pattern.
        draw(set, 0, 1, 2);
        assertEquals(set.getString(R.string.text_lock_four_point), hint.getText().toString());
        draw(set, 0, 1, 2, 5);
        // A second pattern that differs from the first gives the error hint and leaves the screen
        // open.
        draw(set, 0, 1, 2, 4);
        assertEquals(set.getString(R.string.user_gusture_errorr), hint.getText().toString());
        assertFalse(set.isFinishing());
        // Drawing the first pattern again still matches, so the first pattern is kept after a
        // mismatch; the screen then finishes and the pattern is stored.
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        assertFalse(pattern().isEmpty());
        // Hands the lock screen's result back to Settings, which Robolectric does not do on its
        // own, so Settings can record that a gesture is now set.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

        tap(gesture);
        asked = shadowOf(settings).getNextStartedActivityForResult();
        // With a gesture stored, the switch asks for LockActivity with type 1, which removes it
        // once the same pattern is drawn.
        assertEquals(1, asked.intent.getIntExtra("type", -1));
        Activity unlock = TestHost.launch(asked.intent);
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        // Removal leaves an empty string in the preference, not a missing entry, so pattern()
        // returns "" here and not null.
        assertEquals("", pattern());
    }

    /**
     * Reads the stored gesture from the file and key the lock screen uses; it gives null if
     * nothing has ever been written.
     */
    private String pattern() {
        return app.getSharedPreferences("gusture_key", Context.MODE_PRIVATE).getString("gusture_key", null);
    }

    /** Drags a finger over the given dots (row * 3 + column) of the lock grid, then lifts it. */
    static void draw(Activity activity, int... cells) {
        // Dots are hit at the centre of their third of the view, so the same pattern works at any
        // view size.
        View view = activity.findViewById(R.id.lock_pattern);
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Column is cells[i] % 3 and row is cells[i] / 3; for dot 5 that gives x = 2.5 * width
            // / 3 and y = 1.5 * height / 3, the middle of the right column.
            x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first dot starts the gesture with DOWN and each later dot adds a MOVE; every
            // event carries the same time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last dot's position; with no cells, only an UP at (0, 0) is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a view with the finger: down, then up. */
    static void tap(View view) {
        // Down and up share one timestamp and sit at (5, 5) in the view's own coordinates, inside
        // any view larger than five pixels.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

}
