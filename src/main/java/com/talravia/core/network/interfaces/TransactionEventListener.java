package com.talravia.core.network.interfaces;

import com.talravia.core.network.AddressStatus;
import com.talravia.core.network.BlockHeader;
import com.talravia.core.network.ServerClient;

import java.util.List;

/**
 * Interface for a class or object to be notified about transactional activity as the {@code blockchainConnection}
 * monitors the network.
 *
 */
public interface TransactionEventListener<T> {
    /**
     * T is the transaction type chosen by the implementer; history arrives with the address status
     * it belongs to.
     */
    void onTransactionHistory(AddressStatus addressStatus, List<ServerClient.HistoryTx> history);
    void onTransactionBroadcast(T tx);
    /**
     * Called with the same transaction that failed to broadcast.
     */
    void onTransactionBroadcastError(T tx);
    void onTransactionUpdate(T tx);
    void onNewBlock(BlockHeader blockHeader);
    void onBlockUpdate(BlockHeader blockHeader);
    void onAddressStatusUpdate(AddressStatus addressStatus);
}
