/*
 * Records one favourite as two plain Strings, a coin type and a market source, in a serializable
 * holder with no constructor logic; both start null.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

public class FavModel implements Serializable{
    private String cointype;
    private String marketsource;

    public String getMarketsource() {
        return marketsource;
    }

    public void setMarketsource(String marketsource) {
        this.marketsource = marketsource;
    }

    public String getCointype() {
        return cointype;
    }

    public void setCointype(String cointype) {
        this.cointype = cointype;
    }
}
