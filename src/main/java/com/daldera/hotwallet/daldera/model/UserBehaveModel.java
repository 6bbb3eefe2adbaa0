/*
 * Holds ten Strings in a serializable holder: coin id, address, sum, time and type, statistics and
 * system types, phonemsg, uid and transaction id. None of them is parsed or validated, so numeric
 * or time values such as coinSum and coinTime come back exactly as set.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

public class UserBehaveModel implements Serializable {
    private String coinId;
    private String coinAddress;
    private String coinSum;
    private String coinTime;
    /**
     * coinType here is a String, unlike the CoinType enum-like type used by the other models, so
     * converting between the two is up to the caller.
     */
    private String coinType;
    private String statiscType;//统计类型
    private String systemType;//系统类型
    private String phonemsg;
    private String uid;
    private String txId;

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getPhonemsg() {
        return phonemsg;
    }

    public void setPhonemsg(String phonemsg) {
        this.phonemsg = phonemsg;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getStatiscType() {
        return statiscType;
    }

    public void setStatiscType(String statiscType) {
        this.statiscType = statiscType;
    }

    /**
     * getCoinID/setCoinID are aliases of getCoinId/setCoinId and share the coinId field, so a
     * value written through either pair reads back through both.
     */
    public String getCoinID() {
        return coinId;
    }

    public void setCoinID(String coinID) {
        this.coinId = coinID;
    }

    public String getCoinAddress() {
        return coinAddress;
    }

    public void setCoinAddress(String coinAddress) {
        this.coinAddress = coinAddress;
    }

    public String getCoinSum() {
        return coinSum;
    }

    public void setCoinSum(String coinSum) {
        this.coinSum = coinSum;
    }

    public String getCoinTime() {
        return coinTime;
    }

    public void setCoinTime(String coinTime) {
        this.coinTime = coinTime;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
