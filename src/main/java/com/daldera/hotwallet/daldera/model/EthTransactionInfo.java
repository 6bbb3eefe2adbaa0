/*
 * Carries the decoded fields of an ETH/ETC transaction: nonce, gas price, gas limit, recipient and
 * value. The numbers are BigInteger, so quantities wider than a long fit without overflow.
 * contractInfo can only be written through this class and stays null unless set.
 */
package com.daldera.hotwallet.daldera.model;

import java.math.BigInteger;

/**
 * A signed ETH/ETC transaction as decoded by EthParseUtil. contractInfo is set only for token
 * transfers.
 */
public class EthTransactionInfo {
    private BigInteger nonce;
    private BigInteger gasPrice;
    private BigInteger gasLimit;
    private String receiveAddress;
    private BigInteger value;
    private ContractInfo contractInfo;

    public BigInteger getNonce() {
        return nonce;
    }

    public void setNonce(BigInteger nonce) {
        this.nonce = nonce;
    }

    public BigInteger getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(BigInteger gasPrice) {
        this.gasPrice = gasPrice;
    }

    public BigInteger getGasLimit() {
        return gasLimit;
    }

    public void setGasLimit(BigInteger gasLimit) {
        this.gasLimit = gasLimit;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public BigInteger getValue() {
        return value;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }
}
