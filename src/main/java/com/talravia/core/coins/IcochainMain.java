/*
 * Eagerly built singleton defining the Icochain coin. ParseUtil uses it as the network parameters
 * when decoding, and CoreCoinBase.getCoinList does not include it.
 */
package com.talravia.core.coins;

import com.talravia.core.coins.families.PeerFamily;

public class IcochainMain extends PeerFamily {

    private IcochainMain() {
        this.id = "icochain.main";
        this.addressHeader = 102;
        this.p2shHeader = 5;
        // Copies both headers now, so they must be assigned before this line.
        this.acceptableAddressCodes = new int[]{this.addressHeader, this.p2shHeader};
        this.spendableCoinbaseDepth = 150;
        this.dumpedPrivateKeyHeader = 230;
        // coinID "0" comes from no DalderaCoinID constant.
        this.coinID = "0";
        this.name = "Icochain";
        this.cnName = "小企链";
        this.symbol = "ICS";
        this.uriScheme = "icochain";
        this.bip44Index = 9527;
        this.unitExponent = 8;
        this.feeValue = this.value(10000L);
        this.minNonDust = this.value(1L);
        this.minGlobalNetwokFee = this.value(10000L);
        // 1,000,000 units at unitExponent 8 is 0.01 of a whole coin; the base fee and
        // minGlobalNetwokFee of 10,000 units are 0.0001.
        this.softDustLimit = this.value(1000000L);
        this.softDustPolicy = SoftDustPolicy.AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT;
        this.signedMessageHeader = toBytes("Icochain Signed Message:\n");
    }

    private static IcochainMain instance = new IcochainMain();

    public static synchronized CoinType get() {
        return instance;
    }
}
