package com.daldera.hotwallet.daldera.model;

/**
 * One Electrum history or mempool entry. height is 0 or below for unconfirmed transactions.
 */
public class HistoryBean {
    private String tx_hash;
    private long height;

    public String getTx_hash() {
        return tx_hash;
    }

    public void setTx_hash(String tx_hash) {
        this.tx_hash = tx_hash;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
