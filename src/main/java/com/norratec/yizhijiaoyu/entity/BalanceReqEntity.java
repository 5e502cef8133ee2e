/*
 * Wraps a balance reply as a success flag, a message and BalanceEntity data, all read through
 * getters only.
 */
package com.norratec.yizhijiaoyu.entity;

public class BalanceReqEntity {

	private boolean success;
	private String message;
	private BalanceEntity data;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public BalanceEntity getData() {
		return data;
	}
}
