/*
 * Mutable value holder: each getter returns its field and each setter overwrites it, with no
 * validation or derived state.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqBookingCourse {

	/**
	 * Primitive, so it reads 0 when never set, while the boxed fields below read null instead.
	 */
	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * Both dates stay raw strings; nothing parses them or checks that begin comes before end.
	 */
	private String dateBegin;
	private String dateEnd;
	/**
	 * Three states: null until set, then true or false; unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean book;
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

	public String getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(String dateBegin) {
		this.dateBegin = dateBegin;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public Boolean getBook() {
		return book;
	}

	public void setBook(Boolean book) {
		this.book = book;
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
