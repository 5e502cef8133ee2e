/*
 * Holds one homework's message list: a teacher name, teacher and parent picture URLs kept once for
 * the whole list, and the HomeworkMessageSection entries themselves.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class HomeworkMessage {

	private String teacherName;
	private String teacherPicURL;
	private String parentPicURL;
	/**
	 * messages is null until setMessages is called, and the setter stores the caller's list
	 * itself.
	 */
	private List<HomeworkMessageSection> messages;

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherPicURL() {
		return teacherPicURL;
	}

	public void setTeacherPicURL(String teacherPicURL) {
		this.teacherPicURL = teacherPicURL;
	}

	public String getParentPicURL() {
		return parentPicURL;
	}

	public void setParentPicURL(String parentPicURL) {
		this.parentPicURL = parentPicURL;
	}

	public List<HomeworkMessageSection> getMessages() {
		return messages;
	}

	public void setMessages(List<HomeworkMessageSection> messages) {
		this.messages = messages;
	}
}
