/*
 * Holds a token's enname, secondname, symbol, total supply, contract address and decimal as plain
 * strings, with getters, setters and Java serialization support.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

public class AddTokenModel implements Serializable {

    private String enname;
    private String secondname;
    private String symbol;
    /**
     * Supply and decimal are kept as text. Nothing here parses or checks them, so callers convert
     * and validate them.
     */
    private String totalsupply;
    private String contractaddress;
    private String decimal;

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getSecondname() {
        return secondname;
    }

    public void setSecondname(String secondname) {
        this.secondname = secondname;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTotalsupply() {
        return totalsupply;
    }

    public void setTotalsupply(String totalsupply) {
        this.totalsupply = totalsupply;
    }

    public String getContractaddress() {
        return contractaddress;
    }

    public void setContractaddress(String contractaddress) {
        this.contractaddress = contractaddress;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }
}
