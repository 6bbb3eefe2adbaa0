/*
 * Carries a password-reset request as three strings: the account, an identification code and the
 * new password. The getters and setters do no checks, and Serializable lets the request travel as
 * a serialized object.
 */
package com.daldera.hotwallet.daldera.model.request;

import java.io.Serializable;

public class ResetPassModel implements Serializable {
	private String account;
	private String identCode;
	private String newPassword;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIdentCode() {
		return identCode;
	}

	public void setIdentCode(String identCode) {
		this.identCode = identCode;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
