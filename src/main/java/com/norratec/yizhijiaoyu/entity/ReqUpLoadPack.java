/*
 * Mutable four-field holder with plain getters and setters and no checks.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqUpLoadPack {

	private int clientType;
	private String userUuid;
	private String fileKey;
	/**
	 * Primitive int with no unit or range check; it reads 0 when never set, and nothing in this
	 * class enforces it.
	 */
	private int sizeLimit;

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

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public int getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}
}
