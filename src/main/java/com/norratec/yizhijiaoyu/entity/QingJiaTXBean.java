/*
 * Holds a record of a changed time slot: an id and a type code, course and organization names with
 * an organization icon, student and teacher names with a teacher icon, a creation time, the
 * original start and end, and the new start and end. Every field has a plain getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

public class QingJiaTXBean {

	private int id;
	/**
	 * type is a bare int code, and this class fixes no set of values for it.
	 */
	private int type;
	private String courseName;
	private String orgName;
	private String orgIcon;
	private String studentName;
	private String teacherName;
	private String teacherIcon;
	private long createTime;
	/**
	 * originalStart, originalEnd, newStart and newEnd are longs kept as given; nothing checks that
	 * a start comes before its end or that the new times differ from the original ones.
	 */
	private long originalStart;
	private long originalEnd;
	private long newStart;
	private long newEnd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgIcon() {
		return orgIcon;
	}

	public void setOrgIcon(String orgIcon) {
		this.orgIcon = orgIcon;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherIcon() {
		return teacherIcon;
	}

	public void setTeacherIcon(String teacherIcon) {
		this.teacherIcon = teacherIcon;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getOriginalStart() {
		return originalStart;
	}

	public void setOriginalStart(long originalStart) {
		this.originalStart = originalStart;
	}

	public long getOriginalEnd() {
		return originalEnd;
	}

	public void setOriginalEnd(long originalEnd) {
		this.originalEnd = originalEnd;
	}

	public long getNewStart() {
		return newStart;
	}

	public void setNewStart(long newStart) {
		this.newStart = newStart;
	}

	public long getNewEnd() {
		return newEnd;
	}

	public void setNewEnd(long newEnd) {
		this.newEnd = newEnd;
	}
}
