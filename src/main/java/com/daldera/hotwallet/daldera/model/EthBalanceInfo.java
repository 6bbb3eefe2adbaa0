package com.daldera.hotwallet.daldera.model;

/**
 * ETH/ETC balance data for the cold wallet QR. Gson writes the field names as the JSON keys:
 * b balance, n nonce, cb token balance, c contract address, ts time, t tag, u gas used,
 * g gas price, l gas limit. Fields left null are omitted.
 */
public class EthBalanceInfo {
    private String b;
    private String n;
    private String cb;
    private String c;
    private String ts;
    private String t;
    private String u;
    private String g;
    private String l;

    public void setB(String b) {
        this.b = b;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setG(String g) {
        this.g = g;
    }

    public void setL(String l) {
        this.l = l;
    }
}
