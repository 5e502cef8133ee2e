/*
 * Pairs a user uuid with a device token and an int device code; the code reads 0 until setDevice
 * is called.
 */
package com.norratec.yizhijiaoyu.entity;

public class LoadDevice {

	private String uuid;
	private String deviceToken;
	private int device;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}
}
