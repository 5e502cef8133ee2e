/*
 * Mutable, Serializable bean for a teacher: identity, contact, photo link, schooling, record,
 * introduction and organization, plus a student's UUID and name. Each field has a plain getter and
 * setter with no checks, so any value, null included, is stored as given. Being Serializable, a
 * whole object can go into a Bundle or Intent extra.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class TeacherInfo implements Serializable {

	private String uuid;
	private String name;
	private String nickname;
	/**
	 * Stored as an int with no range or meaning enforced here; 0 is also the value when it was
	 * never set.
	 */
	private int sex;
	private String phone;
	private String photoURL;
	/**
	 * Kept as free text; DateUtil.getYear turns a yyyy-MM-dd string into an age and gives 0 when
	 * it is blank or unparsable.
	 */
	private String birthday;
	private String college;
	private String major;
	private String address;
	private String awarded;
	private String experience;
	private String introduction;
	/**
	 * The organization's id and name are separate fields, and nothing keeps them in step.
	 */
	private int orgId;
	private String orgName;
	/**
	 * A student's UUID and name sit alongside the teacher fields; they are set on their own and
	 * may stay null.
	 */
	private String studentUuid;
	private String studentName;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAwarded() {
		return awarded;
	}

	public void setAwarded(String awarded) {
		this.awarded = awarded;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getStudentUuid() {
		return studentUuid;
	}

	public void setStudentUuid(String studentUuid) {
		this.studentUuid = studentUuid;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
}
