/*
 * Defines the one Litecoin main-network coin type: the private constructor fills the inherited
 * BitFamily fields, and get() returns the instance built when the class loads.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class LitecoinMain extends BitFamily {
    private LitecoinMain() {
        this.id = "litecoin.main";
        this.addressHeader = 48;
        this.p2shHeader = 5;
        // Reads the two headers set above, so it must follow them.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 176;
        coinID = DalderaCoinID.ID_LTC;
        name = "Litecoin";
        cnName = "莱特币";
        symbol = "LTC";
        this.uriScheme = "litecoin";
        this.bip44Index = 2;
        this.unitExponent = 8;
        // At 8 decimals, the fee of 100000 base units is 0.001 LTC, equal to the soft dust limit.
        this.feeValue = this.value(100000L);
        this.minNonDust = this.value(1000L);
        this.softDustLimit = this.value(100000L);
        this.softDustPolicy = SoftDustPolicy.BASE_FEE_FOR_EACH_SOFT_DUST_TXO;
        this.signedMessageHeader = toBytes("Litecoin Signed Message:\n");
    }

    private static LitecoinMain instance = new LitecoinMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
