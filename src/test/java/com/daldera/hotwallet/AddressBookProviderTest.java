package com.daldera.hotwallet;

import android.content.ContentValues;
import android.content.Context;

import com.daldera.hotwallet.daldera.db.SQLiteDBHelper;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AddressBookProviderTest {

    /** A transaction address saved as a contact shows the contact's name; the same address of another coin has none. */
    @Test
    public void labelIsTheContactNameOfThatCoinAndAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AddressBookProvider.class, "com.daldera.hotwallet.address_book");
        String address = "0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5";
        ContentValues values = new ContentValues();
        values.put(SQLiteDBHelper.CONTACT_NAME, "exchange");
        values.put(SQLiteDBHelper.CONTACT_ADDRESS, address);
        values.put(SQLiteDBHelper.CONTACT_COINTYPE, "ETH");
        new SQLiteDBHelper(context).getWritableDatabase().insert(SQLiteDBHelper.CONTACT_TABLE, null, values);

        assertEquals("exchange", AddressBookProvider.resolveLabel(context, EthereumMain.get().newAddress(address)));
        assertNull(AddressBookProvider.resolveLabel(context, EthClassicMain.get().newAddress(address)));
    }
}
