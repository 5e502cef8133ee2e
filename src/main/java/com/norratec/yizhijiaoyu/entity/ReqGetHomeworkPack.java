/*
 * Mutable holder of six values with plain getters and setters and no validation.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqGetHomeworkPack {

	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * orgId and homeworkId are boxed, so either may be null when unset; unboxing a null throws
	 * NullPointerException.
	 */
	private Integer orgId;
	private Integer homeworkId;
	/**
	 * Raw string kept alongside the numeric ids; no link between them is enforced here.
	 */
	private String scheduleUuid;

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

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(Integer homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getScheduleUuid() {
		return scheduleUuid;
	}

	public void setScheduleUuid(String scheduleUuid) {
		this.scheduleUuid = scheduleUuid;
	}
}
