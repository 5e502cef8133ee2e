/*
 * Mutable holder of seven values with plain getters and setters; nothing is validated or derived.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqRegisterPack {

	private int clientType;
	private String userName;
	private String userPhone;
	/**
	 * Stored and returned as given; no hashing or strength check happens here.
	 */
	private String password;
	/**
	 * Kept separate from userName; nothing here derives one from the other.
	 */
	private String userPinyin;
	private String securityCode;
	/**
	 * Primitive int, so it reads 0 when never set, and a caller cannot mark it absent with null.
	 */
	private int recommendCode;

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getUserPinyin() {
		return userPinyin;
	}

	public void setUserPinyin(String userPinyin) {
		this.userPinyin = userPinyin;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public int getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(int recommendCode) {
		this.recommendCode = recommendCode;
	}
}
