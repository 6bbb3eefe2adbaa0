/*
 * Receives a response as two strings, or a count string.
 */
package com.daldera.hotwallet.daldera.socket;

public interface BicRequestCallback {
    void onResponse(String des, String e);
    void onSucessNum(String num);
}
