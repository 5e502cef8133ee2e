/*
 * Carries three order strings (an order id, an order number and a close reason), each null until
 * its setter is called; there is no logic.
 */
package com.norratec.yizhijiaoyu.entity;

public class PayCourseBase {

	private String orderId;
	private String orderNum;
	private String closeReason;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getCloseReason() {
		return closeReason;
	}

	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}
}
