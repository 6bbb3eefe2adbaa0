/*
 * Singleton Ethereum-family coin definition named as ETC but carrying the ETH coin ID and BIP44
 * index 60.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.EthFamily;

public class EtctoEthMain extends EthFamily {

    private EtctoEthMain() {
        this.id = "etctoeth.main";
        this.name = "ETC(EtctoEth)";
        this.symbol = "ETC(EtctoEth)";
        this.cnName = "以太经典到以太坊";
        this.uriScheme = "etctoeth";
        this.coinID = DalderaCoinID.ID_ETH;
        this.bip44Index = 60;
        this.unitExponent = 8;
        // 22 * 1,000,000,000 = 22,000,000,000, treated as a gas price because feePolicy is
        // FEE_GAS_PRICE.
        this.feeValue = this.value(22L*1000000000);
        this.minNonDust = this.value(10000L);
        this.feePolicy = FeePolicy.FEE_GAS_PRICE;
    }

    private static EtctoEthMain instance = new EtctoEthMain();

    public static CoinType get() {
        return instance;
    }
}
