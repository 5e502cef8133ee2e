// Stand-in for the NetEase IM SDK (not served by any registry): the state of the IM login.
package com.netease.nimlib.sdk;

public enum StatusCode {
	UNLOGIN(0),
	NET_BROKEN(1),
	CONNECTING(2),
	LOGINING(3),
	LOGINED(4),
	/** Signed in on another device: this one is kicked out. */
	KICKOUT(5),
	PWD_ERROR(6);

	private final int value;

	StatusCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The SDK will not sign in again by itself: the user has to. */
	public boolean wontAutoLogin() {
		return this == KICKOUT || this == PWD_ERROR;
	}

	/** The login was lost and should be made again. */
	public boolean shouldReLogin() {
		return this == UNLOGIN || this == NET_BROKEN;
	}
}
