package com.talravia.core.network;

/**
 * Interface for a class or object that reports the connectivity status
 * of the device.
 *
 */
public interface ConnectivityHelper {
    /**
     * Returns true when the device currently reports a network connection.
     */
    boolean isConnected();
}
