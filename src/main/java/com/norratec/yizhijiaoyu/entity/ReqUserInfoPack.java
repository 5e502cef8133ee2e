/*
 * Mutable holder of six values with plain getters and setters; nothing is validated.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqUserInfoPack {

	/**
	 * The only primitive field, defaulting to 0; every string is null until set.
	 */
	private int clientType;
	private String userUuid;
	private String name;
	private String userPinyin;
	/**
	 * iconKey and fileKey are separate strings; this class neither links them nor builds anything
	 * from them.
	 */
	private String iconKey;
	private String fileKey;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserPinyin() {
		return userPinyin;
	}

	public void setUserPinyin(String userPinyin) {
		this.userPinyin = userPinyin;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
}
