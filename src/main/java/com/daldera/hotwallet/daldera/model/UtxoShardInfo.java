/*
 * Carries one page of data as a plain holder: an address tag, current page and page count ints, a
 * data String and a random int, each reached only through its descriptive accessor.
 */
package com.daldera.hotwallet.daldera.model;

public class UtxoShardInfo {

    private String a;
    /**
     * The int fields default to 0 when never set, so a page count of 0 cannot be told apart from
     * one that was never filled in.
     */
    private int c;
    private int p;
    private String d;
    private int r;

    public String getAddressTag() {
        return a;
    }

    public void setAddressTag(String addressTag) {
        this.a = addressTag;
    }

    public int getCurrentPage() {
        return c;
    }

    public void setCurrentPage(int currentPage) {
        this.c = currentPage;
    }

    public int getPageCount() {
        return p;
    }

    public void setPageCount(int pageCount) {
        this.p = pageCount;
    }

    public String getData() {
        return d;
    }

    public void setData(String data) {
        this.d = data;
    }

    public int getRandom() {
        return r;
    }

    public void setRandom(int random) {
        this.r = random;
    }
}
