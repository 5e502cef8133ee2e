/*
 * Mutable holder of four values with plain getters and setters and no checks.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqGetReviewPack {

	private int clientType;
	private String userUuid;
	/**
	 * scheduleId and reviewId are boxed, so null marks an unset id; clientType is primitive and
	 * reads 0.
	 */
	private Integer scheduleId;
	private Integer reviewId;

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

	public Integer getReviewId() {
		return reviewId;
	}

	public void setReviewId(Integer reviewId) {
		this.reviewId = reviewId;
	}
}
