/*
 * Holds one owed-payment line for a student's course at an organization: the organization name and
 * photo URL, course and student names, a cost, purchased and used hour counts with their prices,
 * and an owed amount. It is Serializable and has no logic.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class PrOweInfo implements Serializable {

	private String orgName;
	private String orgPhotoURL;
	private String courseName;
	private String studentName;
	/**
	 * cost and all price fields are ints, so amounts are whole numbers.
	 */
	private int cost;
	private int purchHours;
	private int purchPrice;
	private int beenHours;
	private int beenPrice;
	/**
	 * owePrice is stored as given, not computed from purchPrice and beenPrice, so keeping the
	 * three consistent is left to whoever sets them.
	 */
	private int owePrice;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgPhotoURL() {
		return orgPhotoURL;
	}

	public void setOrgPhotoURL(String orgPhotoURL) {
		this.orgPhotoURL = orgPhotoURL;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getPurchHours() {
		return purchHours;
	}

	public void setPurchHours(int purchHours) {
		this.purchHours = purchHours;
	}

	public int getPurchPrice() {
		return purchPrice;
	}

	public void setPurchPrice(int purchPrice) {
		this.purchPrice = purchPrice;
	}

	public int getBeenHours() {
		return beenHours;
	}

	public void setBeenHours(int beenHours) {
		this.beenHours = beenHours;
	}

	public int getBeenPrice() {
		return beenPrice;
	}

	public void setBeenPrice(int beenPrice) {
		this.beenPrice = beenPrice;
	}

	public int getOwePrice() {
		return owePrice;
	}

	public void setOwePrice(int owePrice) {
		this.owePrice = owePrice;
	}
}
