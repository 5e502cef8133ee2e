/*
 * Mutable holder of five values with plain getters and setters and no checks.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqChildPurchRecordBean {

	/**
	 * Primitive, so it defaults to 0.
	 */
	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * indexBegin and indexCount are boxed, so they are null when unset; there is no sign or range
	 * check, and unboxing a null throws NullPointerException.
	 */
	private Integer indexBegin;
	private Integer indexCount;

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

	public Integer getIndexBegin() {
		return indexBegin;
	}

	public void setIndexBegin(Integer indexBegin) {
		this.indexBegin = indexBegin;
	}

	public Integer getIndexCount() {
		return indexCount;
	}

	public void setIndexCount(Integer indexCount) {
		this.indexCount = indexCount;
	}
}
