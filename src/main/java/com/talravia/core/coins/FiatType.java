/*
 * Keeps one FiatType per currency code: get() looks the code up in a shared map and creates and
 * stores a type only on the first request, so later calls return the same object. Equality and
 * hashing use the code alone.
 */
package com.talravia.core.coins;

import java.util.HashMap;
import java.util.Map;

import org.bitcoinj.utils.Fiat;

/**
 * A fiat currency, one instance per currency code. Amounts use the same smallest unit as bitcoinj's
 * {@link Fiat}.
 */
public class FiatType implements ValueType {
    /**
     * Guarded by the synchronized get(). Nothing removes entries, so the map grows with each new
     * code.
     */
    private static final Map<String, FiatType> types = new HashMap<>();

    private final String currencyCode;

    private FiatType(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public static synchronized FiatType get(String currencyCode) {
        FiatType type = types.get(currencyCode);
        if (type == null) {
            type = new FiatType(currencyCode);
            types.put(currencyCode, type);
        }
        return type;
    }

    @Override
    public String getSymbol() {
        return currencyCode;
    }

    @Override
    public int getUnitExponent() {
        return Fiat.SMALLEST_UNIT_EXPONENT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FiatType && currencyCode.equals(((FiatType) o).currencyCode);
    }

    @Override
    public int hashCode() {
        return currencyCode.hashCode();
    }
}
