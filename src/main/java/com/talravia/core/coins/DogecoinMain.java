/*
 * Defines the one Dogecoin main-network coin type: the private constructor fills the inherited
 * BitFamily fields, and get() returns the instance built when the class loads.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class DogecoinMain extends BitFamily {
    private DogecoinMain() {
        this.id = "dogecoin.main";
        this.addressHeader = 30;
        this.p2shHeader = 22;
        // Reads the two headers set above, so it must follow them.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 240;
        this.dumpedPrivateKeyHeader = 158;
        coinID = DalderaCoinID.ID_DOGE;
        name = "Dogecoin";
        cnName = "狗狗币";
        symbol = "DOGE";
        this.uriScheme = "dogecoin";
        this.bip44Index = 3;
        this.unitExponent = 8;
        // At 8 decimals, 100000000 base units is 1 DOGE, and the same amount is the soft dust
        // limit.
        this.feeValue = this.value(100000000L);
        this.minNonDust = this.value(1L);
        this.softDustLimit = this.value(100000000L);
        this.softDustPolicy = SoftDustPolicy.BASE_FEE_FOR_EACH_SOFT_DUST_TXO;
        this.signedMessageHeader = toBytes("Dogecoin Signed Message:\n");
    }

    private static DogecoinMain instance = new DogecoinMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
