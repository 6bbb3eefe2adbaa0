package zzshot;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.daldera.hotwallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmp {
    @Test
    public void shots() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        String[] names = "activity_setting,activity_tx_record_details,activity_contact".split(",");
        for (String n : names) {
            try {
                View v = LayoutInflater.from(ctx).inflate(R.layout.class.getField(n).getInt(null), null);
                v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, 360, Math.max(1, v.getMeasuredHeight()));
                Bitmap b = Bitmap.createBitmap(360, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
                b.eraseColor(0xFFFFFFFF);
                v.draw(new Canvas(b));
                try (FileOutputStream o = new FileOutputStream("/tmp/res_work/shot_" + n + ".png")) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
            } catch (Throwable t) {
                System.out.println("SHOT FAIL " + n + " " + t);
            }
        }
    }
}
