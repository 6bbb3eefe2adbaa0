package com.talravia.core.coins;

import java.io.Serializable;

/**
 * The kind of a {@link Value}: a coin ({@link CoinType}) or a fiat currency ({@link FiatType}).
 */
public interface ValueType extends Serializable {
    String getSymbol();

    /**
     * Number of decimal places of one whole unit, e.g. 8 for one bitcoin in satoshis.
     */
    int getUnitExponent();
}
