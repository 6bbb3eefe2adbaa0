/*
 * Pairs a Stratum server's host and port, both fixed at construction; StratumClient connects to
 * them, and toString gives the "host:port" text used in its messages.
 */
package com.talravia.stratumj;

import java.io.Serializable;

/**
 * Host and port of one Stratum (Electrum) server.
 */
public class ServerAddress implements Serializable {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
