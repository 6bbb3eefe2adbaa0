package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /** Drags a finger over the given dots (row * 3 + column) of the grid, then lifts it. */
    private static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern);
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3 + 0.5f) * w;
            y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A pattern drawn twice in SetLockActivity is stored; in LockActivity it unlocks, another does not. */
    @Test
    public void patternSetTwiceUnlocksAndWrongOneDoesNot() {
        Activity setLock = Robolectric.setupActivity(SetLockActivity.class);
        draw(setLock, 0, 1, 2, 5);
        assertFalse(setLock.isFinishing());
        draw(setLock, 0, 1, 2, 5);
        assertTrue(setLock.isFinishing());
        assertEquals("0125", RuntimeEnvironment.getApplication()
                .getSharedPreferences("gusture_key", Context.MODE_PRIVATE).getString("gusture_key", null));

        Activity lock = Robolectric.buildActivity(LockActivity.class, new Intent().putExtra("type", 0)).setup().get();
        draw(lock, 0, 1, 2, 4);
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }
}
