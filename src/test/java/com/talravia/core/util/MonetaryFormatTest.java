/*
 * Checks that MonetaryFormat parses decimal text into a coin's smallest units, formats it back
 * with an optional sign, and refuses text that has a letter in it.
 */
package com.talravia.core.util;

import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.PeercoinMain;
import com.talravia.core.coins.Value;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MonetaryFormatTest {

    @Test
    public void amountIsParsedInTheCoinsUnitsAndFormattedBack() {
        MonetaryFormat format = new MonetaryFormat().noCode();
        Value btc = format.parse(BitcoinMain.get(), "1.5");
        assertEquals(150000000L, btc.getValue());
        // The same text gives a different unit count for each coin: 1.5 is 150000000 Bitcoin units
        // but 1500000 Peercoin units, so parse depends on the coin passed.
        assertEquals(1500000L, format.parse(PeercoinMain.get(), "1.5").getValue());
        assertEquals("1.50", format.format(btc, btc.smallestUnitExponent()).toString());

        Value sent = format.parse(BitcoinMain.get(), "-0.00012345");
        // The signed format prints all eight decimals of the small negative amount, while 1.5
        // comes out as +1.50.
        MonetaryFormat signed = format.negativeSign('-').positiveSign('+');
        assertEquals("-0.00012345", signed.format(sent, sent.smallestUnitExponent()).toString());
        assertEquals("+1.50", signed.format(btc, btc.smallestUnitExponent()).toString());
    }

    @Test(expected = NumberFormatException.class)
    public void letterIsRefused() {
        new MonetaryFormat().noCode().parse(BitcoinMain.get(), "1.5a");
    }
}
