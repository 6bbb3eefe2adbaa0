package com.daldera.hotwallet.daldera.model;

import java.util.List;

/**
 * Electrum listunspent result. Gson writes it as {"utxo":[{height, tx_hash, tx_pos, value, script}]},
 * the form UtxoParseUtil.parseSpvUtxo reads back, so the field names must stay as they are.
 */
public class BicUtxoInfo {
    private List<UtxoBean> utxo;

    public void setUtxo(List<UtxoBean> utxo) {
        this.utxo = utxo;
    }

    public static class UtxoBean {
        private int height;
        private String tx_hash;
        private int tx_pos;
        private long value;// 最小单位
        private String script;

        public void setHeight(int height) {
            this.height = height;
        }

        public String getTx_hash() {
            return tx_hash;
        }

        public void setTx_hash(String tx_hash) {
            this.tx_hash = tx_hash;
        }

        public int getTx_pos() {
            return tx_pos;
        }

        public void setTx_pos(int tx_pos) {
            this.tx_pos = tx_pos;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public void setScript(String script) {
            this.script = script;
        }
    }
}
