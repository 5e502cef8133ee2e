/*
 * Mutable three-field holder with plain getters and setters.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqLeave {

	/**
	 * Primitive id, so it reads 0 when never set and cannot be null.
	 */
	private int id;
	private String remark;
	private String parentUuid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getParentUuid() {
		return parentUuid;
	}

	public void setParentUuid(String parentUuid) {
		this.parentUuid = parentUuid;
	}
}
