/*
 * Describes one purchase record: order ids, student, organization and course ids with their names,
 * a capacity, a cost and hour counts, a total amount, time values, a live marker, a state code, a
 * remark and a list of change-history entries. Several fields have getters but no setters, so from
 * Java code they can only be filled by deserialization or reflection. It is Serializable, as is
 * the PurchChangeHistory type held in history.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;
import java.util.List;

public class PurchRecordBean implements Serializable {

	private String orderId;
	private String orderNum;
	private String student;
	private String studentName;
	private String org;
	private String orgName;
	private String course;
	private String courseName;
	private String capacity;
	private int cost;
	/**
	 * thisHours, totalHours and purchasedHours are independent ints; nothing here derives one from
	 * the others or checks that they add up.
	 */
	private int thisHours;
	private int totalHours;
	private int purchasedHours;
	private int totalAmount;
	private int time;
	private long createTime;
	/**
	 * isLive and state are int codes with getters only; no values for them are defined or checked
	 * here.
	 */
	private int isLive;
	private int state;
	private String remark;
	private List<PurchChangeHistory> history;

	public String getOrderId() {
		return orderId;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getThisHours() {
		return thisHours;
	}

	public void setThisHours(int thisHours) {
		this.thisHours = thisHours;
	}

	public int getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(int totalHours) {
		this.totalHours = totalHours;
	}

	public int getPurchasedHours() {
		return purchasedHours;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getIsLive() {
		return isLive;
	}

	public int getState() {
		return state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<PurchChangeHistory> getHistory() {
		return history;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getHistory; history is
	 * null until this is called.
	 */
	public void setHistory(List<PurchChangeHistory> history) {
		this.history = history;
	}
}
