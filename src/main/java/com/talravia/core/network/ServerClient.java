package com.talravia.core.network;

/**
 * Connection of a coin to its servers; only its history entry type is used.
 */
public class ServerClient {

    /**
     * One transaction of an address history, passed to TransactionEventListener.
     */
    public static class HistoryTx {
    }
}
