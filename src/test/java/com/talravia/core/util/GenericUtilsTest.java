/*
 * Tests how GenericUtils sorts addresses into coins and prints fees. Each coin's own newAddress
 * must accept only that coin's addresses, and a Ripple address or a broken checksum must throw
 * AddressMalformedException.
 */
package com.talravia.core.util;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.DashMain;
import com.talravia.core.coins.DogecoinMain;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.coins.PeercoinMain;
import com.talravia.core.coins.ZcashMain;
import com.talravia.core.exceptions.AddressMalformedException;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class GenericUtilsTest {

    /**
     * Both sides become HashSets, so the order of the returned types does not matter and a
     * duplicate type would go unnoticed. The address is the assertion message, so a failure names
     * its case.
     */
    private static void assertTypes(String address, CoinType... expected) throws Exception {
        List<CoinType> types = GenericUtils.getPossibleTypes(address);
        assertEquals(address, new HashSet<>(Arrays.asList(expected)), new HashSet<>(types));
    }

    @Test
    public void addressOfEachFamilyFindsItsCoinsOnly() throws Exception {
        // The same legacy address is expected to match both Bitcoin and Bitcoin Cash, so this set
        // has two entries where most lines have one.
        assertTypes("1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa", BitcoinMain.get(), BitcoinCashMain.get());
        assertTypes("LUEweDxDA4WhvWiNXXSxjM9CYzHPJv4QQF", LitecoinMain.get());
        assertTypes("DEA5vGb2NpAwCiCp5yTE16F3DueQUVivQp", DogecoinMain.get());
        assertTypes("XjhqDGJH37VEpecoDGmtJrmEB7VoD8Lb39", DashMain.get());
        assertTypes("t1StbPM4X3j4FGM57HpGnb9BMbS7C1nFW1r", ZcashMain.get());
        // The hex address form is expected to match both Ethereum and Ethereum Classic.
        assertTypes("0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5", EthereumMain.get(), EthClassicMain.get());
    }

    @Test
    public void coinRefusesAnotherCoinsAddress() throws Exception {
        // There is no assertion here: the test only needs parsing a Peercoin address not to throw.
        PeercoinMain.get().newAddress("PHcAXz3E8KkqeYgyhTnC8E3hxX5zGAm1nw");
        String zcash = "t1StbPM4X3j4FGM57HpGnb9BMbS7C1nFW1r";
        assertEquals(zcash, ZcashMain.get().newAddress(zcash).toString());
        try {
            // A valid Litecoin address must throw from Bitcoin's parser; fail is reached only if
            // it is accepted.
            BitcoinMain.get().newAddress("LUEweDxDA4WhvWiNXXSxjM9CYzHPJv4QQF");
            fail("a Litecoin address parsed as Bitcoin");
        } catch (AddressMalformedException expected) {
        }
    }

    @Test
    public void rippleAddressOrBadChecksumIsMalformed() {
        // callers then try the Ripple and NEM checks
        for (String address : new String[]{"rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTh", "1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNb"}) {
            // Both strings must throw. The second is the Bitcoin address used above with its last
            // character changed from a to b, so its checksum no longer matches.
            try {
                GenericUtils.getPossibleTypes(address);
                fail(address);
            } catch (AddressMalformedException expected) {
            }
        }
    }

    @Test
    public void feeIsFormattedInWholeCoins() {
        // formatValue prints Dash's fee as 0.0001, while formatCoinValue prints Dogecoin's fee
        // with two decimals as 1.00.
        assertEquals("0.0001", GenericUtils.formatValue(DashMain.get().getFeeValue()));
        assertEquals("1.00", GenericUtils.formatCoinValue(DogecoinMain.get(), DogecoinMain.get().getFeeValue()));
    }
}
