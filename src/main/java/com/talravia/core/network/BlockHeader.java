package com.talravia.core.network;

/**
 * A block header the server announces; passed to TransactionEventListener.
 */
public class BlockHeader {
}
