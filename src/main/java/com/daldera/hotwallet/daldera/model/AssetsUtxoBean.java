/*
 * Groups one asset's names, unit, id and total with its list of UnspentOutputsBean entries, as a
 * Serializable bean with getters and setters.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;
import java.util.List;

public class AssetsUtxoBean implements Serializable {

    private String engname;
    /**
     * total is set on its own, and nothing in this class derives it from utxoList or keeps the two
     * in step.
     */
    private double total;
    private String secondname;
    private String unit;
    private long assetsid;
    /**
     * setUtxoList stores the caller's list reference, so later changes to that list show through
     * getUtxoList.
     */
    private List<UnspentOutputsBean> utxoList;

    public String getEngname() {
        return engname;
    }

    public void setEngname(String engname) {
        this.engname = engname;
    }

    public double getTotal()
    {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getSecondname() {
        return secondname;
    }

    public void setSecondname(String secondname) {
        this.secondname = secondname;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getAssetsid() {
        return assetsid;
    }

    public void setAssetsid(long assetsid) {
        this.assetsid = assetsid;
    }

    public List<UnspentOutputsBean> getUtxoList() {
        return utxoList;
    }

    public void setUtxoList(List<UnspentOutputsBean> utxoList) {
        this.utxoList = utxoList;
    }
}
