package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daldera.hotwallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A QR drawn by QrUtils, fed to the camera as a preview frame, comes back as the result. */
    @Test
    public void qrFromQrUtilsIsReadFromPreviewFrame() {
        String text = "bitcoin:1BoatSLRHtKNngkdXEeobR76b53LETtpyT?amount=0.5";
        Activity activity = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("scantype", 0).putExtra("scan_notice", 1)).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());

        // A blank 640x480 NV21 frame (the shadow camera's preview size) first, then one with the QR.
        byte[] blank = new byte[640 * 480 * 3 / 2];
        Arrays.fill(blank, (byte) 128);
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokePreviewCallback(ScanJobsTest.qrFrame(activity, text));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
