/*
 * Serializable, read-only pair of an int code and a list; no member assigns them, so they start at
 * 0 and null.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;
import java.util.List;

public class RespBossOrgFeedbacksPack implements Serializable {

	private int code;
	private List<FeedbackInfo> feedbacks;

	public int getCode() {
		return code;
	}

	public List<FeedbackInfo> getFeedbacks() {
		return feedbacks;
	}
}
