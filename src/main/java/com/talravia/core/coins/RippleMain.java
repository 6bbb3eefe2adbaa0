/*
 * Eagerly built singleton defining XRP as a BitFamily coin. It uses the same address header, 122,
 * as NemMain and reuses the Bitcoin signed-message header.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class RippleMain extends BitFamily  {

    private RippleMain() {
        this.id = "ripple.main";
        this.addressHeader = 122;
        // p2shHeader is not set here, so the array takes whatever value BitFamily left in that
        // field.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        coinID = DalderaCoinID.ID_RIPPLE;
        name = "RippleCoin";
        cnName = "瑞波";
        symbol = "XRP";
        this.uriScheme = "ripple";
        this.bip44Index = 0;
        this.unitExponent = 6;
        // 2 * 10000 = 20,000, or 0.02 whole units at unitExponent 6. minGlobalNetwokFee and
        // softDustLimit are each 1,000 units, or 0.001.
        this.feeValue = this.value(2*10000L);
        this.minNonDust = this.value(10000L);
        this.minGlobalNetwokFee = this.value(1000L);
        this.softDustLimit = this.value(1000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Bitcoin Signed Message:\n");
    }

    private static RippleMain instance = new RippleMain();

    public static synchronized CoinType get() {
        return instance;
    }

}
