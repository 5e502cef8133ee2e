/*
 * Mutable holder of six values, one a nested HomeworkTeaAttachment object, with plain getters and
 * setters and no validation.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqFeedbackHomeworkPack {

	private int clientType;
	private String userUuid;
	private String uuid;
	private Integer homeworkId;
	/**
	 * The setter keeps the reference it is given and the getter returns the same object, so
	 * changes made through either are shared; null until set.
	 */
	private HomeworkTeaAttachment attachment;
	/**
	 * Boxed Integer, null until set.
	 */
	private Integer homeworks;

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

	public Integer getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(Integer homeworkId) {
		this.homeworkId = homeworkId;
	}

	public HomeworkTeaAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(HomeworkTeaAttachment attachment) {
		this.attachment = attachment;
	}

	public Integer getHomeworks() {
		return homeworks;
	}

	public void setHomeworks(Integer homeworks) {
		this.homeworks = homeworks;
	}
}
