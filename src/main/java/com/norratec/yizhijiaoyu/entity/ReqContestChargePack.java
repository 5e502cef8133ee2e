/*
 * Mutable holder of eleven values, including an array of student strings, each exposed through a
 * plain getter and setter with no validation or derived state.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqContestChargePack {

	private int clientType;
	private String userUuid;
	/**
	 * The underscored name carries into the accessors, getOrder_no and setOrder_no.
	 */
	private Integer order_no;
	private String channel;
	/**
	 * Boxed Integer with no unit, sign or range check; null until set.
	 */
	private Integer amount;
	private String subject;
	private String body;
	private String description;
	/**
	 * Null until set; no conversion to a time type happens here, and the accessors keep the
	 * underscore.
	 */
	private Integer time_expire;
	private Integer subItemId;
	/**
	 * The setter stores the array reference it receives and the getter returns that same
	 * reference, so changing elements through either caller changes this object's contents.
	 */
	private String[] students;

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

	public Integer getOrder_no() {
		return order_no;
	}

	public void setOrder_no(Integer order_no) {
		this.order_no = order_no;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getTime_expire() {
		return time_expire;
	}

	public void setTime_expire(Integer time_expire) {
		this.time_expire = time_expire;
	}

	public Integer getSubItemId() {
		return subItemId;
	}

	public void setSubItemId(Integer subItemId) {
		this.subItemId = subItemId;
	}

	public String[] getStudents() {
		return students;
	}

	public void setStudents(String[] students) {
		this.students = students;
	}
}
