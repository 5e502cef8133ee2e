package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {

	private int orgId;
	private long createTime;

	public int getOrgId() {
		return orgId;
	}

	public long getCreateTime() {
		return createTime;
	}
}
