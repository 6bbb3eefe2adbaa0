/*
 * Holds descriptive information about one coin as a serializable value object: a CoinType key plus
 * eleven free-text String attributes. The single constructor sets every field at once. After that,
 * each field has a plain getter and setter with no validation, conversion or derived state, so
 * callers read back exactly what was passed in.
 */
package com.daldera.hotwallet.daldera.model;

import com.talravia.core.coins.CoinType;

import java.io.Serializable;

public class CoinInfoModel implements Serializable {
    private CoinType cointype;
    private String engname;
    /**
     * Values that read as quantities or times, such as blocktime, blockreward and totalnum, are
     * kept as Strings, so no parsing happens here. Any arithmetic or sorting on them is left to
     * the caller, and a malformed value is stored without complaint.
     */
    private String blocktime;
    private String cnname;
    private String developer;
    private String releasedata;
    private String characteristic;
    private String coinmsg;
    private String blockreward;
    private String totalnum;
    private String deficiencies;
    private String algorithm;

    /**
     * With no no-argument constructor, every instance must be built with all twelve values. The
     * eleven String parameters are positional and share one type, so swapping two of them (for
     * example cnname and engname) still compiles and only shows up as wrong text. Null is accepted
     * for every argument.
     */
    public CoinInfoModel(CoinType cointype,String engname, String blocktime, String cnname, String developer, String releasedata, String characteristic, String coinmsg,
                         String blockreward, String totalnum, String deficiencies, String algorithm) {
        this.cointype = cointype;
        this.engname = engname;
        this.blocktime = blocktime;
        this.cnname = cnname;
        this.developer = developer;
        this.releasedata = releasedata;
        this.characteristic = characteristic;
        this.coinmsg = coinmsg;
        this.blockreward = blockreward;
        this.totalnum = totalnum;
        this.deficiencies = deficiencies;
        this.algorithm = algorithm;
    }

    public CoinType getCointype() {
        return cointype;
    }

    public void setCointype(CoinType cointype) {
        this.cointype = cointype;
    }

    public String getEngname() {
        return engname;
    }

    public void setEngname(String engname) {
        this.engname = engname;
    }

    public String getBlocktime() {
        return blocktime;
    }

    public void setBlocktime(String blocktime) {
        this.blocktime = blocktime;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getReleasedata() {
        return releasedata;
    }

    public void setReleasedata(String releasedata) {
        this.releasedata = releasedata;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }

    public String getCoinmsg() {
        return coinmsg;
    }

    public void setCoinmsg(String coinmsg) {
        this.coinmsg = coinmsg;
    }

    public String getBlockreward() {
        return blockreward;
    }

    public void setBlockreward(String blockreward) {
        this.blockreward = blockreward;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public String getDeficiencies() {
        return deficiencies;
    }

    public void setDeficiencies(String deficiencies) {
        this.deficiencies = deficiencies;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
