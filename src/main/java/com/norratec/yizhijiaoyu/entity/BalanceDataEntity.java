/*
 * Holds one account detail record with getters only, and is Serializable so it can be passed whole
 * through Java serialization.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class BalanceDataEntity implements Serializable {

	/**
	 * No setter or constructor fills any field, so in Java code the fields change only through
	 * reflection; until then each int reads 0 and each String reads null.
	 */
	private int recordType;
	private int isLive;
	private String orderNum;
	private String courseName;
	private String goodName;
	private String studentName;
	private String createTime;
	/**
	 * The amounts are plain ints with no arithmetic done on them here, and the balance here is
	 * separate from BalanceEntity's balance.
	 */
	private int totalAmount;
	private int balance;
	private int purchasedNums;
	private int depositAmount;
	private int giftAmount;
	private String payment;
	private int state;
	private String remark;

	public int getRecordType() {
		return recordType;
	}

	public int getIsLive() {
		return isLive;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public int getBalance() {
		return balance;
	}

	public int getPurchasedNums() {
		return purchasedNums;
	}

	public int getDepositAmount() {
		return depositAmount;
	}

	public int getGiftAmount() {
		return giftAmount;
	}

	public String getPayment() {
		return payment;
	}

	public int getState() {
		return state;
	}

	public String getRemark() {
		return remark;
	}
}
