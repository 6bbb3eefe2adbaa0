package com.daldera.hotwallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.daldera.hotwallet.daldera.ui.activity.GuideActivity;
import com.daldera.hotwallet.daldera.ui.activity.MainActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start runner and the job tests: launches activities as the system would,
 * follows the ones the app starts, and runs the main looper and clock while the app's background
 * work (sockets, http) gets its answers from the stand-ins.
 */
public class TestHost {

    /** Launches the manifest's launcher activity and follows the started activities up to MainActivity. */
    public static Activity runToMain(Application app, long timeoutMs) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        long end = System.currentTimeMillis() + timeoutMs;
        while (!(screen instanceof MainActivity) && System.currentTimeMillis() < end) {
            if (screen instanceof GuideActivity) {
                // the user's part on the first-run guide: enter
                screen.findViewById(R.id.btn_guide_enter).performClick();
            }
            idle(100);
            Activity next = launchNext(app);
            if (next != null) {
                screen = next;
            }
        }
        idle(2000);
        return screen;
    }

    /** Starts the activity the app asked for last, if any, as the system would. */
    public static Activity launchNext(Application app) throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Runs the main looper and its clock for about ms milliseconds of real and virtual time. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** The text of the QR code an ImageView shows, as a scanner reads it. */
    public static String readQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Runs the main looper until the condition holds, or fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
    }
}
