/*
 * Holds an account's three balance figures and its list of detail records as plain fields, each
 * with a getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class BalanceEntity {

	/**
	 * No link between the three balances is kept here: setting balance changes neither
	 * rechargeBalance nor giftBalance.
	 */
	private int balance;
	private int rechargeBalance;
	private int giftBalance;
	/**
	 * Starts as null rather than empty, and the getter returns the stored list itself, so a caller
	 * gets null until the list is set, and any change the caller makes to the list also changes
	 * this object.
	 */
	private List<BalanceDataEntity> accountDetailRecords;

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getRechargeBalance() {
		return rechargeBalance;
	}

	public void setRechargeBalance(int rechargeBalance) {
		this.rechargeBalance = rechargeBalance;
	}

	public int getGiftBalance() {
		return giftBalance;
	}

	public void setGiftBalance(int giftBalance) {
		this.giftBalance = giftBalance;
	}

	public List<BalanceDataEntity> getAccountDetailRecords() {
		return accountDetailRecords;
	}

	public void setAccountDetailRecords(List<BalanceDataEntity> accountDetailRecords) {
		this.accountDetailRecords = accountDetailRecords;
	}
}
