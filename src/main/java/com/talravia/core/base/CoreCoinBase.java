/*
 * Builds a new list of coin singletons, in a fixed order, on every call, so a caller can change
 * the returned list without affecting later calls. Two mutable static settings sit next to it: a
 * fee value and a flag that adds one more coin.
 */
package com.talravia.core.base;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.BitcoinForkMain;
import com.talravia.core.coins.BitcoinGoldMain;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.DashMain;
import com.talravia.core.coins.DogecoinMain;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.coins.ZcashMain;

import java.util.ArrayList;
import java.util.List;

public class CoreCoinBase {

    public static List<CoinType> getCoinList() {
        List<CoinType> items = new ArrayList<>();
        items.add(BitcoinMain.get());
        items.add(LitecoinMain.get());
        items.add(DashMain.get());
        items.add(DogecoinMain.get());
        items.add(EthereumMain.get());
        items.add(EthClassicMain.get());
        items.add(ZcashMain.get());
        items.add(RippleMain.get());
        items.add(NemMain.get());

        // Without braces, the flag guards only BitcoinForkMain. BitcoinCashMain and
        // BitcoinGoldMain on the next two lines are always added.
        if(IF_BTC_FORK)
        items.add(BitcoinForkMain.get());
        items.add(BitcoinCashMain.get());
        items.add(BitcoinGoldMain.get());
        return items;
    }

    //比特币手续费
    public static long  BTC_FEE_VALUE =200000;
    /**
     * Read on each getCoinList call, so setting it before a call changes that call's list: 11
     * coins when false, 12 when true.
     */
    public static boolean IF_BTC_FORK=false;

}
