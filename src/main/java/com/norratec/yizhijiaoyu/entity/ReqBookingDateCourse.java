/*
 * Mutable holder of six request values with plain getters and setters; it performs no validation.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqBookingDateCourse {

	/**
	 * The primitive int defaults to 0, while the Integer ids default to null, so an unset id can
	 * be told apart from 0.
	 */
	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * A single date kept as an unparsed string.
	 */
	private String date;
	private Integer orgId;
	private Integer courseId;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}
}
