/*
 * Singleton parameters for Bitcoin Cash, built once in the private constructor and returned by
 * get.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class BitcoinCashMain extends BitFamily {
    private BitcoinCashMain() {
        this.id = "bitcoincash.main";
        // Uses the same version bytes as Bitcoin, 0 for pay-to-address and 5 for script hash, so
        // addresses of the two coins look alike.
        this.addressHeader = 0;
        this.p2shHeader = 5;
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        coinID = DalderaCoinID.ID_BCC;
        name = "Bitcoin Cash";
        cnName = "比特币现金";
        symbol = "BCH";
        this.uriScheme = "bitcoincash";
        // BIP44 coin type 145 keeps this coin's keys apart from Bitcoin's index 0.
        this.bip44Index = 145;
        this.unitExponent = 8;
        // A fixed fee of 10000 units, which is 0.0001 BCH at exponent 8.
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(546L);
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Bitcoin Signed Message:\n");
    }

    private static BitcoinCashMain instance = new BitcoinCashMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
