package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.coins.RippleMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 (scan routing) and job 23 (import watch addresses), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private Application app;
    private Activity main;

    @Before
    public void start() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        main = TestHost.runToMain(app, 30000);
    }

    /** Main's scan icon or Home's Scan, then the screen the scanned text calls for. */
    @Test
    public void scannedTextOpensItsScreen() throws Exception {
        assertEquals(BroadcastTxActivity.class.getName(), scanFromMain(R.id.right_img_lay,
                "{\"d\":\"0100000001\",\"t\":\"001\",\"z\":\"1\"}").getComponent().getClassName());
        Intent ltc = scanFromMain(R.id.lay_scan, "LhFwy7LHYRh7rpyQoceder3Dd6c928YUBR");
        assertEquals(BalanceActivity.class.getName(), ltc.getComponent().getClassName());
        assertEquals(LitecoinMain.get(), ltc.getSerializableExtra("type"));
        Intent uri = scanFromMain(R.id.right_img_lay, "bitcoin:1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww?amount=0.5");
        assertEquals("1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww", uri.getStringExtra("address"));
        Intent xrp = scanFromMain(R.id.right_img_lay, "{\"a\":\"rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV\",\"t\":\"014\"}");
        assertEquals(RippleBalanceActivity.class.getName(), xrp.getComponent().getClassName());
        assertEquals(RippleMain.get(), xrp.getSerializableExtra("type"));
        // an ICAP address is an ETH or ETC one: the user picks ETH
        assertNull(scanFromMain(R.id.right_img_lay, "XE448KN6OQ281JM9J2V07ETQ4EM0U2EJTXC"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent icap = shadowOf(app).getNextStartedActivity();
        assertEquals(TokenBalanceListActivity.class.getName(), icap.getComponent().getClassName());
        assertEquals("0x496551d0ec35edd1b18766c9f3662fe5f05c1440", icap.getStringExtra("address").toLowerCase());
        assertEquals(EthereumMain.get(), icap.getSerializableExtra("type"));

        // an address of no known coin is shown as text
        Intent other = scanFromMain(R.id.right_img_lay, "1NoSuchCoinAddress");
        TextView text = (TextView) TestHost.launch(other).findViewById(R.id.tv_qr_code);
        assertEquals("1NoSuchCoinAddress", text.getText().toString());
        // so is an "XE" text that is no base-36 number
        assertEquals("XE00NOT$BASE36", scanFromMain(R.id.right_img_lay, "XE00NOT$BASE36").getStringExtra("result"));
    }

    /** A payment link whose query holds a colon opens the balance of its address. */
    @Test
    public void paymentLinkWithColonInQueryOpensItsAddress() throws Exception {
        Intent uri = scanFromMain(R.id.right_img_lay, "bitcoin:1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww?amount=0.5&message=rent%20at%2012:30");
        assertEquals(BalanceActivity.class.getName(), uri.getComponent().getClassName());
        assertEquals("1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww", uri.getStringExtra("address"));
    }

    /** Home, Import address, scan the cold wallet's list: the rows show and each can be saved as a contact. */
    @Test
    public void importedAddressesAreListedAndSaved() throws Exception {
        main.findViewById(R.id.lay_import_address).performClick();
        Activity importer = TestHost.launchNext(app);
        importer.findViewById(R.id.btn_title_right).performClick();
        scan(importer, "[{\"address\":\"LhFwy7LHYRh7rpyQoceder3Dd6c928YUBR\",\"id\":\"001\"},"
                + "{\"address\":\"rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV\",\"id\":\"014\"}]");
        TestHost.idle(200);
        ListView list = (ListView) importer.findViewById(R.id.address_list);
        assertEquals(2, list.getChildCount());
        assertEquals("rBmLWGgVCpMfmH7K9VnoQL2dm9SJSYLjrV",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_import_address)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_import_save).performClick();
        Intent save = shadowOf(app).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("LhFwy7LHYRh7rpyQoceder3Dd6c928YUBR", save.getStringExtra("address"));
        assertEquals(LitecoinMain.get(), save.getSerializableExtra("coin_type"));
    }

    private Intent scanFromMain(int button, String text) throws Exception {
        main.findViewById(button).performClick();
        scan(main, text);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The user's and the camera's part: the scan screen the app asked for sees a frame holding the
     * text's QR, and its result goes back to the screen that asked, as the system would send it.
     */
    static void scan(Activity from, String text) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity capture = TestHost.launch(asked.intent);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        shadowOf(camera).invokePreviewCallback(qrFrame(capture, text));
        shadowOf(from).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestHost.idle(100);
    }

    /** A 640x480 NV21 camera frame (the shadow camera's preview size) showing the text as QrUtils draws it. */
    static byte[] qrFrame(Context context, String text) {
        ImageView drawn = new ImageView(context);
        QrUtils.setQr(drawn, context.getResources(), text);
        Bitmap qr = ((BitmapDrawable) drawn.getDrawable()).getBitmap();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                frame[(y + 10) * 640 + x + 10] = (byte) Color.red(qr.getPixel(x, y));
            }
        }
        return frame;
    }
}
