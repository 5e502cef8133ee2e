package com.norratec.yizhijiaoyu.doodle;

/**
 * 白板上可画的图形类型。The value is the type number sent in a stroke transaction.
 */
public enum ActionTypeEnum {
	/**
	 * This number is sent to the other devices, so both ends must agree on it.
	 */
	Path(1);

	private final int value;

	ActionTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
