package com.talravia.core.coins.families;

import com.talravia.core.coins.CoinType;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.families.bitcoin.BitAddress;

/**
 * Coins with Bitcoin's addresses (base58 with a version and a checksum) and transactions.
 */
public abstract class BitFamily extends CoinType {
    {
        family = Families.BITCOIN;
    }

    @Override
    public BitAddress newAddress(String addressStr) throws AddressMalformedException {
        return BitAddress.from(this, addressStr);
    }
}
