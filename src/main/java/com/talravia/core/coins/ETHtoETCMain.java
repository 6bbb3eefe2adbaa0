/*
 * Singleton Ethereum-family coin definition named as ETH but carrying the ETC coin ID and BIP44
 * index 61.
 */
package com.talravia.core.coins;

import com.talravia.core.base.DalderaCoinID;
import com.talravia.core.coins.families.EthFamily;

public class ETHtoETCMain extends EthFamily {

    private ETHtoETCMain() {
        this.id = "ethtoetcc.main";
        this.name = "ETH(EthtoEtc)";
        this.symbol = "ETH(EthtoEtc)";
        this.cnName = "以太坊到以太经典";
        this.uriScheme = "ethtoetc";
        this.coinID = DalderaCoinID.ID_ETC;
        this.bip44Index = 61;
        this.unitExponent = 8;
        // 22 * 1,000,000,000 = 22,000,000,000, treated as a gas price because feePolicy is
        // FEE_GAS_PRICE.
        this.feeValue = this.value(22L*1000000000);
        this.minNonDust = this.value(10000L);
        this.feePolicy = FeePolicy.FEE_GAS_PRICE;
    }

    private static ETHtoETCMain instance = new ETHtoETCMain();

    public static CoinType get() {
        return instance;
    }
}
