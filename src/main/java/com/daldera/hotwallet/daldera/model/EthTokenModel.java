/*
 * Describes one Ethereum-chain token as a mutable serializable holder: names, symbol, contract
 * address, decimals, icon, status, balance and display values are all Strings, plus a local flag.
 * Two overloaded constructors fill different subsets of fields. Six fields (cn, en, sb, a, p,
 * staus) have two accessor pairs, a short one and a descriptive alias, that read and write the
 * same storage.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

public class EthTokenModel implements Serializable {
    private String balance;
    private String staus;
    private String num;
    private String cn;
    private String en;// English name of token
    private String sb;// text of symbol
    private String a;// contract address of eth chain
    /**
     * Decimals are held as a String in p, so any conversion of raw amounts must parse it first; a
     * null or non-numeric value is stored as is.
     */
    private String p;
    private String i;
    private String display;
    private String tokenid;
    private boolean isLocal;
    private String imgurl;

    /**
     * The two constructors take overlapping parameters in different orders. This one puts the
     * names first and the contract address fourth, while the nine-argument one starts with the
     * contract address and puts decimals before symbol. All of them are Strings, so a swapped
     * argument compiles. This form sets i but leaves num and imgurl null.
     */
    public EthTokenModel(String cnName, String enName, String symbol, String contractAddress,
                         String decimals, String icon, String staus, boolean isLocal) {
        this.cn = cnName;
        this.en = enName;
        this.sb = symbol;
        this.a = contractAddress;
        this.p = decimals;
        this.i = icon;
        this.staus = staus;
        this.isLocal = isLocal;
    }

    /**
     * Unlike the eight-argument form, this one fills num and imgurl and leaves i null. Balance,
     * display and tokenid stay null in both forms.
     */
    public EthTokenModel(String contractAddress, String cnName, String enName, String decimals,
                         String symbol, String num, String imgurl, String staus, boolean isLocal) {

        this.cn = cnName;
        this.en = enName;
        this.a = contractAddress;
        this.p = decimals;
        this.sb = symbol;
        this.num = num;
        this.imgurl = imgurl;
        this.staus = staus;
        this.isLocal = isLocal;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Leaves every String null and isLocal false, for callers that populate the object through
     * setters.
     */
    public EthTokenModel() {
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getStaus() {
        return staus;
    }

    public void setStaus(String staus) {
        this.staus = staus;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Lower-case alias of getStaus/setStaus; both pairs share the staus field, just as
     * getCnName/getCn, getSymbol/getSb, getContractAddress/getA and getDecimals/getP share theirs.
     */
    public String getstaus() {
        return staus;
    }

    public void setstaus(String staus) {
        this.staus = staus;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getI() {
        return i;
    }

    public void setI(String icon) {
        this.i = icon;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cnName) {
        this.cn = cnName;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String enName) {
        this.en = enName;
    }

    public String getSb() {
        return sb;
    }

    public void setSb(String symbol) {
        this.sb = symbol;
    }

    public String getA() {
        return a;
    }

    public void setA(String contractAddress) {
        this.a = contractAddress;
    }

    public String getP() {
        return p;
    }

    public void setP(String decimals) {
        this.p = decimals;
    }

    public String getCnName() {
        return cn;
    }

    public void setCnName(String cnName) {
        this.cn = cnName;
    }

    public String getEnName() {
        return en;
    }

    public void setEnName(String enName) {
        this.en = enName;
    }

    public String getSymbol() {
        return sb;
    }

    public void setSymbol(String symbol) {
        this.sb = symbol;
    }

    public String getContractAddress() {
        return a;
    }

    public void setContractAddress(String contractAddress) {
        this.a = contractAddress;
    }

    public String getDecimals() {
        return p;
    }

    public void setDecimals(String decimals) {
        this.p = decimals;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

}
