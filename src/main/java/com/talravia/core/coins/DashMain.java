/*
 * Defines the one Dash main-network coin type: the private constructor fills the inherited
 * BitFamily fields, and get() returns the instance built when the class loads.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class DashMain extends BitFamily {
    private DashMain() {
        this.id = "dash.main";
        this.addressHeader = 76;
        this.p2shHeader = 16;
        // Reads the two headers set above, so it must follow them.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 204;
        coinID = DalderaCoinID.ID_DASH;
        name = "Dash";
        cnName = "达世币";
        symbol = "DASH";
        this.uriScheme = "dash";
        this.bip44Index = 5;
        this.unitExponent = 8;
        // At 8 decimals, this fee of 10000 base units is 0.0001 DASH.
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(5460L);
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("DarkCoin Signed Message:\n");
    }

    private static DashMain instance = new DashMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
