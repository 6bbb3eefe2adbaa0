/*
 * Checks when BaseActivity opens the gesture lock, using AboutActivity as the screen under test. A
 * stored gesture preference, written before the activity is built, turns the check on. The
 * activity's lifecycle is then driven through an ActivityController, and the intents it starts are
 * inspected.
 */
package com.daldera.hotwallet.daldera.base;

import android.content.Context;
import android.content.Intent;

import com.daldera.hotwallet.daldera.ui.activity.AboutActivity;
import com.daldera.hotwallet.daldera.ui.activity.LockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** With a gesture set, entering the app and coming back to it open the lock (type 0); staying in it does not. */
    @Test
    public void gestureLockGuardsEntry() {
        // commit() writes synchronously, so the preference is in place before setup() runs the
        // activity's lifecycle.
        RuntimeEnvironment.getApplication().getSharedPreferences("gusture_key", Context.MODE_PRIVATE)
                .edit().putString("gusture_key", "0125").commit();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        Intent lock = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(0, lock.getIntExtra("type", -1));

        // A pause and resume without stop does not count as coming back, so no lock is asked for.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A full stop and restart counts as returning to the app and asks for the lock again.
        controller.pause().stop().restart().start().resume();
        assertEquals(LockActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a gesture the app opens directly. */
    @Test
    public void noLockWithoutGesture() {
        // Robolectric gives each test fresh preferences, so the pattern written in the other test
        // is not present here.
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
