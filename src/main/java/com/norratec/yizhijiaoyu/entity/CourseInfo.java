/*
 * Holds one course record as plain fields, each with a getter and setter, and can be passed whole
 * through Java serialization. No accessor touches any field but its own, so fields with similar
 * names are separate values that callers fill and read themselves. Its natural order, used when a
 * list of these is sorted, looks only at order, in ascending order.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class CourseInfo implements Serializable, Comparable<CourseInfo> {

	private int id;
	/**
	 * courseId and the next field course_id are independent ints with their own accessors; setting
	 * one leaves the other at its old value, which is 0 by default.
	 */
	private int courseId;
	private int course_id;
	private int scheduleId;
	private String scheduleUuid;
	/**
	 * course and courseName are two separate strings; nothing here copies one into the other, so a
	 * caller that reads one gets null if only the other was set.
	 */
	private String course;
	private String courseName;
	private String course_content;
	private String date;
	private int method;
	/**
	 * This is the only field that compareTo reads; if it changes after a list is sorted, that list
	 * keeps its old order until it is sorted again.
	 */
	private int order;
	private int orgId;
	private String organization;
	/**
	 * organization and orgName, like room, roomId and roomName below, are distinct fields with no
	 * link between them inside this class.
	 */
	private String orgName;
	private String orgPhotoURL;
	private String address;
	private String room;
	private String roomId;
	private String roomName;
	/**
	 * chatRoomId is an int while roomId is a String; neither is derived from the other here.
	 */
	private int chatRoomId;
	private String teacher;
	private String teacherName;
	private String teacherPhotoURL;
	private String teacherChatId;
	private String student;
	private String studentName;
	private String studentUuid;
	private String studentIconURL;
	private int students;
	/**
	 * The three long times start at 0 and are not kept in step with the String fields time_begin,
	 * time_end and time_current below; each setter changes only its own field.
	 */
	private long timeBegin;
	private long timeEnd;
	private long timeSigned;
	private String time_begin;
	private String time_end;
	private String time_current;
	private int status;
	/**
	 * isBook is a String, unlike the boolean fields bk and live that follow, so an unset value
	 * reads as null rather than false.
	 */
	private String isBook;
	private boolean bk;
	private boolean live;
	private int homeworkId;
	private int subHomeworkId;
	private int teacherScore;
	private int reviewId;
	private int totalClass;
	private int beenClass;
	/**
	 * is_read and isHandle are ints, so a record in which they are never set reads 0 for both.
	 */
	private int is_read;
	private String remark;
	private String content;
	private String leaveType;
	private int isHandle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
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

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourse_content() {
		return course_content;
	}

	public void setCourse_content(String course_content) {
		this.course_content = course_content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(int chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherPhotoURL() {
		return teacherPhotoURL;
	}

	public void setTeacherPhotoURL(String teacherPhotoURL) {
		this.teacherPhotoURL = teacherPhotoURL;
	}

	public String getTeacherChatId() {
		return teacherChatId;
	}

	public void setTeacherChatId(String teacherChatId) {
		this.teacherChatId = teacherChatId;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentUuid() {
		return studentUuid;
	}

	public void setStudentUuid(String studentUuid) {
		this.studentUuid = studentUuid;
	}

	public String getStudentIconURL() {
		return studentIconURL;
	}

	public void setStudentIconURL(String studentIconURL) {
		this.studentIconURL = studentIconURL;
	}

	public int getStudents() {
		return students;
	}

	public void setStudents(int students) {
		this.students = students;
	}

	public long getTimeBegin() {
		return timeBegin;
	}

	/**
	 * Does not touch order, so a new start time does not change where the course sorts unless the
	 * caller also calls setOrder.
	 */
	public void setTimeBegin(long timeBegin) {
		this.timeBegin = timeBegin;
	}

	public long getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	public long getTimeSigned() {
		return timeSigned;
	}

	public void setTimeSigned(long timeSigned) {
		this.timeSigned = timeSigned;
	}

	public String getTime_begin() {
		return time_begin;
	}

	public void setTime_begin(String time_begin) {
		this.time_begin = time_begin;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getTime_current() {
		return time_current;
	}

	public void setTime_current(String time_current) {
		this.time_current = time_current;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIsBook() {
		return isBook;
	}

	public void setIsBook(String isBook) {
		this.isBook = isBook;
	}

	/**
	 * Both boolean getters here, isBk and isLive, read false until their fields are set.
	 */
	public boolean isBk() {
		return bk;
	}

	public void setBk(boolean bk) {
		this.bk = bk;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public int getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(int homeworkId) {
		this.homeworkId = homeworkId;
	}

	public int getSubHomeworkId() {
		return subHomeworkId;
	}

	public void setSubHomeworkId(int subHomeworkId) {
		this.subHomeworkId = subHomeworkId;
	}

	public int getTeacherScore() {
		return teacherScore;
	}

	public void setTeacherScore(int teacherScore) {
		this.teacherScore = teacherScore;
	}

	public int getReviewId() {
		return reviewId;
	}

	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public int getTotalClass() {
		return totalClass;
	}

	public void setTotalClass(int totalClass) {
		this.totalClass = totalClass;
	}

	public int getBeenClass() {
		return beenClass;
	}

	public void setBeenClass(int beenClass) {
		this.beenClass = beenClass;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public int getIsHandle() {
		return isHandle;
	}

	public void setIsHandle(int isHandle) {
		this.isHandle = isHandle;
	}

	/**
	 * Sorts by order, the start time cut down to int, earliest first.
	 */
	@Override
	public int compareTo(CourseInfo another) {
		// Returns -1, 0 or 1 by comparing rather than subtracting, so extreme values keep the
		// right sign: with order Integer.MIN_VALUE against 1, order - another.order would wrap to
		// Integer.MAX_VALUE and report greater, while this returns -1. Example: 3 against 5 gives
		// -1, so 3 sorts first. Equal orders give 0; Collections.sort is stable, so such courses
		// keep their input order, while a TreeSet or TreeMap would keep only one of them. A null
		// argument throws a NullPointerException when another.order is read.
		return order < another.order ? -1 : (order == another.order ? 0 : 1);
	}
}
