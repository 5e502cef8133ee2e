/*
 * Bundles a client type, a user uuid and a schedule uuid as settable fields; clientType reads 0
 * until set, while both strings read null.
 */
package com.norratec.yizhijiaoyu.entity;

public class GetRoomData {

	private int clientType;
	private String userUuid;
	private String scheduleUuid;

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getScheduleUuid() {
		return scheduleUuid;
	}

	public void setScheduleUuid(String scheduleUuid) {
		this.scheduleUuid = scheduleUuid;
	}
}
