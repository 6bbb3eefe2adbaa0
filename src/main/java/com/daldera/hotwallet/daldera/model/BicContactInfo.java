/*
 * Plain holder for one watched contact: a name and an address tied to a coin type, with a status
 * flag and a balance kept as text. Because it is Serializable, it can be put in an Intent extra
 * whole, which also requires its CoinType to serialize.
 */
package com.daldera.hotwallet.daldera.model;

import com.talravia.core.coins.CoinType;

import java.io.Serializable;

/**
 * 联系人(监控地址): one row of contact_list. It travels in Intents, so it stays Serializable.
 */
public class BicContactInfo implements Serializable {
    private int id;
    private String name;
    private String address;
    private CoinType cointype;
    private int status;// 地址是否激活
    /**
     * The balance is kept as text, and nothing in this class parses it.
     */
    private String amount;// 余额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public CoinType getCointype() {
        return cointype;
    }

    public void setCointype(CoinType cointype) {
        this.cointype = cointype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
