/*
 * Plain holder for the profile fields (account, nickname, email, brithday, constell and an int
 * sex) that are submitted when a user edits their data; it only stores and returns what it is
 * given.
 */
package com.ralrobex.calendar.util;

/**
 * 提交修改的用户资料
 */
public class LoginInfo {
	private String account;
	private String nickname;
	private String email;
	private String brithday;
	private String constell;
	/**
	 * Defaults to 0 until setSex is called.
	 */
	private int sex;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public void setConstell(String constell) {
		this.constell = constell;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAccount() {
		return account;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	public String getBrithday() {
		return brithday;
	}

	public String getConstell() {
		return constell;
	}

	public int getSex() {
		return sex;
	}
}
