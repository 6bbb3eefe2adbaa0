/*
 * Wraps one private SharedPreferences file with typed getters and setters for wallet settings and
 * cached per-coin, per-contract and per-asset values. Every setter writes through the single
 * Editor created in the constructor and then calls commit, so each change is written synchronously
 * before the setter returns. Getters supply a default when a key is absent. Several keys are built
 * by joining a fixed prefix and an identifier, which lets one file hold values for many items.
 */
package com.daldera.hotwallet.daldera.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SpManager {
    private static final String SP_NAME = "SP_COINER";
    private SharedPreferences preferences;
    /**
     * One editor shared by all setters; the commit after each put persists only that put.
     */
    SharedPreferences.Editor editor;

    public SpManager(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    //是否允许白名单双花风险交易
    public boolean getIsSupportDoubleSpent() {
        return preferences.getBoolean("doubleSpent", false);
    }

    public void setIsSupportDoubleSpent(boolean issupport) {
        editor.putBoolean("doubleSpent", issupport);
        editor.commit();
    }

    /**
     * Reads as true until a value has been stored.
     */
    public boolean getIsSetGas() {
        return preferences.getBoolean("isSetGas", true);
    }

    public void setIsSetGas(boolean isDealEther) {
        editor.putBoolean("isSetGas", isDealEther);
        editor.commit();
    }

    //是否支持语音识别
    public boolean getIsSupportSpeech() {
        return preferences.getBoolean("isSpeech", true);
    }

    public void setIsSupportSpeech(boolean issupport) {
        editor.putBoolean("isSpeech", issupport);
        editor.commit();
    }

    //是否允许交易资产包含以太币
    public boolean getIsDealEther() {
        return preferences.getBoolean("isDealEther", false);
    }

    public void setIsDealEther(boolean isDealEther) {
        editor.putBoolean("isDealEther", isDealEther);
        editor.commit();
    }


    //是否允许找零
    public boolean isSupportChangeSpent() {
        return preferences.getBoolean("changespent", false);
    }

    public void setSupportChange(boolean issupport) {
        editor.putBoolean("changespent", issupport);
        editor.commit();
    }


    public void setZxingLength(int length) {
        editor.putInt("zxingLength", length);
        editor.commit();
    }


    /**
     * Defaults to 500 when no length has been stored.
     */
    public int getZxingLength() {
        return preferences.getInt("zxingLength", 500);
    }

    /**
     * Reads key "notfication_id", spelled exactly as setNotificationID writes it, and defaults to
     * 1.
     */
    public int getNotificationID() {
        return preferences.getInt("notfication_id", 1);
    }

    public void setNotificationID(int id) {
        editor.putInt("notfication_id", id);
        editor.commit();
    }

    public void setReceiverAddress(String address) {
        editor.putString("address", address);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, when no address is stored.
     */
    public String getReceiverAddress() {
        return preferences.getString("address", "");
    }

    public void setFilterCoinType(String address) {
        editor.putString("coin_type", address);
        editor.commit();
    }

    public String getFilerCoinType() {
        return preferences.getString("coin_type", "");
    }

    /**
     * Uses the coinType string itself as the key, with no prefix, so getFilterBalance must be
     * given the same string. Coin types that were never set read as "0".
     */
    public void setFilterBalance(String coinType, String address) {
        editor.putString(coinType, address);
        editor.commit();
    }

    public String getFilterBalance(String coinType) {
        return preferences.getString(coinType, "0");
    }


    /**
     * The key is the type followed by "balance", so "ETH" reads "ETHbalance". A missing value
     * reads as the hex string "0x0".
     */
    public String getBalance(String type) {
        return preferences.getString(type + "balance", "0x0");
    }

    /**
     * The key is "balance_" followed by the address, so "0xab" becomes "balance_0xab", with "0x0"
     * as the default.
     */
    public String getContactBalance(String contactAddress) {
        return preferences.getString("balance_" + contactAddress, "0x0");
    }

    /**
     * Token names are keyed by a prefix plus the contract address, and a missing name reads as an
     * empty string.
     */
    public String getTokenEnName(String contractaddress) {
        return preferences.getString("token_en_name" + contractaddress, "");
    }

    public String getTokenCnName(String contractaddress) {
        return preferences.getString("token_cn_name" + contractaddress, "");
    }

    /**
     * Defaults to "ETH" when no unit is stored for the contract.
     */
    public String getTokenUnit(String contractaddress) {
        return preferences.getString("token_unit" + contractaddress, "ETH");
    }

    /**
     * Asset names use the "ast_en_name" or "ast_cn_name" prefix plus the asset id, and read as
     * empty when absent.
     */
    public String getAssetEnName(String assetId) {
        return preferences.getString("ast_en_name" + assetId, "");
    }

    public String getAssetCnName(String assetId) {
        return preferences.getString("ast_cn_name" + assetId, "");
    }

}
