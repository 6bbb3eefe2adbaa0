/*
 * Request body for logging in with an account name and password; it has only setters, so it is
 * filled field by field and then serialized whole.
 */
package com.daldera.hotwallet.daldera.model.request;

import java.io.Serializable;

/**
 * quickLogin request body: {"account","password"}.
 */
public class LoginModel implements Serializable {

    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
