package com.fentalix.sirui.ui.util;

/**
 * A remembered account (the password is kept empty by every caller).
 */
public class SRAccInfo {
	private String account;
	private String password;

	public SRAccInfo(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String a() {
		return account;
	}

	public String getAccount() {
		return account;
	}
}
