/*
 * Describes one homework entry tied to a schedule: ids and uuids linking it to the schedule, a
 * review, an organization and a student, display names and an icon URL, time stamps, two flags,
 * four grades, purchased and passed hour counts, the attached media and a list of sections. All
 * fields except secList are reached through plain getter and setter pairs, while secList has only
 * a getter.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkInfo implements Serializable {

	private int homeworkId;
	private int scheduleId;
	private String scheduleUuid;
	private int reviewId;
	private String courseName;
	private String teacherName;
	/**
	 * orgid is spelled in lower case here, so its accessors are getOrgid and setOrgid.
	 */
	private int orgid;
	private String orgName;
	private String studentUuid;
	private String studentName;
	private String studentIconURL;
	/**
	 * timeBegin, timeEnd and setTime are longs with no check that timeBegin comes before timeEnd.
	 */
	private long timeBegin;
	private long timeEnd;
	private long setTime;
	/**
	 * Its accessors are isIs_Live and setIs_Live, built from the field name as it stands.
	 */
	private boolean is_Live;
	private boolean multi;
	/**
	 * grade1 to grade4 are four independent ints with no range check; each reads 0 until set,
	 * which cannot be told apart from a real grade of 0.
	 */
	private int grade1;
	private int grade2;
	private int grade3;
	private int grade4;
	/**
	 * purchHours and passHours are stored as given; nothing here checks passHours against
	 * purchHours.
	 */
	private int purchHours;
	private int passHours;
	/**
	 * attachment is null until setAttachment is called, so callers must check it before reading
	 * its media.
	 */
	private HomeworkAttachment attachment;
	// NewWorkDetailActivity fills the sections from the homework reply when the timeline sent none.
	private List<Sections> secList = new ArrayList<Sections>();

	public int getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(int homeworkId) {
		this.homeworkId = homeworkId;
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getScheduleUuid() {
		return scheduleUuid;
	}

	public void setScheduleUuid(String scheduleUuid) {
		this.scheduleUuid = scheduleUuid;
	}

	public int getReviewId() {
		return reviewId;
	}

	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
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

	public String getStudentIconURL() {
		return studentIconURL;
	}

	public void setStudentIconURL(String studentIconURL) {
		this.studentIconURL = studentIconURL;
	}

	public long getTimeBegin() {
		return timeBegin;
	}

	public void setTimeBegin(long timeBegin) {
		this.timeBegin = timeBegin;
	}

	public long getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	public long getSetTime() {
		return setTime;
	}

	public void setSetTime(long setTime) {
		this.setTime = setTime;
	}

	public boolean isIs_Live() {
		return is_Live;
	}

	public void setIs_Live(boolean is_Live) {
		this.is_Live = is_Live;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public int getGrade1() {
		return grade1;
	}

	public void setGrade1(int grade1) {
		this.grade1 = grade1;
	}

	public int getGrade2() {
		return grade2;
	}

	public void setGrade2(int grade2) {
		this.grade2 = grade2;
	}

	public int getGrade3() {
		return grade3;
	}

	public void setGrade3(int grade3) {
		this.grade3 = grade3;
	}

	public int getGrade4() {
		return grade4;
	}

	public void setGrade4(int grade4) {
		this.grade4 = grade4;
	}

	public int getPurchHours() {
		return purchHours;
	}

	public void setPurchHours(int purchHours) {
		this.purchHours = purchHours;
	}

	public int getPassHours() {
		return passHours;
	}

	public void setPassHours(int passHours) {
		this.passHours = passHours;
	}

	public HomeworkAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(HomeworkAttachment attachment) {
		this.attachment = attachment;
	}

	/**
	 * Returns the live list, not a copy, so callers fill or clear the sections by changing the
	 * returned list; with no setter, the list created at construction is the one all callers
	 * share.
	 */
	public List<Sections> getSecList() {
		return secList;
	}
}
