/*
 * Pairs a CoinType with an int icon value plus an optional fee, numeric id and note, as a mutable
 * serializable holder with plain accessors.
 */
package com.daldera.hotwallet.daldera.model;

import com.talravia.core.coins.CoinType;

import java.io.Serializable;

public class CoinMsgModel implements Serializable {
    private CoinType coinType;
    private int iconRes;
    private String fee;
    private int coinid;
    private String note;

    /**
     * Sets only coinType and iconRes. Fee and note stay null and coinid stays 0 until their
     * setters run, so readers must allow for those defaults.
     */
    public CoinMsgModel(CoinType coinType, int iconRes) {
        this.coinType = coinType;
        this.iconRes = iconRes;
    }

    public CoinMsgModel() {
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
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
