/*
 * Wraps one nested object; the class never assigns it, so it starts null.
 */
package com.norratec.yizhijiaoyu.entity;

public class ResClassDetail {

	private ResClassDetailInfo data;

	public ResClassDetailInfo getData() {
		return data;
	}
}
