/*
 * Defines the one Zcash main-network coin type on BitFamily: the private constructor fills the
 * inherited fields, and get() returns the instance built when the class loads.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.BitFamily;

public class ZcashMain extends BitFamily {
    private ZcashMain() {
        this.id = "zcash.main";
        // Two-byte versions: transparent addresses start with "t1" (P2PKH) or "t3" (P2SH).
        this.addressHeader = 0x1CB8;
        this.p2shHeader = 0x1CBD;
        // bitcoinj's Address checks only the last version byte (see BitAddress).
        this.acceptableAddressCodes = new int[]{this.addressHeader & 0xFF, this.p2shHeader & 0xFF};
        this.spendableCoinbaseDepth = 100;
        this.dumpedPrivateKeyHeader = 128;
        coinID = DalderaCoinID.ID_ZCASH;
        name = "Zcash";
        cnName = "零币";
        symbol = "ZEC";
        this.uriScheme = "zcash";
        this.bip44Index = 133;
        this.unitExponent = 8;
        // At 8 decimals, the fee of 10000 base units is 0.0001 ZEC.
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(546L);
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Zcash Signed Message:\n");
    }

    private static ZcashMain instance = new ZcashMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
