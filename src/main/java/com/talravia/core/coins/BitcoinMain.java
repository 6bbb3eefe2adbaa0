/*
 * Singleton parameters for Bitcoin, built once in the private constructor and returned by get.
 */
package com.talravia.core.coins;

import com.talravia.core.base.CoreCoinBase;
import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class BitcoinMain extends BitFamily {
    private BitcoinMain() {
        this.id = "bitcoin.main";
        this.addressHeader = 0;
        this.p2shHeader = 5;
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        // Coinbase outputs become spendable only after 100 blocks.
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        coinID = DalderaCoinID.ID_BTC;
        name = "Bitcoin";
        cnName = "比特币";
        symbol = "BTC";
        this.uriScheme = "bitcoin";
        // BIP44 coin type 0 is Bitcoin's.
        this.bip44Index = 0;
        this.unitExponent = 8;
        // Starts at CoreCoinBase.BTC_FEE_VALUE; CommitStatisThread updates both together.
        this.feeValue = this.value(CoreCoinBase.BTC_FEE_VALUE);
        this.minNonDust = this.value(546L);
        // Outputs under 1000000 units count as soft dust; under this policy a transaction holding
        // one pays at least the base fee.
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Bitcoin Signed Message:\n");
    }

    private static BitcoinMain instance = new BitcoinMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
