/*
 * Drives the balance screens under Robolectric: each test runs the app to its main screen, feeds a
 * scanned text through the main screen's scan icon and waits for the QR code of the screen it
 * leads to. The QR images are read back, decrypted with the application's seed where they are
 * encrypted, and parsed as JSON. Their fields are compared with what the test asks the same
 * servers directly through ask, eth and hex at assertion time, because other tests move the same
 * accounts. Done buttons are followed into the add-contact offer, and recorded checks the
 * user-behaviour table. One test calls PendingChangeUtil directly, without a screen.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.DetailBalanceInfo;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.daldera.hotwallet.daldera.utils.PendingChangeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talravia.core.coins.BitcoinMain;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 to 10: a scanned address's balance screen reads the stand-in's ledger and shows it as QR
 * codes for the cold wallet. Other tests in the same JVM spend from these accounts, so the QR codes
 * are checked against what the stand-in holds at the time, not against fixed numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest {
    /** LhFwy7… holds 10 LTC (coinbase output 0, which another test may spend) and 1.498 LTC of change. */
    private static final String LTC_ADDRESS = "LhFwy7LHYRh7rpyQoceder3Dd6c928YUBR";
    /**
     * Hash of the 10 LTC coinbase; an output from it is accepted only as index 0 with amount "10",
     * since another test may already have spent it.
     */
    private static final String LTC_COINBASE = "f8470ba313a484c76e7345a2f0fa91e5ea1b5eec56e7455f5cfa96da53189247";
    /**
     * Hash of the 1.498 LTC change; ltcChange builds that output's full expected JSON, and each
     * run requires it to be present.
     */
    private static final String LTC_CHANGE = "b780dafcf20c8797700f7fd8b9876377b4f85b952a02504a296897d3e79575cd";
    /**
     * Used both as an ETH and as an ETC address; the QR tag "t" is the coin id followed by its
     * first eight characters, "009" plus "0x496551" giving "0090x496551".
     */
    private static final String ETH_ADDRESS = "0x496551d0ec35edd1b18766c9f3662fe5f05c1440";
    /**
     * Token contract; it goes into the scanned JSON as "d" and comes back in the QR as "c".
     */
    private static final String STT = "0x87367f766b2a6fc909ac326d9a061c3d59c6e08e";
    /** A transaction of stubs/server/data/stratum.json paying 1.5 and 0.2 BTC to BTC_ADDRESS. */
    private static final String BTC_TWO_OUTPUTS = "01000000010000000000000000000000000000000000000000000000000000000000000000ffffffff0f5104000753010773657474696e6773ffffffff0280d1f008000000001976a914d0e8e4f2cbef5a76e5bf5d216842a0590ca87e9f88ac002d3101000000001976a914d0e8e4f2cbef5a76e5bf5d216842a0590ca87e9f88ac00000000";
    /**
     * The address PendingChangeUtil is told the outputs belong to.
     */
    private static final String BTC_ADDRESS = "1L3cYgakTLWfYpJZkvULAZ2tEqyP5e9W51";
    /**
     * Set before each test; main is the activity every scan starts from.
     */
    private Application app;
    private Activity main;

    @Before
    public void start() throws Exception {
        // The servers are started first; then the app is run to its main screen with a 30000 ms
        // limit.
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        main = TestHost.runToMain(app, 30000);
    }

    /** Job 5: an LTC address's outputs as encrypted QR pages, Done offers to save it; an empty address gets the notice. */
    @Test
    public void bitcoinFamilyBalanceIsPagedAsEncryptedQrs() throws Exception {
        Activity balance = open(LTC_ADDRESS);
        balance.findViewById(R.id.add_qr).performClick();
        // Every page is decrypted and its data joined before any output is checked.
        JsonArray utxos = readUtxoPages(balance);
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement utxo : utxos) {
            JsonObject u = utxo.getAsJsonObject();
            // && binds tighter than ||, so the hash, index 0 and amount "10" form one alternative;
            // the other is an exact match with the change object, including its "f" and script
            // fields.
            assertTrue(u.toString(), u.get("h").getAsString().equals(LTC_COINBASE) && u.get("n").getAsInt() == 0
                    && u.get("m").getAsString().equals("10") || u.equals(ltcChange()));
            // Both outputs pay the same locking script, the one for LTC_ADDRESS.
            assertEquals("76a914f1b35a5f19a108b441982e1aba0125573129ddf588ac", u.get("s").getAsString());
            // Amounts are summed as BigDecimal from their strings: 10 + 1.498 gives "11.498 LTC",
            // or "1.498 LTC" alone once the coinbase output is spent, so the expected label
            // follows what the pages held.
            total = total.add(new BigDecimal(u.get("m").getAsString()));
        }
        // The change has to be present whichever state the coinbase output is in.
        assertTrue(utxos.contains(ltcChange()));
        assertEquals(total.toPlainString() + " LTC", text(balance, R.id.tv_balance));
        // The count label is the utxo_num string formatted with the number of outputs read.
        assertEquals(balance.getString(R.string.utxo_num, utxos.size()), text(balance, R.id.tx_utxo_num));

        // on the last page Done: the address is no contact yet, so the app offers to add it
        assertEquals(balance.getString(R.string.text_complte), text(balance, R.id.btn_next));
        balance.findViewById(R.id.btn_next).performClick();
        // The positive button of the add-contact offer; the intent is taken from the application's
        // queue after the looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(LTC_ADDRESS, add.getStringExtra("address"));
        // Accepting the offer also closes the balance screen.
        assertTrue(balance.isFinishing());
        // recorded looks for a row of type USER_STATICTIS_TRANSFER with this address.
        assertTrue(recorded(Constant.USER_STATICTIS_TRANSFER, LTC_ADDRESS));

        // an address with no coins: the notice, and the screen closes
        main.findViewById(R.id.right_img_lay).performClick();
        // An address with no outputs: the screen closes itself, waited for up to 20000 ms, and the
        // last toast is text_no_balance.
        ScanJobsTest.scan(main, "LiDeKt3C5Kovg9YYteRdJVQjCWcTpurmGG");
        Activity empty = TestHost.launchNext(app);
        TestHost.waitFor("the notice", 20000, empty::isFinishing);
        assertEquals(empty.getString(R.string.text_no_balance), ShadowToast.getTextOfLatestToast());
    }

    /** Job 6: a threshold filters outputs out, a target amount picks the smallest output covering it. */
    @Test
    public void filterAndAmountChooseTheUtxos() throws Exception {
        Activity balance = open(LTC_ADDRESS);
        // The update-amount button starts the settings screen for a result; Robolectric records
        // the request, so the test launches that intent itself.
        balance.findViewById(R.id.btn_update_amount).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(balance).getNextStartedActivityForResult();
        Activity settings = TestHost.launch(asked.intent);

        // tv_edit opens the threshold dialog; enter fills filter_amount and presses OK.
        settings.findViewById(R.id.tv_edit).performClick();
        TestHost.idle(100);
        enter(R.id.filter_amount, "1.5");
        // With a threshold of 1.5 the label counts only the 1.498 LTC change, one output; note the
        // two spaces before the bracket.
        assertEquals("1.498 LTC  (1" + settings.getString(R.string.text_per_utxo) + ")", text(settings, R.id.tv_main_filter_balance));
        settings.findViewById(R.id.tv_edit).performClick();
        TestHost.idle(100);
        // The threshold is put back to 0 before the amount step, so the amount step chooses among
        // the outputs counted again.
        enter(R.id.filter_amount, "0");

        settings.findViewById(R.id.btn_update_amount).performClick();
        TestHost.idle(100);
        // A target of 1 LTC: of 10 and 1.498, the smallest output that covers it is 1.498, so the
        // label begins "1.498 LTC".
        enter(R.id.et_filter_amount, "1");
        assertTrue(text(settings, R.id.text_utxo_num).startsWith("1.498 LTC"));
        settings.findViewById(R.id.btn_main_filter_confirm).performClick();
        // Robolectric does not hand results back by itself; the settings screen's result code and
        // intent are delivered to the balance screen by hand.
        shadowOf(balance).receiveResult(asked.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        JsonArray chosen = readUtxoPages(balance);
        // Only the chosen change output is paged, so its total is exactly 1.498.
        assertEquals(1, chosen.size());
        assertEquals(ltcChange(), chosen.get(0));
        assertEquals("1.498 LTC", text(balance, R.id.tv_balance));
    }

    /** Job 7: an ERC-20 token's and an ETC address's balance and nonce, as encrypted QRs. */
    @Test
    public void etherBalanceIsAnEncryptedQr() throws Exception {
        // A token QR: JSON with the holder "a", the coin id "t" and the contract "d".
        Activity token = open("{\"a\":\"" + ETH_ADDRESS + "\",\"t\":\"009\",\"d\":\"" + STT + "\"}");
        JsonObject info = decrypted((ImageView) token.findViewById(R.id.qr_code));
        assertEthState(info, API.ETH_HTTP_ADDRESS);
        // The expected token balance is the node's eth_call answer; the call data is the four-byte
        // selector followed by the holder without "0x", padded to 64 hex digits by "%64s" with
        // spaces turned to zeros, so 40 digits get 24 leading zeros.
        assertEquals(eth(API.ETH_HTTP_ADDRESS, "eth_call", "{\"to\":\"" + STT + "\",\"data\":\"0x70a08231"
                + String.format("%64s", ETH_ADDRESS.substring(2)).replace(' ', '0') + "\"},\"latest\""), hex(info, "cb"));
        assertEquals(STT, info.get("c").getAsString());
        assertEquals("0090x496551", info.get("t").getAsString());

        // Coin id "010" with no contract: the state must come from the ETC node, and the amount
        // label must read "10 ETC".
        Activity etc = open("{\"a\":\"" + ETH_ADDRESS + "\",\"t\":\"010\"}");
        info = decrypted((ImageView) etc.findViewById(R.id.qr_code));
        assertEthState(info, API.ETC_HTTP_ADDRESS);
        assertEquals("10 ETC", text(etc, R.id.tx_trans_amount));
        assertEquals("0100x496551", info.get("t").getAsString());
        // Done on this screen records the transfer without an offer being checked.
        etc.findViewById(R.id.btn_next).performClick();
        assertTrue(recorded(Constant.USER_STATICTIS_TRANSFER, ETH_ADDRESS));
    }

    /** Job 7: a plain ETH address's QR carries the gas used and the gas limit for the cold wallet. */
    @Test
    public void etherQrCarriesGasUsedAndLimit() throws Exception {
        Activity eth = open("{\"a\":\"" + ETH_ADDRESS + "\",\"t\":\"009\"}");
        JsonObject info = decrypted((ImageView) eth.findViewById(R.id.qr_code));
        assertEthState(info, API.ETH_HTTP_ADDRESS);
        // "u" and "l" are hex strings with "0x", read by hex: 21000 gas used and a limit of 60000.
        assertEquals(BigInteger.valueOf(21000), hex(info, "u"));
        assertEquals(BigInteger.valueOf(60000), hex(info, "l"));
    }

    /** Job 7: with the ether swap on, an ETH address is queried as ETC's, the tag keeps the scanned coin, Done offers an ETC contact. */
    @Test
    public void etherSwapKeepsTheScreensCoinForTheContact() throws Exception {
        // With the swap flag set, the state comes from the ETC node while the QR's tag keeps
        // "009".
        BaseApplication.sp.setIsDealEther(true);
        Activity etc = open("{\"a\":\"" + ETH_ADDRESS + "\",\"t\":\"009\"}");
        JsonObject info = decrypted((ImageView) etc.findViewById(R.id.qr_code));
        assertEthState(info, API.ETC_HTTP_ADDRESS);
        assertEquals("0090x496551", info.get("t").getAsString());
        etc.findViewById(R.id.btn_next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        // The add-contact intent carries "ETC" as its type extra.
        assertEquals("ETC", shadowOf(app).getNextStartedActivity().getStringExtra("type"));
    }

    /** Job 8: the supported tokens' balances of an ETH address, then one token's encrypted QR. */
    @Test
    public void tokenListLeadsToOneTokensQr() throws Exception {
        main.findViewById(R.id.right_img_lay).performClick();
        // An "ethereum:" URI leads to the token list rather than to a QR screen.
        ScanJobsTest.scan(main, "ethereum:" + ETH_ADDRESS);
        Activity list = TestHost.launchNext(app);
        final ListView rows = (ListView) list.findViewById(R.id.assets_list);
        // Waits until the adapter is set and at least two rows exist, ETH and the token.
        TestHost.waitFor("the token list", 20000, () -> rows.getAdapter() != null && rows.getChildCount() > 1);
        assertEquals("ETH", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_token_symbol)).getText().toString());
        assertEquals("STT", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_token_symbol)).getText().toString());

        // Taps the STT row at position 1; the next screen is the token's QR.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity token = qrShown(TestHost.launchNext(app));
        JsonObject info = decrypted((ImageView) token.findViewById(R.id.qr_code));
        assertEthState(info, API.ETH_HTTP_ADDRESS);
        // "cb" is in the token's smallest unit; 18 places left and trailing zeros dropped,
        // 12500000000000000000 becomes "12.5", which must equal the list row's text.
        assertEquals(new BigDecimal(hex(info, "cb")).movePointLeft(18).stripTrailingZeros().toPlainString(),
                ((TextView) rows.getChildAt(1).findViewById(R.id.tv_token_balance)).getText().toString());
        assertEquals(STT, info.get("c").getAsString());
    }

    /** Job 9: an XRP account's state as an encrypted QR; an account not in the ledger gets the "not activated" dialog. */
    @Test
    public void rippleAccountIsAnEncryptedQr() throws Exception {
        Activity xrp = open("rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV");
        JsonObject info = decrypted((ImageView) xrp.findViewById(R.id.qr_code));
        // The node's account_info answer; balance, sequence and ledger index are compared with the
        // QR's "b", "s" and "li".
        JsonObject ledger = ask(API.URL_RIPPLE_UTXO, "{\"method\":\"account_info\",\"params\":[{\"account\":"
                + "\"rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV\"}]}").getAsJsonObject("result");
        JsonObject account = ledger.getAsJsonObject("account_data");
        assertEquals(account.get("Balance").getAsString(), info.get("b").getAsString());
        assertEquals(account.get("Sequence").getAsLong(), info.get("s").getAsLong());
        assertEquals(ledger.get("ledger_index").getAsLong(), info.get("li").getAsLong());
        assertEquals("014rBmLWGgV", info.get("t").getAsString());
        // The balance is in drops: six places left, 3000000 gives "3 XRP".
        assertEquals(new BigDecimal(info.get("b").getAsString()).movePointLeft(6).stripTrailingZeros().toPlainString() + " XRP",
                text(xrp, R.id.tx_trans_amount));
        // Done records a transfer and offers to add the address as a contact
        xrp.findViewById(R.id.add_qr).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        assertEquals("rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV", shadowOf(app).getNextStartedActivity().getStringExtra("address"));
        assertTrue(recorded(Constant.USER_STATICTIS_TRANSFER, "rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV"));

        main.findViewById(R.id.right_img_lay).performClick();
        ScanJobsTest.scan(main, "rfngUnQrgRQFvzCXreWx7bZfToLoedh9z4");
        Activity unknown = TestHost.launchNext(app);
        // The progress dialog shows while the account is fetched; the wait ends when another
        // dialog replaces it, whose message must be the not-found reminder.
        TestHost.waitFor("the dialog", 20000, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(unknown.getString(R.string.text_ripple_not_found_remind1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Job 10: a NEM address (as a URI with dashes) gets its balance and the node's time as a plain QR. */
    @Test
    public void nemBalanceIsAPlainQr() throws Exception {
        // A "nem:" URI with dashes; the node is asked with the dashes removed.
        Activity nem = open("nem:NDVHQX-2D64DC-KLUA64-6SBTZ2-QI5F33-ZPI2HL-E26Z");
        // This QR is not encrypted, so its text is parsed directly.
        JsonObject info = new JsonParser().parse(TestHost.readQr((ImageView) nem.findViewById(R.id.qr_code))).getAsJsonObject();
        assertEquals(ask(API.NEM_HTTP_SERVER + "/account/get?address=NDVHQX2D64DCKLUA646SBTZ2QI5F33ZPI2HLE26Z", null)
                .getAsJsonObject("account").get("balance").getAsLong(), info.get("b").getAsLong());
        // The node's current time as a long, compared with the QR's "tmp" through the double
        // overload with a tolerance of 60, since the two readings are taken apart.
        assertEquals(ask(API.NEM_HTTP_SERVER + "/node/extended-info", null).getAsJsonObject("nisInfo").get("currentTime").getAsLong(),
                info.get("tmp").getAsLong(), 60);
        assertEquals("015", info.get("t").getAsString());
        // The balance has six decimals: scale 6 turns 2000000 into "2 NEM".
        assertEquals(BigDecimal.valueOf(info.get("b").getAsLong(), 6).stripTrailingZeros().toPlainString() + " NEM",
                text(nem, R.id.tx_trans_amount));
    }

    /** A pending send of one output of a transaction leaves that transaction's other output to the address spendable. */
    @Test
    public void pendingSendOfOneOutputKeepsItsSibling() throws Exception {
        // Parsed with Bitcoin main-net parameters; its outputs are 1.5 BTC at index 0 and 0.2 BTC
        // at index 1.
        Transaction funding = new Transaction(BitcoinMain.get(), Utils.HEX.decode(BTC_TWO_OUTPUTS));
        List<UnspentOutputsBean> utxos = new ArrayList<>();
        // Each output becomes a bean as the server would send it: transaction hash, index, plain
        // amount and script hex.
        for (TransactionOutput out : funding.getOutputs()) {
            UnspentOutputsBean bean = new UnspentOutputsBean();
            bean.setTx(funding.getHashAsString());
            bean.setN(out.getIndex());
            bean.setValue(out.getValue().toPlainString());
            bean.setScript(Utils.HEX.encode(out.getScriptBytes()));
            utxos.add(bean);
        }
        Transaction send = new Transaction(BitcoinMain.get());
        // The pending send spends output 1, the 0.2 BTC one, and pays 0.1999 BTC to a fresh key;
        // it is not signed.
        send.addInput(funding.getOutput(1));
        send.addOutput(Coin.valueOf(19990000L), new ECKey().toAddress(BitcoinMain.get()));
        // handleData gets one JSON reply whose "result" is the pending transaction's raw hex, as
        // if fetched from a node.
        DetailBalanceInfo info = new PendingChangeUtil(BitcoinMain.get(), BTC_ADDRESS, utxos)
                .handleData(Collections.singletonList("{\"result\":\"" + Utils.HEX.encode(send.bitcoinSerialize()) + "\"}"));
        // Only output 0, of 1.5 BTC, stays spendable; output 1 is taken by the pending send.
        assertEquals(1, info.getChangeUtxo_ok().size());
        assertEquals(0, info.getChangeUtxo_ok().get(0).getN());
        assertEquals("1.5", info.getChangeUtxo_ok().get(0).getValue());
    }

    /** Scans the text from Main's scan icon, opens the screen it calls for and waits for its QR code. */
    private Activity open(String scanned) throws Exception {
        main.findViewById(R.id.right_img_lay).performClick();
        ScanJobsTest.scan(main, scanned);
        return qrShown(TestHost.launchNext(app));
    }

    private static Activity qrShown(final Activity screen) throws Exception {
        // A drawable on qr_code means the screen has finished loading; the wait is up to 20000 ms.
        TestHost.waitFor("the QR code", 20000, () -> ((ImageView) screen.findViewById(R.id.qr_code)).getDrawable() != null);
        return screen;
    }

    /** Reads every QR page, with Previous once on page 2, and joins their data into the UtxoInfo's outputs. */
    private static JsonArray readUtxoPages(Activity balance) throws Exception {
        StringBuilder data = new StringBuilder();
        // pages starts at 1 and is replaced by each shard's "p", so the first read sets the loop's
        // bound.
        int pages = 1;
        for (int p = 1; p <= pages; p++) {
            JsonObject shard = decrypted((ImageView) balance.findViewById(R.id.qr_code));
            pages = shard.get("p").getAsInt();
            // "c" is the page number and must match the loop; "a" is the coin id "001" plus the
            // first eight characters of the address.
            assertEquals(p, shard.get("c").getAsInt());
            assertEquals("001LhFwy7LH", shard.get("a").getAsString());
            data.append(shard.get("d").getAsString());
            // On page 2 the test goes back once, checks that page 1 is shown, and returns to page
            // 2; with three pages the reads are 1, 2, (1), 2, 3.
            if (p == 2) {
                balance.findViewById(R.id.btn_previous).performClick();
                TestHost.idle(100);
                assertEquals(1, decrypted((ImageView) balance.findViewById(R.id.qr_code)).get("c").getAsInt());
                balance.findViewById(R.id.btn_next).performClick();
                TestHost.idle(100);
            }
            // No next press after the last page, so the screen ends on the last page for the Done
            // check.
            if (p < pages) {
                balance.findViewById(R.id.btn_next).performClick();
                TestHost.idle(100);
            }
        }
        // The joined "d" fragments form one JSON object; its "u" array holds the outputs.
        return new JsonParser().parse(data.toString()).getAsJsonObject().getAsJsonArray("u");
    }

    private static JsonObject ltcChange() {
        return new JsonParser().parse("{\"f\":\"0\",\"h\":\"" + LTC_CHANGE + "\",\"n\":1,\"m\":\"1.498\","
                + "\"s\":\"76a914f1b35a5f19a108b441982e1aba0125573129ddf588ac\"}").getAsJsonObject();
    }

    static JsonObject decrypted(ImageView qr) throws Exception {
        // Decrypts the QR text with BaseApplication.seed and parses the result as a JSON object.
        return new JsonParser().parse(AesUtil.decrypt(BaseApplication.seed, TestHost.readQr(qr))).getAsJsonObject();
    }

    /** The QR's balance and nonce are the node's. */
    private static void assertEthState(JsonObject info, String node) throws Exception {
        // The node's balance and nonce at "latest" against the QR's "b" and "n".
        assertEquals(eth(node, "eth_getBalance", "\"" + ETH_ADDRESS + "\",\"latest\""), hex(info, "b"));
        assertEquals(eth(node, "eth_getTransactionCount", "\"" + ETH_ADDRESS + "\",\"latest\""), hex(info, "n"));
    }

    private static BigInteger eth(String node, String method, String params) throws Exception {
        String result = ask(node, "{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":[" + params + "],\"id\":1}")
                .get("result").getAsString();
        // The node answers "0x"-prefixed hex: "0x5208" becomes 21000.
        return new BigInteger(result.substring(2), 16);
    }

    private static BigInteger hex(JsonObject info, String key) {
        // The QR's values carry the same "0x" prefix, which is cut before parsing as base 16.
        return new BigInteger(info.get(key).getAsString().substring(2), 16);
    }

    /** What the stand-in answers now: a POST of the body, or a GET without one. */
    private static JsonObject ask(String url, String body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST; with no body the request is a GET.
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private boolean recorded(String type, String address) {
        // Scans every stored row; true on the first with both the type and the address.
        for (UserBehaveModel row : new UserBehaviorManager(app).getData()) {
            if (type.equals(row.getStatiscType()) && address.equals(row.getCoinAddress())) {
                return true;
            }
        }
        return false;
    }

    /** Types the value into the latest dialog's field and presses OK. */
    private static void enter(int field, String value) throws Exception {
        // The latest dialog is cast to the support AlertDialog; the field is looked up in it by
        // id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
    }

    static String text(Activity screen, int id) {
        // Text of a TextView by id on the given screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
