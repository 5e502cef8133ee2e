/*
 * Mutable holder of seven values with plain getters and setters; nothing is validated or derived.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqLoginPack {

	/**
	 * The only primitive field, defaulting to 0; the strings default to null.
	 */
	private int clientType;
	private String userPhone;
	/**
	 * Plain strings: this class neither hashes nor masks them, and the setters store exactly what
	 * they receive.
	 */
	private String password;
	private String securityCode;
	/**
	 * version, model and os are raw strings with no format check.
	 */
	private String version;
	private String model;
	private String os;

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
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

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
