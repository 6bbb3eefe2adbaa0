package com.talravia.core.coins;

import java.io.Serializable;
import java.math.BigDecimal;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Monetary;

/**
 * An amount of a coin or a fiat currency, counted in the smallest unit of its type.
 */
public class Value implements Monetary, Serializable {
    public final ValueType type;
    public final long value;

    private Value(ValueType type, long units) {
        this.type = type;
        this.value = units;
    }

    public static Value valueOf(ValueType type, long units) {
        return new Value(type, units);
    }

    /**
     * Whole units plus hundredths, e.g. (type, 1, 50) is 1.50.
     */
    public static Value valueOf(ValueType type, int coins, int cents) {
        long oneCoin = BigDecimal.ONE.movePointRight(type.getUnitExponent()).longValue();
        long oneCent = BigDecimal.ONE.movePointRight(type.getUnitExponent() - 2).longValue();
        return new Value(type, coins * oneCoin + cents * oneCent);
    }

    /**
     * Takes the satoshi count of the coin unchanged.
     */
    public static Value valueOf(ValueType type, Coin coin) {
        return new Value(type, coin.value);
    }

    /**
     * Reads a decimal amount in whole units, e.g. "1.5" of an 8-decimal coin is 150000000.
     * More decimals than the type has throw IllegalArgumentException.
     */
    public static Value parse(ValueType type, String str) {
        try {
            long units = new BigDecimal(str).movePointRight(type.getUnitExponent()).toBigIntegerExact().longValue();
            return new Value(type, units);
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int smallestUnitExponent() {
        return type.getUnitExponent();
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public int signum() {
        return Long.signum(value);
    }

    public boolean isNegative() {
        return value < 0;
    }
}
