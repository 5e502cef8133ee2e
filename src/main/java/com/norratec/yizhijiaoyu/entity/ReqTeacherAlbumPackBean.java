/*
 * Mutable holder of five values with plain getters and setters and no validation.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqTeacherAlbumPackBean {

	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * Boxed, so null until set; photoId and photoKey are independent and not checked against each
	 * other.
	 */
	private Integer photoId;
	/**
	 * Stores a key string only; no lookup happens here.
	 */
	private String photoKey;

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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	public String getPhotoKey() {
		return photoKey;
	}

	public void setPhotoKey(String photoKey) {
		this.photoKey = photoKey;
	}
}
