package com.daldera.hotwallet.daldera.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history refresh asks the block explorer (chain.so, through Volley) about a stored record and
 * gets its depth, inputs and outputs from the stand-in's ledger.
 */
@RunWith(RobolectricTestRunner.class)
public class TxRecordExplorerTest {
    // a BTC transaction of stubs/server/data/stratum.json: height 480050 of 480100, 0.5 in, 0.3 + 0.1999 out
    private static final String TXID = "2ef824fe3d4bcdd51655da5cae70136cc80fa9684a77766563fd3d6306044057";

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storedRecordGetsDepthInputsAndOutputsFromTheExplorer() throws Exception {
        BicTxRecordInfo record = new BicTxRecordInfo();
        record.setCoinType("BTC");
        record.setTxId(TXID);
        List<BicTxRecordInfo> records = new ArrayList<>();
        records.add(record);
        final Message[] result = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = Message.obtain(msg);
            }
        };
        new GetTxRecordThread(RuntimeEnvironment.getApplication(), handler, records).start();
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(GetTxRecordThread.MSG_SEARCH_SUCCESS, result[0].what);
        BicTxRecordInfo found = ((List<BicTxRecordInfo>) result[0].obj).get(0);
        assertEquals(51, found.getStatus());
        assertEquals("1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww", found.getInputs().get(0).address);
        assertEquals(50000000L, found.getInputs().get(0).value);
        assertEquals("1KzV217oRj5atCoNBNdyzXthhx3RedzuZt", found.getOutputs().get(0).address);
        assertEquals(2, found.getOutputs().size());
    }
}
