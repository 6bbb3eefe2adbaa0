/*
 * Static helpers that resolve a currency code to its FiatType and then delegate to the matching
 * Value factory.
 */
package com.talravia.core.coins;

import org.bitcoinj.utils.Fiat;

/**
 * Class to specify fiat value.
 */
public class FiatValue {
    public static Value valueOf(String currencyCode, long units) {
        return Value.valueOf(FiatType.get(currencyCode), units);
    }

    public static Value valueOf(String currencyCode, int coins, int cents) {
        return Value.valueOf(FiatType.get(currencyCode), coins, cents);
    }

    /**
     * bitcoinj Fiat keeps its amount in smallest units, so getValue feeds the units overload
     * directly.
     */
    public static Value valueOf(Fiat fiat) {
        return valueOf(fiat.currencyCode, fiat.getValue());
    }

    public static Value parse(String currencyCode, String str) {
        return Value.parse(FiatType.get(currencyCode), str);
    }
}
