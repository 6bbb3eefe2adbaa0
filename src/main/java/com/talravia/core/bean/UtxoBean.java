/*
 * Serializable record of one unspent output, held as strings plus an output index. The accessors
 * give the one-letter fields readable names, but default Java serialization records the field
 * names, so renaming the fields changes the stored form.
 */
package com.talravia.core.bean;

import java.io.Serializable;

/**
 * 账号的utxo序列化保存
 */
public class UtxoBean implements Serializable {
    //该utxo对应的币种
    private String f;
    //交易的hash
    private String h;
    //UTXO的值
    private String m;
    //交易的第几个输出
    private int n;
    //钱包地址对应的脚本
    private String s;

    public String getTxHash() {
        return h;
    }

    public void setTxHash(String txHash) {
        this.h = txHash;
    }

    public int getIndex() {
        return n;
    }

    public void setIndex(int index) {
        this.n = index;
    }

    /**
     * Returns the stored text as is, with no numeric parsing.
     */
    public String getAmount() {
        return m;
    }

    public void setAmount(String amount) {
        this.m = amount;
    }

    public String getScript() {
        return s;
    }

    public void setScript(String script) {
        this.s = script;
    }

    public String getFork() {
        return f;
    }

    public void setFork(String fork) {
        this.f = fork;
    }
}
