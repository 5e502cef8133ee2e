/*
 * Mutable bean for one video-course purchase: record id, order id and number, student and course
 * names, creation time, hours bought, cost and total. It has plain getters and setters only.
 */
package com.norratec.yizhijiaoyu.entity;

public class VideoCourseBuy {

	private int id;
	private int orderId;
	private String orderNum;
	private String studentName;
	private String courseName;
	/**
	 * No unit is fixed here. DateUtil takes seconds in formatTimeToDateString(long, String) but
	 * milliseconds in the one-argument form, so match the source's unit before formatting.
	 */
	private long createTime;
	private int purchasedHours;
	/**
	 * Cost and totalAmount are ints with no unit or relation enforced; nothing here derives either
	 * from the other or from purchasedHours.
	 */
	private int cost;
	private int totalAmount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getPurchasedHours() {
		return purchasedHours;
	}

	public void setPurchasedHours(int purchasedHours) {
		this.purchasedHours = purchasedHours;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}
}
