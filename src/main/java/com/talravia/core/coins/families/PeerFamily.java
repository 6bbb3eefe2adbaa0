/*
 * Marks its coins as the Peercoin family in an instance initializer, which runs before any
 * subclass constructor body, and reads addresses through BitAddress.from with the coin itself, as
 * BitFamily does.
 */
package com.talravia.core.coins.families;

import com.talravia.core.coins.CoinType;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.families.bitcoin.BitAddress;

/**
 * Peercoin-style coins: Bitcoin addresses, transactions with a time field.
 */
public abstract class PeerFamily extends CoinType {
    {
        family = Families.PEERCOIN;
    }

    @Override
    public BitAddress newAddress(String addressStr) throws AddressMalformedException {
        return BitAddress.from(this, addressStr);
    }
}
