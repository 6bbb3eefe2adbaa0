/*
 * Eagerly built singleton defining NEM as a BitFamily coin. It reuses the Bitcoin signed-message
 * header.
 */
package com.talravia.core.coins;

import com.talravia.core.coins.families.BitFamily;

public class NemMain extends BitFamily  {

    private NemMain() {
        this.id = "nem.main";
        this.addressHeader = 122;
        // p2shHeader is not set in this constructor, so the array takes whatever value BitFamily
        // left in that field.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        // Literal ID with no matching DalderaCoinID constant.
        coinID = "015";
        name = "NemCoin";
        cnName = "新经币";
        symbol = "NEM";
        this.uriScheme = "nem";
        this.bip44Index = 0;
        this.unitExponent = 6;
        // 15 * 100000 = 1,500,000, which at unitExponent 6 is 1.5 whole units.
        this.feeValue = this.value(15*100000L);
        this.minNonDust = this.value(10000L);
        this.minGlobalNetwokFee = this.value(1000L);
        this.softDustLimit = this.value(1000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Bitcoin Signed Message:\n");
    }

    private static NemMain instance = new NemMain();

    public static synchronized CoinType get() {
        return instance;
    }

}
