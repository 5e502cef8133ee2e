/*
 * Mutable holder of twelve values, among them a list of untyped student entries and teacher and
 * organisation details, each with a plain getter and setter. Nothing is validated and no field is
 * derived from another, so callers set each one they need.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class ReqSignUpContestPack {

	private int clientType;
	private String userUuid;
	private Integer contestId;
	private Integer subItemId;
	/**
	 * Typed as List<Object>, so the entries have no checked shape; the setter keeps the list
	 * reference it receives and the getter hands back that same list, so changes through either
	 * are shared.
	 */
	private List<Object> studentsDatas;
	private String teacherUuid;
	private String teacherName;
	private String teacherPhone;
	/**
	 * orgId and orgName are set separately and never checked against each other.
	 */
	private Integer orgId;
	private String orgName;
	/**
	 * Boxed Integer, null until set; the class gives its values no meaning.
	 */
	private Integer signUp;
	private String content;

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

	public List<Object> getStudentsDatas() {
		return studentsDatas;
	}

	public void setStudentsDatas(List<Object> studentsDatas) {
		this.studentsDatas = studentsDatas;
	}

	public String getTeacherUuid() {
		return teacherUuid;
	}

	public void setTeacherUuid(String teacherUuid) {
		this.teacherUuid = teacherUuid;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherPhone() {
		return teacherPhone;
	}

	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public Integer getSignUp() {
		return signUp;
	}

	public void setSignUp(Integer signUp) {
		this.signUp = signUp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
