/*
 * Mutable two-field holder: a primitive int that defaults to 0 and a version string that stays
 * null until set, neither of them checked.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqCheckUpdatePack {

	private int clientType;
	private String version;

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
