/*
 * Mutable holder of seven values (a current password and phone beside new ones, plus a code
 * string), each stored and returned unchanged by its getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqCheckPasswordPack {

	/**
	 * Only clientType is primitive and defaults to 0; every other field is null until set.
	 */
	private int clientType;
	private String userUuid;
	private String userPhone;
	/**
	 * Plain strings: nothing here hashes, masks or compares the old and new values, so whatever
	 * the caller sets is returned as is.
	 */
	private String password;
	private String newPassword;
	private String newPhone;
	private String securityCode;

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPhone() {
		return newPhone;
	}

	public void setNewPhone(String newPhone) {
		this.newPhone = newPhone;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}
}
