/*
 * Groups a client type, a user uuid and an int id; both ints read 0 until set, so an unset id
 * cannot be told apart from id 0.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqBingChildPack {

	private int clientType;
	private String userUuid;
	private int id;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
