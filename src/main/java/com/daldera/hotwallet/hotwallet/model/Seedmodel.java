/*
 * Holds one mnemonic word and a flag for whether it has been picked, for lists where the user
 * selects words.
 */
package com.daldera.hotwallet.hotwallet.model;

/**
 * 助记词单词：单词本身和是否已被选中
 */
public class Seedmodel {
    private String seed;
    private boolean check;

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
