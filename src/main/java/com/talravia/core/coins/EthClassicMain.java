/*
 * Defines the one Ethereum Classic coin type on EthFamily, which checks its hex addresses; get()
 * returns the instance built when the class loads, without locking.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.EthFamily;

public class EthClassicMain extends EthFamily {

    private EthClassicMain() {
        this.id = "ethclassic.main";
        this.name = "Ethereum Classic";
        this.symbol = "ETC";
        this.cnName = "以太经典";
        this.uriScheme = "ethereumclassic";
        this.coinID = DalderaCoinID.ID_ETC;
        this.bip44Index = 61;
        this.unitExponent = 8;
        // Gas price 22 × 10^9 base units, as EtctoEthMain and ETHtoETCMain.
        this.feeValue = this.value(22L*1000000000);
        // With unitExponent 8, minNonDust of 10000 base units is 0.0001 ETC.
        this.minNonDust = this.value(10000L);
        this.feePolicy = FeePolicy.FEE_GAS_PRICE;
    }

    private static EthClassicMain instance = new EthClassicMain();

    public static CoinType get() {
        return instance;
    }
}
