/*
 * Mutable holder of five values with plain getters and setters; nothing is checked.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqGetHomeworkMessagePack {

	private int clientType;
	private String userUuid;
	/**
	 * Null until set; only clientType is primitive and reads 0 instead.
	 */
	private Integer homeworkId;
	/**
	 * Free-form string, stored and returned unchanged.
	 */
	private String message;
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

	public Integer getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(Integer homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
