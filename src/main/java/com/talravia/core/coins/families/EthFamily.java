/*
 * Marks its coins as the Ethereum family and gives them a newAddress that accepts only strings
 * passing isEthAddress, throwing AddressMalformedException otherwise.
 */
package com.talravia.core.coins.families;

import com.talravia.core.coins.CoinType;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.families.ethereum.EthAddress;

/**
 * Ethereum-style coins: 20-byte hex addresses ("0x" + 40 hex digits).
 */
public abstract class EthFamily extends CoinType {
    {
        family = Families.ETHEREUM;
    }

    public static boolean isEthAddress(String addressStr) {
        // Only a lowercase 0x prefix is stripped; with 0X the string is 42 characters and fails
        // the 40-digit match.
        String hex = addressStr.startsWith("0x") ? addressStr.substring(2) : addressStr;
        return hex.matches("[0-9a-fA-F]{40}");
    }

    @Override
    public EthAddress newAddress(String addressStr) throws AddressMalformedException {
        if (!isEthAddress(addressStr)) {
            throw new AddressMalformedException("Not an Ethereum address: " + addressStr);
        }
        return new EthAddress(this, addressStr);
    }
}
