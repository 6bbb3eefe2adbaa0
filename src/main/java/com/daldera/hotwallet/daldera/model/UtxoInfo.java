/*
 * Groups an address's unspent outputs as a list of UtxoBean together with fee, time and type
 * Strings, using the same short-field, descriptive-accessor layout as RippleBalanceInfo.
 */
package com.daldera.hotwallet.daldera.model;

import java.util.List;

public class UtxoInfo {

    private String a;
    /**
     * The list is stored by reference and stays null until setUnspentList runs, so callers must
     * check it before iterating.
     */
    private List<UtxoBean> u;
    private String fe;
    private String ts;
    private String t;

    public String getFee() {
        return fe;
    }

    public void setFee(String fee) {
        this.fe = fee;
    }

    public String getTime() {
        return ts;
    }

    public void setTime(String time) {
        this.ts = time;
    }

    public String getType() {
        return t;
    }

    public void setType(String type) {
        this.t = type;
    }

    public String getAddress() {
        return a;
    }

    public void setAddress(String address) {
        this.a = address;
    }

    public List<UtxoBean> getUnspentList() {
        return u;
    }

    public void setUnspentList(List<UtxoBean> unspentList) {
        this.u = unspentList;
    }
}
