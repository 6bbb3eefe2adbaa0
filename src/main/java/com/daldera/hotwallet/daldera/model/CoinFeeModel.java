/*
 * Holds one coin's standard, low and high fee as strings, keyed by a coin type name; the values
 * are not parsed here, so readers must convert them to numbers themselves. cointype can be set but
 * not read back through this class.
 */
package com.daldera.hotwallet.daldera.model;

/**
 * One coin's fees as text, as kept in the coin fee table.
 */
public class CoinFeeModel {
    private String cointype;
    private String fee;
    private String lowfee;
    private String highfee;

    public void setCointype(String cointype) {
        this.cointype = cointype;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getLowfee() {
        return lowfee;
    }

    public void setLowfee(String lowfee) {
        this.lowfee = lowfee;
    }

    public String getHighfee() {
        return highfee;
    }

    public void setHighfee(String highfee) {
        this.highfee = highfee;
    }
}
