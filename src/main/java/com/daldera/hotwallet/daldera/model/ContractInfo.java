package com.daldera.hotwallet.daldera.model;

/**
 * 代币转账数据: the payee and the amount (both hex) read from a token transfer's input data.
 */
public class ContractInfo {
    private String address;
    private String amount;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
