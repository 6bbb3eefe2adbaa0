package com.talravia.core.network.interfaces;

/**
 * Interface for a class or object to monitor the setup and tear-down of connections to the
 * blockchain network.
 *
 */
public interface ConnectionEventListener {
    /**
     * Receives the connection that was just set up; onDisconnect receives none.
     */
    void onConnection(BlockchainConnection blockchainConnection);
    void onDisconnect();
}
