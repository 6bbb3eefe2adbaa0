/*
 * Holds a balance snapshot in a serializable holder whose short-named fields are reached only
 * through descriptive accessors, for example b through getBalance and li through getLedgerIndex.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

public class RippleBalanceInfo implements Serializable {
    /**
     * Sequence and ledger index are longs defaulting to 0; balance, fee, time and type are Strings
     * defaulting to null, left for callers to parse.
     */
    private long s;
    private long li;
    private String t;
    private String ts;
    private String b;
    private String fe;

    public String getFee() {
        return fe;
    }

    public void setFee(String fee) {
        this.fe = fee;
    }

    public String getBalance() {
        return b;
    }

    public void setBalance(String balance) {
        this.b = balance;
    }

    public String getTime() {
        return ts;
    }

    public void setTime(String time) {
        this.ts = time;
    }

    public long getSequence() {
        return s;
    }

    public void setSequence(long sequence) {
        this.s = sequence;
    }

    public long getLedgerIndex() {
        return li;
    }

    public void setLedgerIndex(long ledgerIndex) {
        this.li = ledgerIndex;
    }

    public String getType() {
        return t;
    }

    public void setType(String type) {
        this.t = type;
    }
}
