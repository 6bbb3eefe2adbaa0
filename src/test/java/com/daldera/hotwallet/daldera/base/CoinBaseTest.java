package com.daldera.hotwallet.daldera.base;

import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.coins.PeercoinMain;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CoinBaseTest {

    /** Scanned QR ids, payment URI names and stored symbols all find their coin; unknown ones find none. */
    @Test
    public void coinsAreFoundByIdNameAndSymbol() {
        assertEquals(BitcoinMain.get(), CoinBase.getCoinTypeByID("000"));
        assertEquals(EthClassicMain.get(), CoinBase.getCoinTypeByID("010"));
        assertEquals(LitecoinMain.get(), CoinBase.getCoinTypeByName("litecoin"));
        assertEquals(PeercoinMain.get(), CoinBase.getCoinType("PPC"));
        assertNull(CoinBase.getCoinTypeByName("notacoin"));
        assertNull(CoinBase.getCoinType("XXX"));
        assertNull(CoinBase.getCoinTypeByID("999"));
    }

    /** The screens insert an "All" entry into the list they get; the next caller still gets the coins only. */
    @Test
    public void coinListIsNewOnEveryCall() {
        List<CoinMsgModel> first = CoinBase.getCoinList();
        int size = first.size();
        first.add(0, new CoinMsgModel());
        List<CoinMsgModel> second = CoinBase.getCoinList();
        assertEquals(size, second.size());
        CoinType type = second.get(0).getCoinType();
        assertEquals(BitcoinMain.get(), type);
    }
}
