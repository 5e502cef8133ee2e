/*
 * Mutable holder of sixteen values that mixes a single date, a begin/end pair, an int array of
 * ids, paging numbers and several optional ids, each with a plain getter and setter. No field
 * depends on another and nothing is validated, so callers decide which fields a given request
 * fills; the rest stay null, or 0 for clientType.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqDateRangeCoursesPack {

	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * date, dateBegin and dateEnd are independent raw strings; nothing parses them or checks their
	 * order.
	 */
	private String date;
	private String dateBegin;
	private String dateEnd;
	/**
	 * The setter stores the given array reference and the getter returns it, so later element
	 * changes by the caller show through; null until set.
	 */
	private int[] courseIds;
	private Integer attendanceType;
	private String scheduleUuid;
	private Integer opType;
	private Integer indexBegin;
	private Integer indexCount;
	/**
	 * Spelled orgid in lower case, giving getOrgid and setOrgid, unlike orgId in the other
	 * holders.
	 */
	private Integer orgid;
	private Integer contestId;
	private Integer subItemId;
	/**
	 * The underscored name carries into getOrder_no and setOrder_no.
	 */
	private Integer order_no;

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

	public int[] getCourseIds() {
		return courseIds;
	}

	public void setCourseIds(int[] courseIds) {
		this.courseIds = courseIds;
	}

	public Integer getAttendanceType() {
		return attendanceType;
	}

	public void setAttendanceType(Integer attendanceType) {
		this.attendanceType = attendanceType;
	}

	public String getScheduleUuid() {
		return scheduleUuid;
	}

	public void setScheduleUuid(String scheduleUuid) {
		this.scheduleUuid = scheduleUuid;
	}

	public Integer getOpType() {
		return opType;
	}

	public void setOpType(Integer opType) {
		this.opType = opType;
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

	public Integer getOrgid() {
		return orgid;
	}

	public void setOrgid(Integer orgid) {
		this.orgid = orgid;
	}

	public Integer getContestId() {
		return contestId;
	}

	public void setContestId(Integer contestId) {
		this.contestId = contestId;
	}

	public Integer getSubItemId() {
		return subItemId;
	}

	public void setSubItemId(Integer subItemId) {
		this.subItemId = subItemId;
	}

	public Integer getOrder_no() {
		return order_no;
	}

	public void setOrder_no(Integer order_no) {
		this.order_no = order_no;
	}
}
