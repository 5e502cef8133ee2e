/*
 * One history entry: a message and a creation time held as an int, whereas other entities here
 * hold times as long.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class PurchChangeHistory implements Serializable {

	private String message;
	private int createTime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
}
