package com.sylalin.app.data.account;

import com.sylalin.app.data.Entry;

/**
 * A stored login: account, password and when it last logged in.
 */
public class AccountData extends Entry {

	private static final long serialVersionUID = 1L;

	private String account;
	private String passWord;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Accounts sort by their last login time.
	 */
	@Override
	public long entryCompare() {
		return lastLoginTime;
	}
}
