/*
 * Read-only, serializable pair of primitives; the class never assigns them, so both start at 0.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class ResClassDetailFoot implements Serializable {

	private long currentPosition;
	private int isEnd;

	public long getCurrentPosition() {
		return currentPosition;
	}

	public int getIsEnd() {
		return isEnd;
	}
}
