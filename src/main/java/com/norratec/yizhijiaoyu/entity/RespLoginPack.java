/*
 * Single-string holder with a plain getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

public class RespLoginPack {

	private String userUuid;

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}
}
