/*
 * Defines the one Ethereum main-network coin type on EthFamily, whose newAddress checks for 40 hex
 * digits; get() returns the instance built when the class loads, without locking.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.EthFamily;

public class EthereumMain extends EthFamily {

    private EthereumMain() {
        this.id = "ethereum.main";
        this.name = "Ethereum";
        this.symbol = "ETH";
        this.cnName = "以太坊";
        this.uriScheme = "ethereum";
        this.coinID = DalderaCoinID.ID_ETH;
        this.bip44Index = 60;
        this.unitExponent = 8;
        // Gas price 22 × 10^9 base units, as EtctoEthMain and ETHtoETCMain.
        this.feeValue = this.value(22L*1000000000);
        // With unitExponent 8, minNonDust of 10000 base units is 0.0001 ETH.
        this.minNonDust = this.value(10000L);
        this.feePolicy = FeePolicy.FEE_GAS_PRICE;
    }

    private static EthereumMain instance = new EthereumMain();

    public static CoinType get() {
        return instance;
    }
}
