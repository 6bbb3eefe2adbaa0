package com.talravia.core.network;

/**
 * Status of a watched address as the server reports it; passed to TransactionEventListener.
 */
public class AddressStatus {
}
