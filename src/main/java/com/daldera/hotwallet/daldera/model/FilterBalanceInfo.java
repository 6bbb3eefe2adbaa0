/*
 * Pairs a CoinType with its balance String through public fields, without accessors.
 */
package com.daldera.hotwallet.daldera.model;

import com.talravia.core.coins.CoinType;

public class FilterBalanceInfo {
   public CoinType type;
   public String balance;
}
