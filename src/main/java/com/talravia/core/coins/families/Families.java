package com.talravia.core.coins.families;

/**
 * The family a coin belongs to: coins of one family share address and transaction formats.
 */
public enum Families {
    BITCOIN,
    PEERCOIN,
    ETHEREUM,
    NXT,
}
