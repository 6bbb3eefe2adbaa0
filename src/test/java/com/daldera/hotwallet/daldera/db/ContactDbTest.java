package com.daldera.hotwallet.daldera.db;

import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.talravia.core.coins.EthereumMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactDbTest {

    /** DataBaseUtils keeps the helper of its first caller; each test has a new application. */
    @Before
    public void forgetEarlierApplication() throws Exception {
        Field instance = DataBaseUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A contact is saved, read back with its coin, renamed by its id and deleted. */
    @Test
    public void contactRoundTrip() {
        DataBaseUtils db = DataBaseUtils.get(RuntimeEnvironment.getApplication());
        String address = "0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5";
        BicContactInfo info = new BicContactInfo();
        info.setName("alice");
        info.setAddress(address);
        info.setCointype(EthereumMain.get());
        info.setStatus(1);
        info.setAmount("0");
        db.insertContact(info);

        List<BicContactInfo> list = db.getContactLists();
        assertEquals(1, list.size());
        BicContactInfo stored = list.get(0);
        assertEquals("alice", stored.getName());
        assertEquals(EthereumMain.get(), stored.getCointype());

        stored.setName("bob");
        db.updateContact(stored);
        assertEquals("bob", db.getContact(address, "ETH").getName());

        db.deleteContactByType(address, "ETH");
        assertFalse(db.isContactExits(address, "ETH"));
    }
}
