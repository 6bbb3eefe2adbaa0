/*
 * Holds one ETH transaction lookup result with every field as a string, so numbers stay in
 * whatever text form the node or parser produced and callers must convert them. A null block marks
 * a pending transaction. tx can only be set through this class, and time has a getter but no
 * setter here.
 */
package com.daldera.hotwallet.daldera.model;

/**
 * eth_getTransactionByHash result as text. block stays null while the transaction is pending.
 */
public class EthTxMsgModel {
    private String tx;
    private String block;
    private String blockHash;
    private String from;
    /**
     * sendto is the recipient address; from is the sender.
     */
    private String sendto;
    private String amount;
    private String nonce;
    private String gasPrice;
    private String gaslimit;
    private String time;

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getBlockHash() {
        return blockHash;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getGaslimit() {
        return gaslimit;
    }

    public void setGaslimit(String gaslimit) {
        this.gaslimit = gaslimit;
    }

    public String getTime() {
        return time;
    }
}
