/*
 * Mutable bean for one homework submission, keyed by homework id, schedule id and student UUID,
 * with four separate integer grades and two HomeworkAttachment slots. Every field has a plain
 * getter and setter; ints start at 0 and objects at null.
 */
package com.norratec.yizhijiaoyu.entity;

public class SubHomeworkInfo {

	private int homeworkId;
	private int scheduleId;
	private String studentUuid;
	/**
	 * The four grades are independent with no range check, so a grade of 0 cannot be told from one
	 * never set.
	 */
	private int grade1;
	private int grade2;
	private int grade3;
	private int grade4;
	/**
	 * Attachment and feedback share one type; setters keep the reference given, so later changes
	 * to that object show here.
	 */
	private HomeworkAttachment attachment;
	private HomeworkAttachment feedback;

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

	public String getStudentUuid() {
		return studentUuid;
	}

	public void setStudentUuid(String studentUuid) {
		this.studentUuid = studentUuid;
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

	public HomeworkAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(HomeworkAttachment attachment) {
		this.attachment = attachment;
	}

	public HomeworkAttachment getFeedback() {
		return feedback;
	}

	public void setFeedback(HomeworkAttachment feedback) {
		this.feedback = feedback;
	}
}
