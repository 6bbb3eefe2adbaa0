package com.talravia.core.network.interfaces;

/**
 * A connection to the blockchain network, handed to ConnectionEventListener.onConnection.
 */
public interface BlockchainConnection {
}
