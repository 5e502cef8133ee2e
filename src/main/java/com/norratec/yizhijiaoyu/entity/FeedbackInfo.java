/*
 * Read-only feedback record: with getters only and no setters or constructor, its private fields
 * keep their defaults unless filled by deserialization or reflection.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {

	private int orgId;
	private long createTime;
	/** 机构名、家长的意见、机构的回复 */
	private String orgName;
	private String content;
	private String reply;

	public int getOrgId() {
		return orgId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}
}
