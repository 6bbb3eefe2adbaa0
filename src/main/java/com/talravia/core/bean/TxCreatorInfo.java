/*
 * Serializable holder for one transfer target, a destination address and an amount. It has no
 * checks, so either field stays null until set.
 */
package com.talravia.core.bean;

import com.talravia.core.coins.Value;
import com.talravia.core.wallet.AbstractAddress;

import java.io.Serializable;

/**
 * 创建交易信息的一些基本信息，包括转账地址，金额
 */
public class TxCreatorInfo implements Serializable {
    private AbstractAddress address;
    private Value amount;

    public AbstractAddress getAddress() {
        return address;
    }

    public void setAddress(AbstractAddress toAddress) {
        this.address = toAddress;
    }

    public Value getAmount() {
        return amount;
    }

    public void setAmount(Value amount) {
        this.amount = amount;
    }


}
