/*
 * Eagerly built singleton that sets up DHG as a PeerFamily coin: address and key headers, unit
 * scale, fee and dust limits.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.PeerFamily;

public class DhgMain extends PeerFamily {
    private DhgMain() {
        this.id = "dhg.main";
        this.addressHeader = 30;
        this.p2shHeader = 5;
        // The array copies both header values at this point, so they must be assigned first; later
        // edits to the header fields would not reach it.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        cnName = "DHG";
        coinID = DalderaCoinID.ID_DHG;
        name = "DHG";
        symbol = "DHG";
        this.uriScheme =  "dhg";
        this.bip44Index = 0;
        this.unitExponent = 8;
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(10000L);
        // 10000 * 10000 = 100,000,000, which at unitExponent 8 is 10^8, one whole unit.
        this.softDustLimit = this.value(10000L * 10000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Dhg Signed Message:\n");
    }

    private static DhgMain instance = new DhgMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
