/*
 * Singleton parameters for a Bitcoin fork that shares Bitcoin's address and key formats, built
 * once and returned by get.
 */
package com.talravia.core.coins;

import com.talravia.core.base.CoreCoinBase;
import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class BitcoinForkMain extends BitFamily {
    private BitcoinForkMain() {
        this.id = "bitcoinfork.main";
        this.addressHeader = 0;
        this.p2shHeader = 5;
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        coinID = DalderaCoinID.ID_BTU;
        name = "Bitcoin Unlimited";
        cnName = "比特币无限";
        symbol = "BTU";
        // A Bitcoin fork: same addresses as Bitcoin; its transaction is broadcast beside the Bitcoin one.
        this.uriScheme = "bitcoinfork";
        // Index 0 is Bitcoin's BIP44 coin type, so this coin derives the same keys and addresses
        // as Bitcoin.
        this.bip44Index = 0;
        this.unitExponent = 8;
        // The fee starts from the Bitcoin default rather than a fixed value of its own.
        this.feeValue = this.value(CoreCoinBase.BTC_FEE_VALUE);
        // Outputs below 546 units are treated as dust.
        this.minNonDust = this.value(546L);
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Bitcoin Signed Message:\n");
    }

    private static BitcoinForkMain instance = new BitcoinForkMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
