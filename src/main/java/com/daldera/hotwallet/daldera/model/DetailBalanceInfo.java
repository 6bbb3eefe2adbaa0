/*
 * Collects the results of a balance breakdown in one serializable holder: send and receive amounts
 * as Strings, two int counters, and four lists of UnspentOutputsBean. There is no constructor
 * logic, so every field starts as null or 0 and is filled only through setters. Getters return the
 * stored references unchanged.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;
import java.util.List;

public class DetailBalanceInfo implements Serializable {
    private String sendAmount;
    private String receiveAmount;
    /**
     * The counters are independent of the lists: nothing here keeps sendutxonum or getutxonum
     * equal to the size of any list, so whoever sets one must update the other.
     */
    private int sendutxonum;
    private int getutxonum;
    /**
     * Setters keep the caller's list reference rather than a copy, so later changes to that list
     * show through the getter.
     */
    private List<UnspentOutputsBean>  changeUtxo;
    private List<UnspentOutputsBean>  utxo;
    private List<UnspentOutputsBean>  changeUtxo_ok;
    private List<UnspentOutputsBean>  changeUtxo_zl;

    public int getSendutxonum() {
        return sendutxonum;
    }

    public void setSendutxonum(int sendutxonum) {
        this.sendutxonum = sendutxonum;
    }

    public int getGetutxonum() {
        return getutxonum;
    }

    public void setGetutxonum(int getutxonum) {
        this.getutxonum = getutxonum;
    }

    public List<UnspentOutputsBean> getChangeUtxo_ok() {
        return changeUtxo_ok;
    }

    public void setChangeUtxo_ok(List<UnspentOutputsBean> changeUtxo_ok) {
        this.changeUtxo_ok = changeUtxo_ok;
    }

    public List<UnspentOutputsBean> getChangeUtxo_zl() {
        return changeUtxo_zl;
    }

    public void setChangeUtxo_zl(List<UnspentOutputsBean> changeUtxo_zl) {
        this.changeUtxo_zl = changeUtxo_zl;
    }

    public String getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(String sendAmount) {
        this.sendAmount = sendAmount;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public List<UnspentOutputsBean> getChangeUtxo() {
        return changeUtxo;
    }

    public void setChangeUtxo(List<UnspentOutputsBean> changeUtxo) {
        this.changeUtxo = changeUtxo;
    }

    public List<UnspentOutputsBean> getUtxo() {
        return utxo;
    }

    public void setUtxo(List<UnspentOutputsBean> utxo) {
        this.utxo = utxo;
    }
}
