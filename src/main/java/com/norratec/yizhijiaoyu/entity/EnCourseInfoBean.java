/*
 * Holds one course's details as plain fields, read and written through paired getters and setters
 * with nothing between them; being Serializable, an instance can be passed whole by Java object
 * serialization.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class EnCourseInfoBean implements Serializable {

	private int id;
	private String name;
	private String subjectName;
	private String orgName;
	/**
	 * method, length and frequency are bare ints that read 0 until set and have no range check.
	 */
	private int method;
	private int length;
	private int frequency;
	/**
	 * totalHours and beenHours are stored separately and nothing here relates them, so a beenHours
	 * above totalHours is accepted as given.
	 */
	private int totalHours;
	private int beenHours;
	private int cost;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(int totalHours) {
		this.totalHours = totalHours;
	}

	public int getBeenHours() {
		return beenHours;
	}

	public void setBeenHours(int beenHours) {
		this.beenHours = beenHours;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}
}
