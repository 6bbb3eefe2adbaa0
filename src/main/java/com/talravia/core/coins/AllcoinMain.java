/*
 * A CoinType singleton that stands for every coin at once, with a zero fee and zero dust limit and
 * no addresses of its own.
 */
package com.talravia.core.coins;

import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.AbstractAddress;

/**
 * Not a coin: the "all coins" entry at the head of the filter lists.
 */
public class AllcoinMain extends CoinType {
    private AllcoinMain() {
        this.id = "allcoin.main";
        name = "All";
        cnName = "全部";
        symbol = "ALL";
        this.unitExponent = 8;
        this.feeValue = this.value(0L);
        this.minNonDust = this.value(0L);
    }

    private static AllcoinMain instance = new AllcoinMain();

    public static synchronized CoinType get() {
        return instance;
    }

    @Override
    public AbstractAddress newAddress(String addressStr) throws AddressMalformedException {
        // Any string is rejected, since no address can belong to all coins.
        throw new AddressMalformedException("No address belongs to all coins: " + addressStr);
    }
}
