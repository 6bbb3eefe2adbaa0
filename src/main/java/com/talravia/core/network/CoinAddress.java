package com.talravia.core.network;

import com.talravia.core.coins.CoinType;
import com.talravia.stratumj.ServerAddress;

import java.util.Arrays;
import java.util.List;

/**
 * The Stratum servers of one coin type; index 0 is the primary server, the next ones the fallbacks.
 */
public class CoinAddress {
    private final CoinType type;
    private final List<ServerAddress> addresses;

    public CoinAddress(CoinType type, ServerAddress... addresses) {
        this.type = type;
        this.addresses = Arrays.asList(addresses);
    }

    public CoinType getType() {
        return type;
    }

    public List<ServerAddress> getAddresses() {
        return addresses;
    }
}
