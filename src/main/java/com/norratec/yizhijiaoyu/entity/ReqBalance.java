/*
 * Pairs a student uuid with an organization id; both are objects and read null until their setters
 * are called.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqBalance {

	private String studentUuid;
	private Integer orgId;

	public String getStudentUuid() {
		return studentUuid;
	}

	public void setStudentUuid(String studentUuid) {
		this.studentUuid = studentUuid;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}
}
