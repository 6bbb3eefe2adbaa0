/*
 * Serializable data holder pairing a CoinType with an icon resource id. A note and a coin id are
 * filled in later through setters. Serializing an instance also writes coinType, so it succeeds
 * only if that object is serializable.
 */
package com.daldera.hotwallet.hotwallet.base;

import com.talravia.core.coins.CoinType;

import java.io.Serializable;

/**
 *  钱包币种模型类
 */
public class CoinMsgModel implements Serializable{

    private String note;

    private int coinid;

    private int iconRes;

    private CoinType coinType;

    /**
     * Leaves note null and coinid zero until their setters are called.
     */
    public CoinMsgModel(CoinType coinType, int iconRes){
        this.coinType = coinType;
        this.iconRes = iconRes;
    }

    /**
     * Leaves every field at its default (null or zero) for setter-based filling.
     */
    public CoinMsgModel() {

    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }



    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCoinid() {
        return coinid;
    }

    public void setCoinid(int coinid) {
        this.coinid = coinid;
    }

    public CoinType getCoinType() {
        return coinType;
    }

    public void setCoinType(CoinType coinType) {
        this.coinType = coinType;
    }
}
