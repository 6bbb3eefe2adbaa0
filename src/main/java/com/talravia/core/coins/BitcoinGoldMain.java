/*
 * Singleton parameters for Bitcoin Gold, built once in the private constructor and returned by
 * get.
 */
package com.talravia.core.coins;

import com.talravia.core.coins.families.BitFamily;

public class BitcoinGoldMain extends BitFamily {
    private BitcoinGoldMain() {
        this.id = "bitcoingold.main";
        // Its own version bytes, 38 for pay-to-address and 23 for script hash, differ from
        // Bitcoin's 0 and 5; the private key header 128 is the same as Bitcoin's.
        this.addressHeader = 38;
        this.p2shHeader = 23;
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        // Literal ID with no matching DalderaCoinID constant.
        coinID = "016";
        name = "Bitcoin Gold";
        cnName = "比特黄金";
        symbol = "BTG";
        this.uriScheme = "bitcoingold";
        // BIP44 coin type 156 gives this coin its own key path.
        this.bip44Index = 156;
        this.unitExponent = 8;
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(546L);
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        // Signed messages carry a prefix of their own, unlike the other Bitcoin-family coins.
        this.signedMessageHeader = toBytes("Bitcoin Gold Signed Message:\n");
    }

    private static BitcoinGoldMain instance = new BitcoinGoldMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
