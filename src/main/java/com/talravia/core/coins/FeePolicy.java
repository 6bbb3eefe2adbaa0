package com.talravia.core.coins;

/**
 * Chooses how feeValue is applied. The ETH-family coins here use FEE_GAS_PRICE.
 */
public enum FeePolicy {
    FEE_PER_KB,
    FLAT_FEE,
    FEE_GAS_PRICE,      //for eth, etc
}
