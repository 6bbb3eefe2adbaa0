/*
 * Request body holding just the account that a message is sent to.
 */
package com.daldera.hotwallet.daldera.model.request;

import java.io.Serializable;

/**
 * sendMsg request body: {"account"}.
 */
public class SetAccountModel implements Serializable {

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
