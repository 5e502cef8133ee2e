/*
 * Mutable three-field holder with plain getters and setters and no checks.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqOrgAlbumsPackBean {

	private int clientType;
	private String userUuid;
	/**
	 * Boxed, so null until set, while clientType reads 0.
	 */
	private Integer orgId;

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

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}
}
