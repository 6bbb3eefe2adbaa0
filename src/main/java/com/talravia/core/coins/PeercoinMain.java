/*
 * Defines the one Peercoin main-network coin type on PeerFamily: the private constructor fills the
 * inherited fields, and get() returns the instance built when the class loads.
 */
package com.talravia.core.coins;

import com.talravia.core.coins.families.PeerFamily;

public class PeercoinMain extends PeerFamily {
    private PeercoinMain() {
        this.id = "peercoin.main";
        this.addressHeader = 55;
        this.p2shHeader = 117;
        // Reads the two headers set above, so it must follow them.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 500;
        this.dumpedPrivateKeyHeader = 183;
        // Literal ID with no matching DalderaCoinID constant.
        coinID = "004";
        name = "Peercoin";
        cnName = "点点币";
        symbol = "PPC";
        this.uriScheme = "peercoin";
        this.bip44Index = 6;
        // Only 6 decimals here, so the fee of 10000 base units is 0.01 PPC.
        this.unitExponent = 6;
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(10000L);
        this.softDustLimit = this.value(10000L);
        this.softDustPolicy = SoftDustPolicy.BASE_FEE_FOR_EACH_SOFT_DUST_TXO;
        this.signedMessageHeader = toBytes("PPCoin Signed Message:\n");
    }

    private static PeercoinMain instance = new PeercoinMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
