/*
 * Mutable holder of five values with plain getters and setters and no checks.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqReviewTeacherPack {

	private int clientType;
	private String userUuid;
	/**
	 * Null until set.
	 */
	private Integer scheduleId;
	/**
	 * Boxed Integer with no range check, so any value or null is accepted.
	 */
	private Integer teacherScore;
	/**
	 * Free text stored unchanged; no length limit applies here.
	 */
	private String reviewContent;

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

	public Integer getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Integer scheduleId) {
		this.scheduleId = scheduleId;
	}

	public Integer getTeacherScore() {
		return teacherScore;
	}

	public void setTeacherScore(Integer teacherScore) {
		this.teacherScore = teacherScore;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}
}
