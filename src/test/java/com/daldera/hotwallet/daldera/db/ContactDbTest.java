package com.daldera.hotwallet.daldera.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDbTest {

    @Test
    public void contactRowIsSavedAndReadBack() {
        SQLiteDatabase db = new SQLiteDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SQLiteDBHelper.CONTACT_NAME, "alice");
        values.put(SQLiteDBHelper.CONTACT_ADDRESS, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        db.insert(SQLiteDBHelper.CONTACT_TABLE, null, values);
        Cursor c = db.query(SQLiteDBHelper.CONTACT_TABLE, null, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("alice", c.getString(c.getColumnIndex(SQLiteDBHelper.CONTACT_NAME)));
        c.close();
    }
}
