package com.talravia.core.util;

import com.talravia.core.base.CoreCoinBase;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.coins.families.EthFamily;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.families.bitcoin.BitAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Address detection and amount formatting shared by the screens.
 */
public class GenericUtils {
    private static final MonetaryFormat PLAIN_FORMAT = new MonetaryFormat().noCode();

    /**
     * The coins of CoreCoinBase.getCoinList() whose address this is. Throws when the text is
     * neither an Ethereum address nor base58 with a valid checksum (as Ripple and NEM addresses).
     */
    public static List<CoinType> getPossibleTypes(String address) throws AddressMalformedException {
        if (!EthFamily.isEthAddress(address)) {
            BitAddress.decode(address, new int[1]);
        }
        List<CoinType> possibleTypes = new ArrayList<>();
        for (CoinType type : CoreCoinBase.getCoinList()) {
            try {
                type.newAddress(address);
                possibleTypes.add(type);
            } catch (AddressMalformedException e) {
                // an address of another coin
            }
        }
        return possibleTypes;
    }

    /**
     * The amount in whole units of its own type, without symbol, e.g. "0.0001".
     */
    public static String formatValue(Value value) {
        return PLAIN_FORMAT.format(value, value.smallestUnitExponent()).toString();
    }

    /**
     * The amount in whole units of type, without symbol.
     */
    public static String formatCoinValue(CoinType type, Value value) {
        return PLAIN_FORMAT.format(value, type.getUnitExponent()).toString();
    }
}
