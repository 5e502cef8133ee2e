/*
 * Mutable three-field holder: a primitive int that defaults to 0 and two strings that stay null
 * until set, each with a plain getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqMySubjectsPackBean {

	private int clientType;
	private String userUuid;
	private String uuid;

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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
