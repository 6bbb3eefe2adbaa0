/*
 * Robolectric tests that drive the address book from the main screen through real clicks, swipes
 * and activity launches. Each test starts from a freshly reached main activity and seeds contacts
 * straight into the database with save() where setup is not the point. They then check both the UI
 * and the stored rows. touch() turns fractions of a view's size into a tap or a drag, and
 * swipeLeft() uses it to open a row's hidden edit and delete buttons.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.view.SwipeLayout;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthereumMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 to 22: the address book, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * One address per coin, so a contact saved under the wrong coin can be told apart by its
     * address alone.
     */
    private static final String BTC = "1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww";
    private static final String ETH = "0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5";

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void startAtMain() throws Exception {
        // DataBaseUtils keeps the helper of its first caller; each test has a new application
        ReflectionHelpers.setStaticField(DataBaseUtils.class, "mInstance", null);
        StandIn.start();
        main = TestHost.runToMain(app, 30000);
    }

    /**
     * 20: the empty view without contacts; then newest first, and a tap opens the coin's balance
     * screen, where "update" edits that stored contact (22).
     */
    @Test
    public void listShowsNewestFirstAndOpensBalance() throws Exception {
        main.findViewById(R.id.lay_contact).performClick();
        Activity list = TestHost.launchNext(app);
        // Before any contact exists, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_contact_list).getVisibility());

        save("old", BTC, BitcoinMain.get());
        save("new", ETH, EthereumMain.get());
        // The list is opened again after seeding, so it reads the two new rows; "ETH-new" in row 0
        // shows the newest row first, named with its coin's symbol.
        main.findViewById(R.id.tv_contact).performClick();
        list = TestHost.launchNext(app);
        assertEquals(View.GONE, list.findViewById(R.id.rl_no_contact_list).getVisibility());
        ListView rows = (ListView) list.findViewById(R.id.lv_contact_list);
        assertEquals("ETH-new", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_contact_name)).getText().toString());

        // A single pair of coordinates makes touch() a tap at the row's centre; row 1 is the older
        // BTC contact.
        touch(rows.getChildAt(1), 0.5f, 0.5f);
        Intent balance = shadowOf(list).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals(BTC, balance.getStringExtra("address"));
        assertEquals(BitcoinMain.get(), balance.getSerializableExtra("type"));

        final Activity screen = TestHost.launch(balance);
        final TextView save = (TextView) screen.findViewById(R.id.btn_save_address);
        // The button reads "update" only once the screen knows the address is a stored contact, so
        // the test waits for that before clicking.
        TestHost.waitFor("the balance", 20000, () -> screen.getString(R.string.text_update).equals(save.getText().toString()));
        save.performClick();
        BicContactInfo info = (BicContactInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("info");
        // The edit screen must receive the stored contact's id, so saving updates that row instead
        // of adding one.
        assertEquals(DataBaseUtils.get(app).getContactLists().get(0).getId(), info.getId());
    }

    /** 21: "+", coin from the picker, address scanned; a wrong address or an empty name saves nothing. */
    @Test
    public void addContactChecksNameAndAddressOfTheCoin() throws Exception {
        main.findViewById(R.id.lay_contact).performClick();
        Activity list = TestHost.launchNext(app);
        list.findViewById(R.id.btn_title_right).performClick();
        Activity add = TestHost.launchNext(app);

        add.findViewById(R.id.btn_coin_type).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        Activity choice = TestHost.launch(pick);
        // Finds Bitcoin's position in the picker's list; if Bitcoin were absent, get() would run
        // past the end and throw.
        int btc = 0;
        while (!CoinBase.getCoinList().get(btc).getCoinType().equals(BitcoinMain.get())) btc++;
        ((ListView) choice.findViewById(R.id.coin_list)).performItemClick(null, btc, btc);
        // Hands the picker's result back to the add screen the way the system would.
        shadowOf(add).receiveResult(pick, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        EditText name = (EditText) add.findViewById(R.id.et_contact_name);
        final EditText address = (EditText) add.findViewById(R.id.et_contact_address);
        name.setText("cold");
        // An ETH address under the Bitcoin coin must be refused.
        address.setText(ETH);
        add.findViewById(R.id.btn_add_contact).performClick();
        // Gives the toast time to post before it is read.
        TestHost.idle(100);
        assertEquals(add.getString(R.string.text_scan_correct_msg), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.iv_scan_address).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner returns a payment URI; the wait below passes only once the field holds the
        // bare address, without the scheme or the amount.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "bitcoin:" + BTC + "?amount=0.5"));
        TestHost.waitFor("the scanned address", 5000, () -> BTC.equals(address.getText().toString()));

        name.setText("");
        add.findViewById(R.id.btn_add_contact).performClick();
        assertEquals(add.getString(R.string.text_insert_comment), ShadowToast.getTextOfLatestToast());
        // A refused save stores nothing, and the database then returns null rather than an empty
        // list.
        assertNull(DataBaseUtils.get(app).getContactLists());

        name.setText("cold");
        add.findViewById(R.id.btn_add_contact).performClick();
        assertTrue(add.isFinishing());
        List<BicContactInfo> saved = DataBaseUtils.get(app).getContactLists();
        assertEquals(1, saved.size());
        assertEquals(BTC, saved.get(0).getAddress());
        assertEquals(BitcoinMain.get(), saved.get(0).getCointype());
    }

    /** 22: swipe a row, edit it (saved under its id), then delete the other after the confirm dialog. */
    @Test
    public void swipedRowIsEditedOrDeleted() throws Exception {
        save("old", BTC, BitcoinMain.get());
        save("new", ETH, EthereumMain.get());
        main.findViewById(R.id.lay_contact).performClick();
        Activity list = TestHost.launchNext(app);
        ListView rows = (ListView) list.findViewById(R.id.lv_contact_list);

        SwipeLayout row = (SwipeLayout) rows.getChildAt(1);
        swipeLeft(row);
        // Child 0 of the delete view is the edit button; row 1 is the BTC contact.
        row.getDeleteView().getChildAt(0).performClick();
        Activity edit = TestHost.launchNext(app);
        ((EditText) edit.findViewById(R.id.et_contact_name)).setText("cold");
        edit.findViewById(R.id.btn_add_contact).performClick();
        assertTrue(edit.isFinishing());
        // Only the edited contact is renamed, and the other keeps its name.
        assertEquals("cold", DataBaseUtils.get(app).getContact(BTC, "BTC").getName());
        assertEquals("new", DataBaseUtils.get(app).getContact(ETH, "ETH").getName());

        row = (SwipeLayout) rows.getChildAt(0);
        swipeLeft(row);
        // Child 1 is the delete button, and nothing is removed until the dialog's positive button
        // is pressed.
        row.getDeleteView().getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        assertEquals(1, DataBaseUtils.get(app).getContactLists().size());
        assertNull(DataBaseUtils.get(app).getContact(ETH, "ETH"));
        // The open list drops the row as well as the database.
        assertEquals(1, rows.getAdapter().getCount());
    }

    private void save(String name, String address, CoinType type) {
        BicContactInfo info = new BicContactInfo();
        info.setName(name);
        info.setAddress(address);
        info.setCointype(type);
        // The amount is set to "0" so each seeded contact is complete.
        info.setAmount("0");
        DataBaseUtils.get(app).insertContact(info);
    }

    /**
     * xy holds x,y pairs as fractions of the view's size, so an odd length throws on xy[i + 1].
     * The first pair is ACTION_DOWN, and when there are several pairs the last is ACTION_UP and
     * the rest ACTION_MOVE, stamped t + i. For example, five pairs send DOWN at t, MOVE at t+2,
     * t+4 and t+6, then UP at t+8.
     */
    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int i = 0; i < xy.length; i += 2) {
            // i > 0 keeps a single pair from being sent as UP; the block below then adds the UP,
            // so one pair makes a tap.
            if (i == xy.length - 2 && i > 0) action = MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    xy[i] * view.getWidth(), xy[i + 1] * view.getHeight(), 0));
            action = MotionEvent.ACTION_MOVE;
        }
        if (xy.length == 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP,
                    xy[0] * view.getWidth(), xy[1] * view.getHeight(), 0));
        }
    }

    private static void swipeLeft(SwipeLayout row) throws Exception {
        // Drags from 90% to 5% of the row's width, right to left, at mid-height.
        touch(row, 0.9f, 0.5f, 0.8f, 0.5f, 0.5f, 0.5f, 0.1f, 0.5f, 0.05f, 0.5f);
        // Lets the row finish settling before its position is checked.
        TestHost.idle(300);
        // Fully open means the content child is shifted left by exactly the delete view's width.
        assertEquals(-row.getDeleteView().getWidth(), row.getChildAt(0).getLeft());
    }
}
