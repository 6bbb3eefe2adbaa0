package com.daldera.hotwallet;

import com.talravia.core.base.CoreCoinBase;
import com.talravia.core.coins.CoinType;

import java.util.List;

/**
 * 热钱包常量
 */
public class Const {
    // 以太坊转账 gas (decimal strings, price in wei): 21000 × 22 Gwei = 0.000462 ETH, the fee the
    // send screen reserves
    public static final String ETH_GAS_PRICE = "22000000000";
    public static final String ETH_GAS_LIMIT = "21000";

    public static final List<CoinType> SUPPORTED_COINS = CoreCoinBase.getCoinList();

    public static final String ARG_QR_STR = "arg_qr_str";
}
