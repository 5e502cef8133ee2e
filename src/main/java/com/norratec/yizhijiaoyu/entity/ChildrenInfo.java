/*
 * Holds one child's profile and its course list as plain fields, and is Serializable so it can be
 * passed whole through Java serialization.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;
import java.util.List;

public class ChildrenInfo implements Serializable {

	/**
	 * code has a getter but no setter, so outside reflection it keeps its default of 0.
	 */
	private int code;
	private String uuid;
	private String name;
	private String iconKey;
	private String iconURL;
	private String birthday;
	/**
	 * sex and index are ints, so a profile whose sex and index are never set reads 0 for both, the
	 * same as an explicit 0.
	 */
	private int sex;
	private String card;
	private String school;
	private String description;
	private int index;
	/**
	 * Starts as null rather than empty, and getCourses returns this list itself, so any change a
	 * caller makes to it changes this record too.
	 */
	private List<EnCourseInfoBean> courses;

	public int getCode() {
		return code;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<EnCourseInfoBean> getCourses() {
		return courses;
	}

	/**
	 * Stores the given reference as it is; passing null makes getCourses return null again.
	 */
	public void setCourses(List<EnCourseInfoBean> courses) {
		this.courses = courses;
	}
}
