package com.daldera.hotwallet.daldera.network;

import android.app.Application;

import com.talravia.core.coins.eth.crypto.HashUtil;
import com.talravia.core.coins.eth.util.RLP;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Utils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.util.Arrays;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A signed transfer through the app's Ethereum JSON-RPC requests (EthThread.post) to the stand-in
 * node: applied once, then found by its hash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EthNodeTest {
    // ETH account 2 of stubs/server/data/eth.json (this test is the one that spends from it) and account 3
    private static final String SENDER_KEY = "ff5a174cfa3314d396829bc6db7d0ba93c702d368755c2d597da846f1b81b90c";
    private static final String SENDER = "0xf63b3d5b19b069ccac3e0b188ad4330f5ff26620";
    private static final String RECEIVER = "0x4b7b31aaa5af67ba3128e6e35c183954d87572db";
    private static final BigInteger VALUE = new BigInteger("10000000000000000");

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void signedTransferIsAppliedOnceAndFoundByItsHash() throws Exception {
        String url = API.ETH_HTTP_ADDRESS;
        BigInteger before = quantity(EthThread.post(url, call("eth_getBalance", "\"" + RECEIVER + "\",\"latest\"")));
        BigInteger nonce = quantity(EthThread.post(url, call("eth_getTransactionCount", "\"" + SENDER + "\",\"latest\"")));
        BigInteger gasPrice = quantity(EthThread.post(url, call("eth_gasPrice", "")));
        String send = call("eth_sendRawTransaction", "\"0x" + sign(nonce, gasPrice) + "\"");

        String hash = new JSONObject(EthThread.post(url, send)).getString("result");
        assertTrue(new JSONObject(EthThread.post(url, send)).has("error"));

        JSONObject tx = new JSONObject(EthThread.post(url, call("eth_getTransactionByHash", "\"" + hash + "\"")))
                .getJSONObject("result");
        assertEquals(SENDER, tx.getString("from"));
        assertEquals(before.add(VALUE), quantity(EthThread.post(url, call("eth_getBalance", "\"" + RECEIVER + "\",\"latest\""))));
    }

    private static String call(String method, String params) {
        return "{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":[" + params + "],\"id\":1}";
    }

    private static BigInteger quantity(String reply) throws Exception {
        return new BigInteger(new JSONObject(reply).getString("result").substring(2), 16);
    }

    /** [nonce, gasPrice, gas, to, value, data, v, r, s], v = 27 + recovery id, as a cold wallet signs it. */
    private static String sign(BigInteger nonce, BigInteger gasPrice) {
        ECKey key = ECKey.fromPrivate(Utils.HEX.decode(SENDER_KEY), false);
        byte[][] fields = {RLP.encodeBigInteger(nonce), RLP.encodeBigInteger(gasPrice),
                RLP.encodeBigInteger(BigInteger.valueOf(21000)), RLP.encodeElement(Utils.HEX.decode(RECEIVER.substring(2))),
                RLP.encodeBigInteger(VALUE), RLP.encodeElement(new byte[0])};
        Sha256Hash hash = Sha256Hash.wrap(HashUtil.sha3(RLP.encodeList(fields)));
        ECKey.ECDSASignature signature = key.sign(hash);
        int recId = 0;
        while (!Arrays.equals(key.getPubKey(), ECKey.recoverFromSignature(recId, signature, hash, false).getPubKey())) {
            recId++;
        }
        byte[][] signed = Arrays.copyOf(fields, 9);
        signed[6] = RLP.encodeBigInteger(BigInteger.valueOf(27 + recId));
        signed[7] = RLP.encodeBigInteger(signature.r);
        signed[8] = RLP.encodeBigInteger(signature.s);
        return Utils.HEX.encode(RLP.encodeList(signed));
    }
}
