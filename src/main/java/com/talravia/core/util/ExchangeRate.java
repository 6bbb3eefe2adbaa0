package com.talravia.core.util;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.coins.ValueType;

import java.io.Serializable;

import org.bitcoinj.core.Coin;

/**
 * ExchangeRate provides an interface for converting values between a source and a destination type.
 *
 */
public interface ExchangeRate extends Serializable {
    ValueType getOtherType(ValueType toType);

    /**
     * Deprecated, so new code should use convert(Value); implementations must still provide both.
     */
    @Deprecated
    Value convert(CoinType toType, Coin amount);

    Value convert(Value value);
    ValueType getSourceType();
    ValueType getDestinationType();

    boolean canConvert(ValueType sourceType, ValueType destinationType);
}
