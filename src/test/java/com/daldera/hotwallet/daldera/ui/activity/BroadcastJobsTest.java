/*
 * Drives the broadcast screen end to end under Robolectric. Each test builds a signed transaction
 * the way a cold wallet would: bitcoinj transactions, RLP-encoded Ethereum transactions, Ripple
 * binary payments or NEM transfers. It wraps the transaction in the scanned JSON, with "d", the
 * coin id "t" and per-coin fields, and delivers it as the scan result of the main screen. After
 * the readout Send is pressed; the test then checks a refusal by fee, nonce or sequence, or that
 * the screen closed, the history opened and DataBaseUtils holds the record. Some tests open the
 * record's detail screen and its explorer link.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.eth.crypto.HashUtil;
import com.talravia.core.coins.eth.util.RLP;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Scanner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 to 15: a transaction signed on the cold wallet is scanned, checked, broadcast and recorded. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {
    // BTC key 2 of stubs/server/data/stratum.json owns output 0 (0.3 BTC) of BTC_TX; this test spends it
    private static final String BTC_WIF = "KyY6kbbjCU9UzdJKn92xSJV58E4X7MebogtP24eKCZvNWETjQbt1";
    /**
     * Output 0 is 30000000 satoshi; the refused and the accepted spend both use it, and only the
     * second is broadcast.
     */
    private static final String BTC_TX = "0100000001e5f361339eda5ef518f070315fbc180928296dd463e3afa4e33862a9d268875d010000006a47304402200ff9811e60e9d91313c5a4f92581a3809fe0c50c8c81dcdc4c6a74e0e6a905ab02203dc89ee0cfc7def0bacc1cabb4ced0f0d2fc8e8cf061b2078e56159920dcb6a701210204ad76d28bb5b641824ce0a1ef840c09b96c0b456b7666c9d86f0163994cb5f3ffffffff0280c3c901000000001976a914d0515c9023ab22c85e80e890ea9c2b3541f80cbd88acf0053101000000001976a914aa4062ec5e7af756acb75a6d2e4aed64c73aa23288ac00000000";

    // BTC key 1 owns output 0 (1.5 BTC) of BTC_COINBASE and output 1 (0.1999 BTC) of BTC_TX; the fork pair spends them
    private static final String BTC_WIF1 = "L2XKta3dgRELt3uX2JCFQ5EvBHEkt5miVXUGLP27aJt1AgYKXF5s";
    /**
     * Its output 0 of 150000000 satoshi is spent by the pair's old transaction, paying 149990000
     * and leaving 10000 as fee.
     */
    private static final String BTC_COINBASE = "01000000010000000000000000000000000000000000000000000000000000000000000000ffffffff0f510400075300087374616e642d696effffffff0280d1f008000000001976a914aa4062ec5e7af756acb75a6d2e4aed64c73aa23288ac80f0fa02000000001976a914aa4062ec5e7af756acb75a6d2e4aed64c73aa23288ac00000000";
    // LTC key 2 of stubs/server/data/stratum.json owns output 0 (1 LTC) of LTC_TX; the LTC fork pair spends it
    private static final String LTC_WIF2 = "T5bPoafasz8WGQwNnYLQkbygm4Za6RzNqaKFkW17BfJ7SsWf7R23";
    /**
     * Output 0 holds 100000000 litoshi; the old transaction pays 99900000 back to the same key,
     * and the fork one spends that 99800000 onward.
     */
    private static final String LTC_TX = "010000000147921853da96fa5c5f45e756ec5e1beae591faf0a245736ec784a413a30b47f8010000006b483045022100db1f9bdf7d6f306ce9a1425c24d7641d2993ebebefe71227de802e6e721f2945022005ff5ea848c404e81ceac61291a6bf740f27393a3a3601757814d5cb277b9800012102641cb129e2049a83ce3cfab8d04fed77a87014a8e1c17be6db597aa81ca54b1effffffff0200e1f505000000001976a914e0510c9b532b9726a1a8a23b930a18988ead47e088ac40c4ed08000000001976a914f1b35a5f19a108b441982e1aba0125573129ddf588ac00000000";
    // ETH account 1 of stubs/server/data/eth.json, holder of the token STT; this test spends from it
    private static final String ETH_KEY = "0371948bb3a2f5ef6d7a2320f188954b054e9cca8b0f51709022f4b33f994b07";
    private static final String ETH_FROM = "0x496551d0ec35edd1b18766c9f3662fe5f05c1440";
    private static final String STT = "0x87367f766b2a6fc909ac326d9a061c3d59c6e08e";
    /**
     * Payee of both the token and the plain ether transfer.
     */
    private static final String ETH_PAYEE = "0x4b7b31aaa5af67ba3128e6e35c183954d87572db";
    // ETH account 2 (nonce 0), spent only by the plain ether transfer
    private static final String ETH_KEY2 = "ff5a174cfa3314d396829bc6db7d0ba93c702d368755c2d597da846f1b81b90c";
    /**
     * Nonce 0 is passed to ethSigned directly, with no node query.
     */
    private static final String ETH_FROM2 = "0xf63b3d5b19b069ccac3e0b188ad4330f5ff26620";
    // XRP account 1 of stubs/server/data/ripple.json (this test spends from it) pays account 2
    private static final String XRP_KEY = "6437de3305b9b1dbcc59152c438adc87b62198e631bd0a03146ce4130ca12d86";
    /**
     * The sender; the scanned JSON carries it as "ca" and XRP_TO as "f".
     */
    private static final String XRP_FROM = "rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV";
    private static final String XRP_TO = "rJWdRnU4NWbzSojdqzou8Ussbc8gUEMyy4";
    // NEM account 1 of stubs/server/data/nem.json (this test spends from it) pays account 2
    private static final String NEM_SIGNER = "dc7921d7775fc63b1ac66da540ccc67b6740c60d0aed73dfc54278dcc84c8da8";
    private static final String NEM_FROM = "NDVHQX2D64DCKLUA646SBTZ2QI5F33ZPI2HLE26Z";
    private static final String NEM_TO = "NBESUBGTUC3E2Y6N7HCIX3IEQNL4U3MWHSZQSXCT";

    /**
     * Set before each test; main is the activity every scan starts from.
     */
    private Application app;
    private Activity main;

    @Before
    public void start() throws Exception {
        // Servers first, then the app run to its main screen within 30000 ms.
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        main = TestHost.runToMain(app, 30000);
    }

    /** Job 11: outputs and change shown, Send after the readout, a fee under the forbid ratio refused, then sent and recorded. */
    @Test
    public void bitcoinTxIsReadOutCheckedForItsFeeBroadcastAndRecorded() throws Exception {
        ECKey key = key(BTC_WIF);
        // A fresh random key's address, so each run pays a new payee.
        String payee = new ECKey().toAddress(P).toString();
        // a raw transaction that does not parse: the screen closes and nothing is sent
        Activity unreadable = scan("{\"d\":\"0100000001ff\",\"t\":\"000\",\"z\":1}");
        assertTrue(unreadable.isFinishing());
        TestHost.idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // 100 satoshi of fee against the stand-in's rate: forbidden, nothing is sent
        Transaction cheap = spend(key, BTC_TX, 0, payee, 10000000L, 19999900L);
        Activity screen = scan(json(cheap, "000"));
        assertEquals(cheap.getHashAsString(), text(screen, R.id.tv_hash));
        // The outputs list's first row shows the payee; the change list's second row shows
        // 0.199999 BTC.
        assertEquals(payee, text(((ListView) screen.findViewById(R.id.lv_outputs)).getChildAt(0), R.id.tv_output));
        assertEquals("0.199999", text(((ListView) screen.findViewById(R.id.lv_change)).getChildAt(1), R.id.tv_amount));
        clickSendWhenShown(screen);
        // The wait ends when the progress dialog is replaced by the warning.
        TestHost.waitFor("the fee warning", 20000, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        String said = shadowOf(warning).getMessage().toString();
        // The forbid message is formatted with "|" as its argument and split, giving the text
        // before and after the placeholder, so the warning is matched whatever fee figures it
        // holds.
        String[] forbid = screen.getString(R.string.text_fee_forbid_remind, "|").split("\\|");
        assertTrue(said, said.startsWith(forbid[0]) && said.endsWith(forbid[1]));
        // OK on the warning sends nothing: no activity started and no record for the hash.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(DataBaseUtils.get(app).isTxRecordExits(cheap.getHashAsString()));

        // 10000 satoshi, about the stand-in's estimatefee rate: sent without a warning
        Transaction tx = spend(key, BTC_TX, 0, payee, 10000000L, 19990000L);
        Activity sending = scan(json(tx, "000"));
        clickSendWhenShown(sending);
        // The screen finishing marks the end of the broadcast; the next started activity is the
        // history.
        TestHost.waitFor("the history", 20000, () -> sending.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TxRecordListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DataBaseUtils.get(app).isTxRecordExits(tx.getHashAsString()));
        ListView list = (ListView) TestHost.launch(next).findViewById(R.id.lv_tx_record);
        assertEquals(tx.getHashAsString(), ((BicTxRecordInfo) list.getItemAtPosition(0)).getTxId());
        // the row as recorded: outputs and the coin's fee value in BTC, the time as the app writes times
        View row = list.getAdapter().getView(0, null, list);
        // The total counts both outputs: 0.1 + 0.1999 = 0.2999.
        assertEquals("0.2999", text(row, R.id.tv_spent_total));
        // The fee label is expected to be BitcoinMain's configured fee value converted by
        // BicUtils.parseLongValue, not the 10000 satoshi the transaction leaves.
        assertEquals(BicUtils.parseLongValue(BitcoinMain.get().getFeeValue().getValue(), BitcoinMain.get()),
                text(row, R.id.tv_spent_fee));
        // The send time has the shape yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row, R.id.tv_send_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** Job 12: both transactions of the pair are broadcast and both recorded. */
    @Test
    public void forkPairIsBroadcastAndBothRecorded() throws Exception {
        ECKey key = key(BTC_WIF1);
        // A change of 0 adds no change output; both transactions pay fresh addresses.
        Transaction old = spend(key, BTC_COINBASE, 0, new ECKey().toAddress(P).toString(), 149990000L, 0);
        Transaction fork = spend(key, BTC_TX, 1, new ECKey().toAddress(P).toString(), 19980000L, 0);
        // "d" is the old transaction and "f" the fork one; z is 0 here, 1 for a single
        // transaction.
        Activity screen = scan(new JSONObject().put("d", hex(old)).put("f", hex(fork)).put("t", "000").put("z", 0).toString());
        assertEquals(old.getHashAsString(), text(screen, R.id.tv_hash));
        assertEquals(fork.getHashAsString(), text(screen, R.id.tv_hash_fork));
        // Send is pressed directly, without waiting for the button to be shown.
        screen.findViewById(R.id.btn_send_broadcast_tx).performClick();
        TestHost.waitFor("the history", 20000, () -> screen.isFinishing());
        assertEquals(TxRecordListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DataBaseUtils.get(app).isTxRecordExits(old.getHashAsString()));
        assertTrue(DataBaseUtils.get(app).isTxRecordExits(fork.getHashAsString()));
    }

    /** Job 12 for a coin other than Bitcoin: the old transaction is "f"; it is sent first, then the fork one spending it. */
    @Test
    public void forkPairOfAnotherCoinSendsItsOldTransaction() throws Exception {
        ECKey key = key(LTC_WIF2);
        // The old transaction pays back to the key itself, so the fork one can spend its output 0
        // with the same key before it is confirmed.
        Transaction old = spend(key, LTC_TX, 0, key.toAddress(P).toString(), 99900000L, 0);
        Transaction fork = spend(key, hex(old), 0, new ECKey().toAddress(P).toString(), 99800000L, 0);
        // Here "d" holds the fork transaction and "f" the old one, yet tv_hash shows the old hash.
        Activity screen = scan(new JSONObject().put("d", hex(fork)).put("f", hex(old)).put("t", "001").put("z", 0).toString());
        assertEquals(old.getHashAsString(), text(screen, R.id.tv_hash));
        screen.findViewById(R.id.btn_send_broadcast_tx).performClick();
        TestHost.waitFor("the history", 20000, () -> screen.isFinishing());
        assertTrue(DataBaseUtils.get(app).isTxRecordExits(old.getHashAsString()));
        assertTrue(DataBaseUtils.get(app).isTxRecordExits(fork.getHashAsString()));
        // the old transaction reached the chain (the app counts any node reply as sent)
        URL explorer = new URL("https://chain.so/api/v2/get_tx/ltc/" + old.getHashAsString());
        // A public explorer must know the old transaction, which shows it reached the chain.
        assertEquals(200, ((HttpURLConnection) explorer.openConnection()).getResponseCode());
    }

    /** Job 13 for plain ether: the transfer is recorded with its amount. */
    @Test
    public void etherTransferIsRecordedWithItsAmount() throws Exception {
        // 0.05 ether is 50000000000000000 wei: no call data, 21000 gas, nonce 0.
        String raw = ethSigned(ETH_KEY2, 0, ETH_PAYEE, new BigInteger("50000000000000000"), new byte[0], 21000);
        Activity screen = scan(new JSONObject().put("t", "009").put("z", 0).put("f", ETH_FROM2).put("d", raw).toString());
        clickSendWhenShown(screen);
        TestHost.waitFor("the history", 20000, () -> screen.isFinishing());
        // peekNextStartedActivity leaves the intent queued while the history is launched.
        ListView list = (ListView) TestHost.launch(shadowOf(app).peekNextStartedActivity()).findViewById(R.id.lv_tx_record);
        assertEquals("0.05", text(list.getAdapter().getView(0, null, list), R.id.tv_spent_total));
    }

    /** Jobs 13 and 18: a token transfer, refused for a nonce the node is not at, then sent, recorded and inspected. */
    @Test
    public void tokenTransferIsCheckedForItsNonceSentRecordedAndInspected() throws Exception {
        // The sender's current nonce, read from the node's "0x"-prefixed hex.
        long nonce = new BigInteger(new JSONObject(rpc(API.ETH_HTTP_ADDRESS, "{\"jsonrpc\":\"2.0\",\"method\":"
                + "\"eth_getTransactionCount\",\"params\":[\"" + ETH_FROM + "\",\"latest\"],\"id\":1}"))
                .getString("result").substring(2), 16).longValue();
        // One JSONObject is reused; each put of "d" replaces the previous transaction.
        JSONObject qr = new JSONObject().put("t", "009").put("z", 0).put("f", ETH_FROM).put("ca", ETH_PAYEE).put("a", "12.5");
        // One nonce ahead of the node's count must be refused with the nonce toast, and nothing is
        // started.
        Activity ahead = scan(qr.put("d", ethTransfer(nonce + 1)).toString());
        // The value label has no space between the amount and the symbol.
        assertEquals("12.5STT", text(ahead, R.id.lv_outputs_value));
        assertEquals(ETH_PAYEE, text(ahead, R.id.lv_outputs_address));
        clickSendWhenShown(ahead);
        TestHost.waitFor("the nonce toast", 20000, () -> ahead.getString(R.string.text_nonce_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        String raw = ethTransfer(nonce);
        // The expected hash is sha3 of the signed RLP bytes, "0x"-prefixed, as the record stores
        // it.
        String hash = "0x" + Utils.HEX.encode(HashUtil.sha3(Utils.HEX.decode(raw)));
        Activity screen = scan(qr.put("d", raw).toString());
        clickSendWhenShown(screen);
        TestHost.waitFor("the history", 20000, () -> screen.isFinishing());
        BicTxRecordInfo record = record(hash);
        // Token transfers are stored with isCoin 3, the contract as asset id and the token amount
        // as a string.
        assertEquals(3, record.getIsCoin());
        assertEquals(STT, record.getAssetID());
        assertEquals("12.5", record.getmTokenValue());

        Activity detail = openRecord(hash);
        TestHost.waitFor("the transaction", 20000, () -> ETH_FROM.equals(text(detail, R.id.text_from)));
        assertEquals(ETH_PAYEE, text(detail, R.id.text_to));
        assertEquals("12.5 STT", text(detail, R.id.text_amount));
        // Fee and confirmations are filled in later than the addresses, so each is waited for on
        // its own.
        TestHost.waitFor("the fee", 20000, () -> text(detail, R.id.text_fee).endsWith(" ETH"));
        TestHost.waitFor("the confirmations", 20000, () -> text(detail, R.id.text_block_sure_num).startsWith(" (1"));
        assertExplorer(detail, "https://etherscan.io/tx/" + hash);
    }

    /** Jobs 14 and 19: a refused submit shows the server's message; an accepted one is recorded and inspected. */
    @Test
    public void rippleRefusalShowsTheServersMessageAndAcceptedPaymentIsRecorded() throws Exception {
        // The account's current Sequence from the node.
        long sequence = new JSONObject(rpc(API.URL_RIPPLE_UTXO, "{\"method\":\"account_info\",\"params\":[{\"account\":\""
                + XRP_FROM + "\"}]}")).getJSONObject("result").getJSONObject("account_data").getLong("Sequence");
        JSONObject qr = new JSONObject().put("t", "014").put("z", 0).put("f", XRP_TO).put("ca", XRP_FROM).put("a", "3").put("fe", "0.000012");
        // A sequence one below the account's current one is refused; the dialog shows the server's
        // code and message.
        Activity refused = scan(qr.put("d", payment(sequence - 1)).toString());
        assertEquals(XRP_TO, text(refused, R.id.lv_outputs_address));
        clickSendWhenShown(refused);
        TestHost.waitFor("the refusal", 20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("error_code-190 This sequence number has already passed.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        String blob = payment(sequence);
        Activity screen = scan(qr.put("d", blob).toString());
        clickSendWhenShown(screen);
        TestHost.waitFor("the history", 20000, () -> screen.isFinishing());
        // The Ripple transaction id: SHA-512 over a four-byte prefix and the blob, first 32 bytes,
        // upper-case hex.
        byte[] txn = Utils.HEX.decode("54584e00" + blob.toLowerCase());
        String hash = Utils.HEX.encode(Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-512").digest(txn), 32)).toUpperCase();
        // Ripple and NEM records are stored with isCoin 4; the broadcast statistic is looked up by
        // the same id.
        assertEquals(4, record(hash).getIsCoin());
        assertTrue(new UserBehaviorManager(app).getData().stream().anyMatch(s -> hash.equals(s.getTxId())));
        // the 3 XRP sent, in the history
        ListView list = (ListView) TestHost.launch(shadowOf(app).peekNextStartedActivity()).findViewById(R.id.lv_tx_record);
        assertEquals("3", text(list.getAdapter().getView(0, null, list), R.id.tv_spent_total));

        Activity detail = openRecord(hash);
        TestHost.waitFor("the payment", 20000, () -> XRP_TO.equals(text(detail, R.id.tv_coin_sendto)));
        assertEquals(XRP_FROM, text(detail, R.id.tv_coin_from));
        assertEquals("3 XRP", text(detail, R.id.tv_amount));
        assertExplorer(detail, API.URL_XRP_TXDETAIL + hash);
    }

    /** Jobs 15 and 19: a NEM transfer in either QR form is announced and recorded; its record shows it. */
    @Test
    public void nemTransferInBothQrFormsIsAnnouncedAndRecorded() throws Exception {
        String hash = null;
        for (int xem = 1; xem <= 2; xem++) {
            // Amounts are in millionths of a XEM: 1000000 and 2000000 give "1 NEM" and "2 NEM".
            String data = nemTransfer(xem * 1000000L);
            // The announce JSON carries the data and a signature of 128 zeros, made by "%0128d".
            String announce = new JSONObject().put("data", data).put("signature", String.format("%0128d", 0)).toString();
            // The first pass uses the short form with "z"; the second carries the sender "a" and
            // "v" instead.
            JSONObject qr = xem == 1 ? new JSONObject().put("d", announce).put("t", "015").put("z", 0)
                    : new JSONObject().put("a", NEM_FROM).put("d", announce).put("v", "1").put("t", "015");
            Activity screen = scan(qr.toString());
            assertEquals(NEM_TO, text(screen, R.id.lv_outputs_address));
            assertEquals(xem + " NEM", text(screen, R.id.lv_outputs_value));
            clickSendWhenShown(screen);
            TestHost.waitFor("the history", 20000, () -> screen.isFinishing());
            // The record's hash is sha3 of the data bytes, without the signature; after the loop
            // it is the 2 XEM transfer's.
            hash = Utils.HEX.encode(HashUtil.sha3(Utils.HEX.decode(data)));
            assertEquals(4, record(hash).getIsCoin());
        }
        // 2 XEM and its fee of 0.1 XEM in the history; the broadcast statistic is kept
        ListView list = (ListView) TestHost.launch(shadowOf(app).peekNextStartedActivity()).findViewById(R.id.lv_tx_record);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2", text(row, R.id.tv_spent_total));
        // The fee of 100000 millionths shows as "0.1".
        assertEquals("0.1", text(row, R.id.tv_spent_fee));
        // Copied into a final local for the lambda.
        String last = hash;
        assertTrue(new UserBehaviorManager(app).getData().stream().anyMatch(s -> last.equals(s.getTxId())));
        Activity detail = openRecord(hash);
        TestHost.waitFor("the transfer", 20000, () -> NEM_TO.equals(text(detail, R.id.tv_coin_sendto)));
        assertEquals("2 NEM", text(detail, R.id.tv_amount));
        assertExplorer(detail, "http://explorer.ournem.com/#/s_tx?hash=" + hash);
    }

    /**
     * Main-net parameters for every bitcoinj transaction and address built here.
     */
    private static final MainNetParams P = MainNetParams.get();

    private static ECKey key(String wif) throws Exception {
        // The checked decode drops the checksum; bytes 1 to 32 are the private key, without the
        // version byte before and the compression flag after.
        return ECKey.fromPrivate(Arrays.copyOfRange(Base58.decodeChecked(wif), 1, 33));
    }

    private static String hex(Transaction tx) {
        return Utils.HEX.encode(tx.bitcoinSerialize());
    }

    /** Spends output index of the funding transaction to payee, the change (if any) back to the key. */
    private static Transaction spend(ECKey key, String fundingHex, int index, String payee, long pay, long change)
            throws Exception {
        Transaction funding = new Transaction(P, Utils.HEX.decode(fundingHex));
        Transaction tx = new Transaction(P);
        // Outputs are added before signing, since SigHash.ALL covers every output present at
        // signing.
        tx.addOutput(Coin.valueOf(pay), new org.bitcoinj.core.Address(P, payee));
        if (change > 0) {
            tx.addOutput(Coin.valueOf(change), key.toAddress(P));
        }
        tx.addSignedInput(funding.getOutput(index).getOutPointFor(), funding.getOutput(index).getScriptPubKey(), key,
                Transaction.SigHash.ALL, false);
        return tx;
    }

    /** 12.5 STT to ETH_PAYEE, signed as the cold wallet signs: [nonce, gasPrice, gas, to, value, data, v, r, s]. */
    private static String ethTransfer(long nonce) {
        // Call data: a four-byte selector, then the payee and the amount, each padded to 64 hex
        // digits; 12.5 with 18 decimals is 12500000000000000000.
        byte[] data = Utils.HEX.decode("a9059cbb" + String.format("%64s", ETH_PAYEE.substring(2)).replace(' ', '0')
                + String.format("%64s", new BigInteger("12500000000000000000").toString(16)).replace(' ', '0'));
        // Sent to the token contract with value 0 and a gas limit of 60000.
        return ethSigned(ETH_KEY, nonce, STT, BigInteger.ZERO, data, 60000);
    }

    private static String ethSigned(String keyHex, long nonce, String to, BigInteger value, byte[] data, long gas) {
        // The six unsigned fields, with a fixed gas price of 30000000000; the signing hash is sha3
        // of their RLP list.
        byte[][] fields = {RLP.encodeBigInteger(BigInteger.valueOf(nonce)), RLP.encodeBigInteger(new BigInteger("30000000000")),
                RLP.encodeBigInteger(BigInteger.valueOf(gas)), RLP.encodeElement(Utils.HEX.decode(to.substring(2))),
                RLP.encodeBigInteger(value), RLP.encodeElement(data)};
        // An uncompressed key, so its public key compares with the recovered uncompressed ones.
        ECKey key = ECKey.fromPrivate(Utils.HEX.decode(keyHex), false);
        Sha256Hash hash = Sha256Hash.wrap(HashUtil.sha3(RLP.encodeList(fields)));
        ECKey.ECDSASignature signature = key.sign(hash);
        // Tries recovery ids from 0 until the recovered key is the signer's; v is 27 plus that id,
        // so id 1 gives 28.
        int recId = 0;
        while (!Arrays.equals(key.getPubKey(), ECKey.recoverFromSignature(recId, signature, hash, false).getPubKey())) {
            recId++;
        }
        // Copies the six fields into a nine-slot array; v, r and s fill the last three.
        byte[][] signed = Arrays.copyOf(fields, 9);
        signed[6] = RLP.encodeBigInteger(BigInteger.valueOf(27 + recId));
        signed[7] = RLP.encodeBigInteger(signature.r);
        signed[8] = RLP.encodeBigInteger(signature.s);
        return Utils.HEX.encode(RLP.encodeList(signed));
    }

    /** A Payment of 3 XRP (fee 12 drops) in Ripple's binary format; the stand-in checks no signature. */
    private static String payment(long sequence) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Type and sequence fields, then the amount and fee as 16 hex digits each with the
        // 0x4000000000000000 bit over the drops: 3000000 for 3 XRP, 12 for the fee.
        b.write(Utils.HEX.decode(String.format("120000%s%08x61%016x68%016x", "24", sequence, 0x4000000000000000L | 3000000,
                0x4000000000000000L | 12)));
        ECKey key = ECKey.fromPrivate(Utils.HEX.decode(XRP_KEY));
        // Each field is its one-byte code and a length byte: the 33-byte public key, the sender's
        // 20-byte hash, then the destination's.
        b.write(new byte[]{0x73, 33});
        b.write(key.getPubKey());
        b.write(new byte[]{(byte) 0x81, 20});
        b.write(key.getPubKeyHash());
        b.write(new byte[]{(byte) 0x83, 20});
        // The destination's 20 bytes follow the version byte of its base58-check decode.
        b.write(Arrays.copyOfRange(Base58.decodeChecked(ripple(XRP_TO)), 1, 21));
        return Utils.HEX.encode(b.toByteArray()).toUpperCase();
    }

    /** A Ripple address in Bitcoin's base58 alphabet. */
    private static String ripple(String address) {
        // The two alphabets are lined up by position; each character maps to the one at the same
        // index, so the leading 'r' (index 0) becomes '1'.
        String ripple = "rpshnaf39wBUDNEGHJKLM4PQRST7VWXYZ2bcdeCg65jkm8oFqi1tuvAxyz";
        String bitcoin = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        StringBuilder s = new StringBuilder();
        for (char c : address.toCharArray()) {
            s.append(bitcoin.charAt(ripple.indexOf(c)));
        }
        return s.toString();
    }

    /** A NEM transfer (little endian): type, version, time stamp, signer, fee 0.1 XEM, deadline, recipient, amount. */
    private static String nemTransfer(long amount) {
        // 12 + 4 + 32 + 8 + 4 + 4 + 40 + 8 = 112 bytes, the exact size, so array() has no trailing
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(4 * 3 + 4 + 32 + 8 + 4 + 4 + 40 + 8).order(ByteOrder.LITTLE_ENDIAN);
        // Type, version and time stamp 1000, then the signer key behind its length of 32.
        b.putInt(0x101).putInt(0x68000001).putInt(1000).putInt(32).put(Utils.HEX.decode(NEM_SIGNER));
        // Fee 100000, deadline 4600, then the 40 ASCII characters of the recipient behind their
        // length, then the amount.
        b.putLong(100000).putInt(4600).putInt(40).put(NEM_TO.getBytes()).putLong(amount);
        return Utils.HEX.encode(b.array());
    }

    /** One JSON-RPC call through the JVM's proxy settings, as the app's own calls go. */
    private static String rpc(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Always a POST; the response is read whole, since "\A" matches only at the input's start.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private BicTxRecordInfo record(String txid) {
        // The history must be the next started activity; peeking leaves it for openRecord.
        assertEquals(TxRecordListActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        // Records are searched in the list that getTxRecordLists gives for "0"; a missing hash
        // fails the test.
        for (BicTxRecordInfo info : DataBaseUtils.get(app).getTxRecordLists("0")) {
            if (info.getTxId().equals(txid)) {
                return info;
            }
        }
        throw new AssertionError("no record of " + txid);
    }

    /** The history the broadcast opened; a tap on the record's row opens its detail screen. */
    private Activity openRecord(String txid) throws Exception {
        // Only rows laid out after a 500 ms idle are searched; the adapter index is the first
        // visible position plus the child index.
        ListView list = (ListView) TestHost.launchNext(app).findViewById(R.id.lv_tx_record);
        TestHost.idle(500);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((BicTxRecordInfo) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getTxId().equals(txid)) {
                View row = list.getChildAt(i).findViewById(R.id.swipelayout);
                // A down then an up at (5, 5) on the row's swipelayout makes a tap; then the
                // detail screen is launched.
                row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
                row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
                return TestHost.launchNext(app);
            }
        }
        throw new AssertionError("no row for " + txid);
    }

    private void assertExplorer(Activity detail, String url) {
        // The explorer button must start WebViewActivity with the given url.
        detail.findViewById(R.id.chrome_tx).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    private static String json(Transaction tx, String coinId) {
        // A single transaction: "z" is 1.
        return "{\"d\":\"" + hex(tx) + "\",\"t\":\"" + coinId + "\",\"z\":1}";
    }

    /** Main's scan icon; the camera's part is the scanned text coming back; then the screen it routes to. */
    private Activity scan(String text) throws Exception {
        main.findViewById(R.id.right_img_lay).performClick();
        // The scan icon starts the camera screen for a result; that request is taken here.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The same start also sits in the application's queue; it is drained so launchNext reaches
        // the screen the result routes to.
        shadowOf(app).getNextStartedActivity();
        // The scanned text comes back as the "result" extra with RESULT_OK.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("result", text));
        return TestHost.launchNext(app);
    }

    private static void clickSendWhenShown(final Activity screen) throws Exception {
        final View send = screen.findViewById(R.id.btn_send_broadcast_tx);
        // Send is shown only at the end of the readout; the wait is up to 10000 ms.
        TestHost.waitFor("the readout's end", 10000, () -> send.getVisibility() == View.VISIBLE);
        send.performClick();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Looks up the id from the screen's decor view, so the same helper serves list rows.
        return text(screen.getWindow().getDecorView(), id);
    }
}
