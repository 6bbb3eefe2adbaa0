/*
 * Robolectric tests that drive the transaction history screen from Home. Records are written
 * straight into the app's database with save, and the history list is opened by a click on the
 * Home entry. TestHost waits then poll the database or the views until the app's background
 * refresh has filled them in. The first and third tests check the list's refresh and its coin
 * filter; the second opens one record's detail screen through a touch on its row and follows that
 * screen's refreshes. Each test begins in start(), which brings the app to its main screen, and
 * the helpers row and open idle before they read list children so that the list has been laid out.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.utils.TimeUtil;
import com.daldera.hotwallet.daldera.view.SwipeLayout;
import com.talravia.core.coins.DashMain;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the local history, its refresh from the stand-ins, and one Bitcoin-family transaction's details. */
@RunWith(RobolectricTestRunner.class)
public class TxHistoryJobsTest {
    // a BTC transaction of stubs/server/data/stratum.json: height 480050 of 480100, fee 0.0001
    private static final String BTC_TXID = "2ef824fe3d4bcdd51655da5cae70136cc80fa9684a77766563fd3d6306044057";
    /**
     * Saved as the record's raw transaction next to BTC_TXID by the first two tests, which both
     * expect the app to find it under that id.
     */
    private static final String BTC_TX = "0100000001e5f361339eda5ef518f070315fbc180928296dd463e3afa4e33862a9d268875d010000006a47304402200ff9811e60e9d91313c5a4f92581a3809fe0c50c8c81dcdc4c6a74e0e6a905ab02203dc89ee0cfc7def0bacc1cabb4ced0f0d2fc8e8cf061b2078e56159920dcb6a701210204ad76d28bb5b641824ce0a1ef840c09b96c0b456b7666c9d86f0163994cb5f3ffffffff0280c3c901000000001976a914d0515c9023ab22c85e80e890ea9c2b3541f80cbd88acf0053101000000001976a914aa4062ec5e7af756acb75a6d2e4aed64c73aa23288ac00000000";
    // LTC key 1 owns output 0 (10 LTC) of LTC_COINBASE; the re-broadcast spends it
    private static final String LTC_WIF = "TAhiovxpNfN5Gbu9MVt9DdKFphPY2U5EcvwHCme2SEC1Yc69cMSN";
    private static final String LTC_COINBASE = "01000000010000000000000000000000000000000000000000000000000000000000000000ffffffff0f51040013d620087374616e642d696effffffff0200ca9a3b000000001976a914f1b35a5f19a108b441982e1aba0125573129ddf588ac80b2e60e000000001976a914f1b35a5f19a108b441982e1aba0125573129ddf588ac00000000";

    /**
     * Both are set afresh by start() before each test; main is the Home activity from which every
     * test opens the history list.
     */
    private Application app;
    private Activity main;

    @Before
    public void start() throws Exception {
        // Started before runToMain, so it is already running when TestHost brings the app up to
        // its main screen.
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        main = TestHost.runToMain(app, 30000);
    }

    /** Job 16: a pending record is refreshed until confirmed; the coin filter; swipe-delete after confirming. */
    @Test
    public void historyRefreshesPendingRecordsFiltersByCoinAndDeletes() throws Exception {
        // Status 0 leaves the BTC record pending, and the refresh later raises it to the 51 the
        // test waits for; the Dash record starts at 6 and has no raw transaction.
        save(BTC_TXID, "BTC", 0, BTC_TX);
        save("dash-record", DashMain.get().getSymbol(), 6, null);
        // Before any screen opens, the Dash record can already be read back by wallet type "0" and
        // symbol, so a later filter failure cannot come from the save.
        assertEquals("dash-record", DataBaseUtils.get(app).getTxRecordListsByWallettype("0", DashMain.get().getSymbol()).get(0).getTxId());
        main.findViewById(R.id.lay_txrecord).performClick();
        final Activity history = TestHost.launchNext(app);
        // Waits on the stored status first, then gives the row a shorter wait to show the
        // broadcast-success text.
        TestHost.waitFor("the confirmations", 30000, () -> record(BTC_TXID).getStatus() == 51);
        TestHost.waitFor("the row's status", 5000, () -> history.getString(R.string.text_broad_tx_sucess).equals(((TextView)
                rows(history).getChildAt(row(history, BTC_TXID)).findViewById(R.id.tv_broadcast_status)).getText().toString()));
        // the refreshed total, 0.3 + 0.1999 BTC, stored in base units
        assertEquals("0.4999", ((TextView) rows(history).getChildAt(row(history, BTC_TXID))
                .findViewById(R.id.tv_spent_total)).getText().toString());

        // The title's right button opens a dialog of CoinMsgModel entries, and the loop clicks the
        // entry whose coin type equals DashMain.get().
        history.findViewById(R.id.btn_title_right).performClick();
        ListView coins = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < coins.getCount(); i++) {
            if (((CoinMsgModel) coins.getItemAtPosition(i)).getCoinType().equals(DashMain.get())) {
                coins.performItemClick(null, i, i);
            }
        }
        // After filtering, only the Dash record is left, so its row is child 0 and the swipe row
        // taken below belongs to dash-record.
        TestHost.idle(500);
        assertEquals(1, rows(history).getCount());
        assertEquals("dash-record", ((BicTxRecordInfo) rows(history).getItemAtPosition(0)).getTxId());

        SwipeLayout row = (SwipeLayout) rows(history).getChildAt(0).findViewById(R.id.swipelayout);
        // The delete view's first child raises a confirmation dialog, and the record is removed
        // only through that dialog's positive button.
        row.getDeleteView().getChildAt(0).performClick();
        TestHost.idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(200);
        // With the only listed record gone, the empty-list view shows, and the database no longer
        // holds the record.
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_no_record_list).getVisibility());
        assertFalse(DataBaseUtils.get(app).isTxRecordExits("dash-record"));
    }

    /** Job 17: confirmations, time, inputs and fee from the stand-ins, the explorer link; an unknown transaction is sent again. */
    @Test
    public void bitcoinDetailsComeFromTheStandInsAndAnUnknownTransactionIsSentAgain() throws Exception {
        // save returns the record, and open taps that record's row in the history list to start
        // the detail screen.
        final Activity detail = open(save(BTC_TXID, "BTC", 0, BTC_TX));
        // The confirmations are compared as text, "51", the same count that the first test waits
        // for in the database.
        TestHost.waitFor("the confirmations", 20000, () -> "51".equals(text(detail, R.id.tv_details_affirm)));
        // Built with the app's own TimeUtil, so the expected text follows its format and the
        // test's time zone rather than a fixed string.
        assertEquals(TimeUtil.getDateToString(1500030000), text(detail, R.id.tv_details_time));
        TestHost.waitFor("the inputs", 20000, () -> ((ListView) detail.findViewById(R.id.lv_input_lists)).getCount() == 1);
        // inputs minus outputs, kept as a float by the app: 0.0001 BTC
        assertEquals(0.0001, Double.parseDouble(text(detail, R.id.tv_details_fee).replace("BTC", "")), 1e-9);
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_output_lists)).getCount());
        ((BccTxDetailsActivity) detail).onRefresh();
        // After the refresh, the total gains its " BTC" suffix; the fee is then checked as exact
        // text, 0.0001 BTC, not only as the float parsed above.
        TestHost.waitFor("the total", 20000, () -> text(detail, R.id.tv_details_total).endsWith(" BTC"));
        assertEquals("0.4999 BTC", text(detail, R.id.tv_details_total));
        assertEquals("0.0001 BTC", text(detail, R.id.tv_details_fee));
        detail.findViewById(R.id.chrome_tx).performClick();
        // Robolectric records the WebViewActivity start instead of running it, so
        // getNextStartedActivity reads back the intent and its "url" extra.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://hk.block.cc/btc/tx/" + BTC_TXID, web.getStringExtra("url"));

        // a recorded transaction the network does not know: a refresh sends it again, the next one finds it
        ECKey key = ECKey.fromPrivate(Arrays.copyOfRange(Base58.decodeChecked(LTC_WIF), 1, 33));
        // Parses the funding transaction so that its output 0 supplies the outpoint and script
        // that addSignedInput signs against.
        Transaction funding = new Transaction(MainNetParams.get(), Utils.HEX.decode(LTC_COINBASE));
        Transaction tx = new Transaction(MainNetParams.get());
        // One output of 999000000 base units to a fresh key's address; spending the 10 LTC
        // (1000000000 base units) of output 0 leaves 1000000 base units as fee.
        tx.addOutput(Coin.valueOf(999000000L), new Address(MainNetParams.get(), new ECKey().getPubKeyHash()));
        // SigHash.ALL without anyone-can-pay signs every output, so the output has to be added
        // before this input is signed.
        tx.addSignedInput(funding.getOutput(0).getOutPointFor(), funding.getOutput(0).getScriptPubKey(), key,
                Transaction.SigHash.ALL, false);
        // The record stores the signed transaction's hex with its hash as the txid, which gives
        // the app the raw bytes to send again.
        final BccTxDetailsActivity unknown = (BccTxDetailsActivity) open(save(tx.getHashAsString(), "LTC", 0,
                Utils.HEX.encode(tx.bitcoinSerialize())));
        // Two refreshes with an idle between them: the first sends the transaction again and the
        // second finds it, after which the record button is hidden.
        unknown.onRefresh();
        TestHost.idle(3000);
        unknown.onRefresh();
        TestHost.waitFor("the transaction sent again", 20000,
                () -> unknown.findViewById(R.id.btn_details_record).getVisibility() == View.GONE);
        // Found but not yet in a block, so the confirmations read 0.
        assertEquals("0", text(unknown, R.id.tv_details_affirm));
    }

    /** Job 16: each pending ZEC record asks for the chain height, then its own details, and the refresh ends. */
    @Test
    public void everyZcashRecordGetsItsConfirmations() throws Exception {
        // the two ZEC transactions of stubs/server/data/stratum.json, at heights 150000 and 150010 of 150100
        save("07b33e27bf361eb5e2a45fe56d4eb5b499bd19449e6ebd55e66cd05fe1161855", "ZEC", 0, null);
        save("e50db095009f887874e6ee93b960c1a127c8482d7467c3c7817d2f5dcf87e90c", "ZEC", 0, null);
        main.findViewById(R.id.lay_txrecord).performClick();
        final Activity history = TestHost.launchNext(app);
        // Heights 150000 and 150010 against a tip of 150100 give 150100 - 150000 = 100 and 150100
        // - 150010 = 90, so both records must be refreshed, not just the first.
        TestHost.waitFor("the confirmations", 30000,
                () -> record("07b33e27bf361eb5e2a45fe56d4eb5b499bd19449e6ebd55e66cd05fe1161855").getStatus() == 100
                        && record("e50db095009f887874e6ee93b960c1a127c8482d7467c3c7817d2f5dcf87e90c").getStatus() == 90);
        TestHost.idle(500);
        // The spinner has to stop once both records are handled; a refresh left waiting on one
        // record would keep it on.
        assertFalse(((SwipeRefreshLayout) history.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /**
     * Builds a record with a fixed broadcast time and asset id and inserts it only when no record
     * has the txid, so a second save of the same id keeps the stored row; the built object is
     * returned either way.
     */
    private BicTxRecordInfo save(String txid, String coin, int status, String raw) {
        BicTxRecordInfo info = new BicTxRecordInfo();
        info.setTxId(txid);
        info.setCoinType(coin);
        info.setStatus(status);
        info.setBroadTime("2017-07-14 20:20:00");
        info.setAssetID("10000");
        info.setmRawTx(raw);
        if (!DataBaseUtils.get(app).isTxRecordExits(txid)) {
            DataBaseUtils.get(app).insertTxRecord(info);
        }
        return info;
    }

    /**
     * Asks DataBaseUtils for the wallet type "0" list on every call, so polling loops see the
     * app's latest writes; throws AssertionError when no record has the txid.
     */
    private BicTxRecordInfo record(String txid) {
        for (BicTxRecordInfo info : DataBaseUtils.get(app).getTxRecordLists("0")) {
            if (info.getTxId().equals(txid)) {
                return info;
            }
        }
        throw new AssertionError("no record of " + txid);
    }

    /** The history list, from Home; a tap on the record's row opens its detail screen. */
    private Activity open(BicTxRecordInfo info) throws Exception {
        main.findViewById(R.id.lay_txrecord).performClick();
        Activity history = TestHost.launchNext(app);
        TestHost.idle(500);
        // The tap is sent as a touch down and up at the same point (5, 5), so the SwipeLayout sees
        // no movement; both event times passed to obtain are 0.
        View row = rows(history).getChildAt(row(history, info.getTxId())).findViewById(R.id.swipelayout);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The detail screen that the tap started.
        return TestHost.launchNext(app);
    }

    private static ListView rows(Activity history) {
        return (ListView) history.findViewById(R.id.lv_tx_record);
    }

    /** The index among the list's children of the record's row, scrolled into view. */
    private static int row(Activity history, String txid) throws Exception {
        // setSelection scrolls the row into view and the idle lets the list lay it out; getChildAt
        // counts only visible children, so adapter position 7 with first visible position 5 gives
        // child 2.
        ListView list = rows(history);
        for (int i = 0; i < list.getCount(); i++) {
            if (((BicTxRecordInfo) list.getItemAtPosition(i)).getTxId().equals(txid)) {
                list.setSelection(i);
                TestHost.idle(100);
                return i - list.getFirstVisiblePosition();
            }
        }
        throw new AssertionError("no row for " + txid);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
