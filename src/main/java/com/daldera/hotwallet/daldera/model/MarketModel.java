/*
 * Carries one market quote for a coin as a mutable serializable holder: last, high and low prices
 * in paired rmb and usd fields, plus volume, rate, change, market type, source and a favourite
 * flag. Every value except the flag is an unparsed String. Nothing here keeps the pairs consistent
 * with each other or with rate.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

public class MarketModel implements Serializable {
    private String coinname;
    /**
     * Because prices are Strings, comparing or sorting quotes needs parsing first; plain string
     * order would put "10" before "9".
     */
    private String lastrmb;
    private String lastusd;
    private String higrmb;
    private String higusd;
    private String lowrmb;
    private String lowusd;
    private String volume;
    private String rate;
    /**
     * isFav starts false. Its accessors isFav() and setFav() follow the JavaBean boolean pattern,
     * so bean introspection names the property fav.
     */
    private boolean isFav;
    private String markettype;
    private String change;
    private String source;

    public String getMarkettype() {
        return markettype;
    }

    public void setMarkettype(String markettype) {
        this.markettype = markettype;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLastrmb() {
        return lastrmb;
    }

    public void setLastrmb(String lastrmb) {
        this.lastrmb = lastrmb;
    }

    public String getLastusd() {
        return lastusd;
    }

    public void setLastusd(String lastusd) {
        this.lastusd = lastusd;
    }

    public String getHigrmb() {
        return higrmb;
    }

    public void setHigrmb(String higrmb) {
        this.higrmb = higrmb;
    }

    public String getHigusd() {
        return higusd;
    }

    public void setHigusd(String higusd) {
        this.higusd = higusd;
    }

    public String getLowrmb() {
        return lowrmb;
    }

    public void setLowrmb(String lowrmb) {
        this.lowrmb = lowrmb;
    }

    public String getLowusd() {
        return lowusd;
    }

    public void setLowusd(String lowusd) {
        this.lowusd = lowusd;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public String getCoinname() {
        return coinname;
    }

    public void setCoinname(String coinname) {
        this.coinname = coinname;
    }
}
