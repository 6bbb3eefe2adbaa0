/*
 * Request body for phone registration: the phone number, its verification code and the chosen
 * password, set one by one and sent as a single serialized object.
 */
package com.daldera.hotwallet.daldera.model.request;

import java.io.Serializable;

/**
 * register/phone request body: {"identCode","password","phone"}.
 */
public class RegisterModel implements Serializable {

    private String identCode;
    private String password;
    private String phone;

    public void setIdentCode(String identCode) {
        this.identCode = identCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
