/*
 * Describes one unspent output with five short-named fields reached only through descriptive
 * accessors: h via getTxHash, n via getIndex, m via getAmount, s via getScript and f via getFork.
 */
package com.daldera.hotwallet.daldera.model;

public class UtxoBean {
    private String f;
    private String h;
    /**
     * The index n is an int defaulting to 0, while the amount m stays a String for the caller to
     * parse.
     */
    private int n;
    private String m;
    private String s;

    public String getTxHash() {
        return h;
    }

    public void setTxHash(String txHash) {
        this.h = txHash;
    }

    public int getIndex() {
        return n;
    }

    public void setIndex(int index) {
        this.n = index;
    }

    public String getAmount() {
        return m;
    }

    public void setAmount(String amount) {
        this.m = amount;
    }

    public String getScript() {
        return s;
    }

    public void setScript(String script) {
        this.s = script;
    }

    public String getFork() {
        return f;
    }

    public void setFork(String fork) {
        this.f = fork;
    }
}
