/*
 * One entry of a message list: a user type code, the message text, a long time stamp, and teacher
 * and parent picture strings, each set and read through plain accessors.
 */
package com.norratec.yizhijiaoyu.entity;

public class HomeworkMessageSection {

	/**
	 * userType is a bare int with no check; which values are valid is not fixed by this class.
	 */
	private int userType;
	private String message;
	private long time;
	private String teacherPic;
	private String parentPic;

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTeacherPic() {
		return teacherPic;
	}

	public void setTeacherPic(String teacherPic) {
		this.teacherPic = teacherPic;
	}

	public String getParentPic() {
		return parentPic;
	}

	public void setParentPic(String parentPic) {
		this.parentPic = parentPic;
	}
}
