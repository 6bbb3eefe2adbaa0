package com.talravia.core.util;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.bitcoinj.core.Monetary;

/**
 * Formats and parses amounts of any coin, with the number of decimals given per call (bitcoinj's
 * MonetaryFormat knows only Bitcoin's 8). Immutable: each setter returns a changed copy.
 */
public final class MonetaryFormat {
    private static final String DECIMALS_PADDING = "0000000000000000";
    private static final int MIN_DECIMALS = 2;

    private final char negativeSign;
    private final char positiveSign;
    private final char decimalMark = '.';
    private final boolean code;

    public MonetaryFormat() {
        this('-', (char) 0, true);
    }

    private MonetaryFormat(char negativeSign, char positiveSign, boolean code) {
        this.negativeSign = negativeSign;
        this.positiveSign = positiveSign;
        this.code = code;
    }

    /**
     * Leaves out the currency symbol that otherwise comes first ("BTC 1.50").
     */
    public MonetaryFormat noCode() {
        return new MonetaryFormat(negativeSign, positiveSign, false);
    }

    public MonetaryFormat negativeSign(char negativeSign) {
        return new MonetaryFormat(negativeSign, positiveSign, code);
    }

    /**
     * Sign put before amounts that are not negative; 0 for none.
     */
    public MonetaryFormat positiveSign(char positiveSign) {
        return new MonetaryFormat(negativeSign, positiveSign, code);
    }

    /**
     * Writes the amount in whole units, moving the decimal point left by smallestUnitExponent,
     * with at least two decimals and no trailing zeros beyond them: 150000000 at 8 gives "1.50".
     */
    public CharSequence format(Monetary monetary, int smallestUnitExponent) {
        BigDecimal amount = new BigDecimal(BigInteger.valueOf(monetary.getValue()).abs(), smallestUnitExponent)
                .stripTrailingZeros();
        if (amount.scale() < MIN_DECIMALS) {
            amount = amount.setScale(MIN_DECIMALS);
        }
        StringBuilder str = new StringBuilder(amount.toPlainString().replace('.', decimalMark));
        if (monetary.signum() < 0) {
            str.insert(0, negativeSign);
        } else if (positiveSign != 0) {
            str.insert(0, positiveSign);
        }
        if (code && monetary instanceof Value) {
            str.insert(0, ((Value) monetary).type.getSymbol() + " ");
        }
        return str;
    }

    /**
     * Reads an amount in whole units of type; decimals beyond the coin's are dropped. Throws
     * NumberFormatException on anything but digits, one decimal mark and a leading sign.
     */
    public Value parse(CoinType type, String str) throws NumberFormatException {
        return Value.valueOf(type, parseValue(str, type.getUnitExponent()));
    }

    private long parseValue(String str, int smallestUnitExponent) {
        if (str.isEmpty()) throw new NumberFormatException("empty string");

        char first = str.charAt(0);
        if (first == negativeSign || first == positiveSign) {
            str = str.substring(1);
        }

        String numbers;
        String decimals;
        int decimalMarkIndex = str.indexOf(decimalMark);
        if (decimalMarkIndex != -1) {
            numbers = str.substring(0, decimalMarkIndex);
            decimals = (str + DECIMALS_PADDING).substring(decimalMarkIndex + 1);
            if (decimals.indexOf(decimalMark) != -1) {
                throw new NumberFormatException("more than one decimal mark");
            }
        } else {
            numbers = str;
            decimals = DECIMALS_PADDING;
        }

        String units = numbers + decimals.substring(0, smallestUnitExponent);
        for (char c : units.toCharArray()) {
            if (!Character.isDigit(c)) throw new NumberFormatException("illegal character: " + c);
        }

        long value = Long.parseLong(units);
        if (first == negativeSign) {
            value = -value;
        }
        return value;
    }
}
