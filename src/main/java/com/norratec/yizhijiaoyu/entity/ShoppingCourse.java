/*
 * Read-only response wrapper holding a success flag, a message and a list of PurchRecordBean, with
 * getters but no setters.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class ShoppingCourse {

	private boolean success;
	private String message;
	private List<PurchRecordBean> data;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<PurchRecordBean> getData() {
		return data;
	}
}
