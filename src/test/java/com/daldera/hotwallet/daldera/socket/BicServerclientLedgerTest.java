package com.daldera.hotwallet.daldera.socket;

import android.app.Application;

import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.LitecoinMain;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Balance and broadcast through the Stratum client against the stand-in's ledger
 * (stubs/server/data/stratum.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BicServerclientLedgerTest {
    // BTC key 1 holds two outputs, BTC key 3 none
    private static final String BTC_FUNDED = "1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww";
    private static final String BTC_EMPTY = "167HwPgFFaiiSfHAHbtu7jNzepk2nK8TUA";
    // LTC key 2 (and its WIF) owns output 0 of LTC_TX, 1 LTC; this test is the one that spends it
    private static final String LTC_WIF = "T5bPoafasz8WGQwNnYLQkbygm4Za6RzNqaKFkW17BfJ7SsWf7R23";
    private static final String LTC_TX = "010000000147921853da96fa5c5f45e756ec5e1beae591faf0a245736ec784a413a30b47f8010000006b483045022100db1f9bdf7d6f306ce9a1425c24d7641d2993ebebefe71227de802e6e721f2945022005ff5ea848c404e81ceac61291a6bf740f27393a3a3601757814d5cb277b9800012102641cb129e2049a83ce3cfab8d04fed77a87014a8e1c17be6db597aa81ca54b1effffffff0200e1f505000000001976a914e0510c9b532b9726a1a8a23b930a18988ead47e088ac40c4ed08000000001976a914f1b35a5f19a108b441982e1aba0125573129ddf588ac00000000";

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void balanceGivesTheLedgerUtxosWithTheirScriptsAndNoneForAnEmptyAddress() throws Exception {
        Replies replies = new Replies();
        new BicServerclient(BitcoinMain.get(), 0).bicCheckBalance(BTC_FUNDED, replies);
        assertEquals("1004 2", replies.next());
        String done = replies.next();
        assertTrue(done, done.startsWith("0000 "));
        JSONArray utxo = new JSONObject(done.substring(5)).getJSONArray("utxo");
        assertEquals(2, utxo.length());
        long total = 0;
        for (int i = 0; i < utxo.length(); i++) {
            total += utxo.getJSONObject(i).getLong("value");
            assertEquals("76a914aa4062ec5e7af756acb75a6d2e4aed64c73aa23288ac", utxo.getJSONObject(i).getString("script"));
        }
        assertEquals(150000000L + 19990000L, total);

        new BicServerclient(BitcoinMain.get(), 0).bicCheckBalance(BTC_EMPTY, replies);
        assertTrue(replies.next().startsWith("1003 "));
    }

    @Test
    public void broadcastIsAcceptedOnceAndASecondSpendOfTheSameOutputIsRefused() throws Exception {
        ECKey key = ECKey.fromPrivate(Arrays.copyOfRange(Base58.decodeChecked(LTC_WIF), 1, 33));
        Transaction funding = new Transaction(MainNetParams.get(), Utils.HEX.decode(LTC_TX));
        Replies replies = new Replies();
        BicServerclient client = new BicServerclient(LitecoinMain.get(), 0);

        Transaction spend = spend(funding, key, 99990000L);
        client.bicBroadcastTx(Utils.HEX.encode(spend.bitcoinSerialize()), replies);
        assertEquals("0000", replies.next().substring(0, 4));
        assertEquals(spend.getHashAsString(), new JSONObject(replies.last.substring(5)).getString("result"));

        client.bicBroadcastTx(Utils.HEX.encode(spend(funding, key, 99980000L).bitcoinSerialize()), replies);
        String refused = replies.next();
        assertTrue(refused, new JSONObject(refused.substring(5)).getString("result").contains("rejected"));
        assertFalse(refused.contains(spend.getHashAsString()));
    }

    private static Transaction spend(Transaction funding, ECKey key, long value) {
        Transaction tx = new Transaction(MainNetParams.get());
        tx.addOutput(Coin.valueOf(value), new Address(MainNetParams.get(), key.getPubKeyHash()));
        tx.addSignedInput(funding.getOutput(0).getOutPointFor(), funding.getOutput(0).getScriptPubKey(), key,
                Transaction.SigHash.ALL, false);
        return tx;
    }

    /** The client's replies as "code data", in order. */
    static class Replies implements BicRequestCallback {
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        String last;

        @Override
        public void onResponse(String des, String e) {
            queue.add(des + " " + e);
        }

        @Override
        public void onSucessNum(String num) {
        }

        String next() throws InterruptedException {
            last = queue.poll(20, TimeUnit.SECONDS);
            return last;
        }
    }
}
