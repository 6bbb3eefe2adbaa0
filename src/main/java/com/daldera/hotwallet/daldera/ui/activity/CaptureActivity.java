/*
 * Drives a camera-to-result pipeline: onResume starts the camera at once if the preview surface
 * already exists, otherwise it registers for surfaceCreated, which starts it; onPause releases it.
 * Once the preview runs, each frame reaches onPreviewFrame, which decodes it with the one shared
 * reader and, on the first success, sets the result and finishes. Three fields carry state between
 * these callbacks: the open camera, whether the surface exists, and whether a code was already
 * read.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: opens the camera, decodes its preview frames as QR codes and returns the first text it
 * reads under "result" with RESULT_OK. Extras: "scantype" (0 scan, 1 check an address, 2 import
 * addresses) picks the title, a non-zero "scan_notice" shows the hint.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mPreview;
    private Camera mCamera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume and onPause use it to choose
     * between starting the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface = false;
    /**
     * Once true, later frames are ignored, so a frame delivered before finish takes effect cannot
     * set a second result.
     */
    private boolean decoded = false;
    /**
     * One reader serves all frames and keeps the hints set in onCreate; decodeWithState uses those
     * hints rather than taking new ones.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mPreview = (SurfaceView) findViewById(R.id.preview_view);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView notice = (TextView) findViewById(R.id.tv_scan_notice);

        int scanType = getIntent().getIntExtra("scantype", 0);
        if (scanType == 1) {
            title.setText(getResources().getString(R.string.text_capture_check_address));
        } else if (scanType == 2) {
            title.setText(getResources().getString(R.string.text_capture_import_address));
        } else {
            title.setText(getResources().getString(R.string.text_capture_scan));
        }
        notice.setVisibility(getIntent().getIntExtra("scan_notice", 0) != 0 ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Limiting the reader to QR codes keeps it from trying every other barcode format on each
        // frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = mPreview.getHolder();
        // The preview can start only once the surface exists.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, so it is free again while this screen is in the
        // background.
        closeCamera();
        // If the surface never appeared, the callback added in onResume is removed here; the next
        // onResume adds it again.
        if (!hasSurface) {
            mPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Returns early when a camera is already open, so onResume and surfaceCreated cannot open
        // it twice.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            // Turns the on-screen preview 90 degrees to suit a portrait layout; the frame bytes
            // given to onPreviewFrame are not turned.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            Toast.makeText(this, getResources().getString(R.string.text_capture_camera_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before stopping and releasing, so onPreviewFrame is
            // no longer called for this camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each NV21 frame's luminance plane is read as a grey image. A frame with no QR code is
     * skipped; the first text read ends the screen.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded) {
            return;
        }
        // The byte array alone does not give the frame's width and height, so they are read from
        // the camera's preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame and false leaves it unmirrored; only the first width times
        // height bytes, the luminance plane, are read, e.g. 307200 bytes of a 640x480 frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result rawResult;
        try {
            rawResult = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            // Runs whether decoding succeeded or threw, clearing the reader's per-decode state
            // before the next frame.
            mReader.reset();
        }
        decoded = true;
        // An encrypted payload from the cold wallet is decrypted; any other text is returned as read.
        Intent intent = new Intent();
        intent.putExtra("result", AesUtil.mdecrypt(rawResult.getText()));
        // setResult comes before finish so the calling screen receives the "result" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        hasSurface = false;
    }
}
