package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;

/**
 * One unspent output. Gson writes it as {tx, n, amount, script, confrim}; the balance screens and
 * JsonParseUtils.showSpvBalance read those keys back, so the value is kept under "amount".
 */
public class UnspentOutputsBean implements Serializable {
    private String tx;
    private long n;
    private String amount;// 币为单位
    private String script;
    private int confrim;

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public long getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public String getValue() {
        return amount;
    }

    public void setValue(String value) {
        this.amount = value;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setConfrim(int confrim) {
        this.confrim = confrim;
    }
}
