package com.daldera.hotwallet.daldera.network;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Utils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ripple balance and broadcast threads against the stand-in node: a submitted payment is applied
 * to both accounts and the data API then finds it by its hash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RippleNodeTest {
    // accounts 2 (this test spends from it) and 1 of stubs/server/data/ripple.json
    private static final String SENDER_KEY = "81d4492e37807348a85638e5153b0479940f618ed92c0314e6b82f2ff57346ba";
    private static final String SENDER = "rJWdRnU4NWbzSojdqzou8Ussbc8gUEMyy4";
    private static final String RECEIVER_KEY = "6437de3305b9b1dbcc59152c438adc87b62198e631bd0a03146ce4130ca12d86";
    private static final String RECEIVER = "rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV";

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void submittedPaymentIsAppliedAndFoundByItsHash() throws Exception {
        JSONObject sender = accountData(SENDER);
        long received = accountData(RECEIVER).getLong("Balance");

        Reply reply = new Reply();
        new BroadRippleTxThread(payment(sender.getLong("Sequence"), 2000000, 12), reply,
                RuntimeEnvironment.getApplication()).start();
        JSONObject result = new JSONObject(reply.await()).getJSONObject("result");
        assertEquals("tesSUCCESS", result.getString("engine_result"));

        assertEquals(sender.getLong("Sequence") + 1, accountData(SENDER).getLong("Sequence"));
        assertEquals(received + 2000000, accountData(RECEIVER).getLong("Balance"));
        Reply detail = new Reply();
        OkHttpUtils.get(API.URL_RIPPLE_TRADE_DETAIL + result.getJSONObject("tx_json").getString("hash"), null,
                new OkHttpCallback(detail));
        assertEquals("2000000", new JSONObject(detail.await()).getJSONObject("transaction").getJSONObject("tx").getString("Amount"));
    }

    private static JSONObject accountData(String address) throws Exception {
        Reply reply = new Reply();
        new GetRippleBalanceThread(address, reply, RuntimeEnvironment.getApplication()).start();
        return new JSONObject(reply.await()).getJSONObject("result").getJSONObject("account_data");
    }

    /** A Payment in Ripple's binary format, its fields in canonical order (the stand-in checks no signature). */
    private static String payment(long sequence, long drops, long fee) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{0x12, 0, 0});
        b.write(new byte[]{0x24, (byte) (sequence >> 24), (byte) (sequence >> 16), (byte) (sequence >> 8), (byte) sequence});
        b.write(0x61);
        b.write(Utils.HEX.decode(String.format("%016x", 0x4000000000000000L | drops)));
        b.write(0x68);
        b.write(Utils.HEX.decode(String.format("%016x", 0x4000000000000000L | fee)));
        ECKey key = ECKey.fromPrivate(Utils.HEX.decode(SENDER_KEY));
        b.write(0x73);
        b.write(33);
        b.write(key.getPubKey());
        b.write(0x81);
        b.write(20);
        b.write(key.getPubKeyHash());
        b.write(0x83);
        b.write(20);
        b.write(ECKey.fromPrivate(Utils.HEX.decode(RECEIVER_KEY)).getPubKeyHash());
        return Utils.HEX.encode(b.toByteArray()).toUpperCase();
    }

    /** Takes the reply string from a handler message or from an OkHttp callback. */
    static class Reply extends Handler implements OkHttpCallback.OkHttpListener {
        String response;

        Reply() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            response = String.valueOf(msg.obj);
        }

        @Override
        public void onSuccess(String respcd, String response) {
            this.response = response;
        }

        @Override
        public void onFailure(String message) {
            response = "failure: " + message;
        }

        String await() throws InterruptedException {
            for (int i = 0; i < 200 && response == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return response;
        }
    }
}
