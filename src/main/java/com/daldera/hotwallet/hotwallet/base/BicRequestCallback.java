/*
 * Callback that receives an integer status code and a string result.
 */
package com.daldera.hotwallet.hotwallet.base;

/**
 * 回调请求结果
 */
public interface BicRequestCallback {
    public void onResponse(int statuCode, String result);

}
