package com.talravia.core.wallet;

import com.talravia.core.coins.CoinType;

import java.io.Serializable;

/**
 * An address of some coin type.
 */
public interface AbstractAddress extends Serializable {
    CoinType getType();

    long getId();
}
