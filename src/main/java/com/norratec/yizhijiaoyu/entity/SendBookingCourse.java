/*
 * Mutable bean pairing a schedule UUID and a student UUID with a log message; each field has a
 * plain getter and setter and starts out null.
 */
package com.norratec.yizhijiaoyu.entity;

public class SendBookingCourse {

	private String logMsg;
	private String scheduleUuid;
	private String studentUuid;

	public String getLogMsg() {
		return logMsg;
	}

	public void setLogMsg(String logMsg) {
		this.logMsg = logMsg;
	}

	public String getScheduleUuid() {
		return scheduleUuid;
	}

	public void setScheduleUuid(String scheduleUuid) {
		this.scheduleUuid = scheduleUuid;
	}

	public String getStudentUuid() {
		return studentUuid;
	}

	public void setStudentUuid(String studentUuid) {
		this.studentUuid = studentUuid;
	}
}
