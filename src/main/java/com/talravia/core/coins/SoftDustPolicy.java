package com.talravia.core.coins;

/**
 * Applied together with softDustLimit. Every coin shown here uses
 * AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT.
 */
public enum SoftDustPolicy {
    BASE_FEE_FOR_EACH_SOFT_DUST_TXO,
    AT_LEAST_BASE_FEE_IF_SOFT_DUST_TXO_PRESENT,
    NO_POLICY,  // Don't care about soft dust policy for this coin, just use the FeePolicy
}
