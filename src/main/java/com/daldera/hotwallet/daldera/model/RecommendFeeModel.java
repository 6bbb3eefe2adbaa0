/*
 * Pairs a CoinType with a recommended fee String, a symmbol String and an int image value, as a
 * mutable serializable holder filled only through setters.
 */
package com.daldera.hotwallet.daldera.model;

import com.talravia.core.coins.CoinType;

import java.io.Serializable;

public class RecommendFeeModel implements Serializable{
    private CoinType cointype;
    /**
     * Despite its name, imgurl holds an int rather than a String, and it reads 0 when never set.
     */
    private int imgurl;
    private String symmbol;
    private  String fee;

    public CoinType getCointype() {
        return cointype;
    }

    public void setCointype(CoinType cointype) {
        this.cointype = cointype;
    }

    public int getImgurl() {
        return imgurl;
    }

    public void setImgurl(int imgurl) {
        this.imgurl = imgurl;
    }

    public String getSymmbol() {
        return symmbol;
    }

    public void setSymmbol(String symmbol) {
        this.symmbol = symmbol;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
