/*
 * Holds one address-book entry as three strings: a coin address, its coin type and a free-text
 * remark. Each has a plain getter and setter with no checks, and Serializable lets the entry
 * travel as a serialized object.
 */
package com.daldera.hotwallet.daldera.model.request;

import java.io.Serializable;

public class ContactModel implements Serializable {

    private String coinAddres;
    private String coinType;
    private String remark;

    public String getCoinAddres() {
        return coinAddres;
    }

    public void setCoinAddres(String coinAddres) {
        this.coinAddres = coinAddres;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
