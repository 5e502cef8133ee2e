/*
 * Mutable holder of eight values with plain getters and setters and no checks.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqEnrolledCoursesPackBean {

	private int clientType;
	private String userUuid;
	private String uuid;
	/**
	 * Boxed, so null until set; the accessors are getIsBook and setIsBook, keeping the is prefix
	 * in their names.
	 */
	private Boolean isBook;
	/**
	 * orgId, albumId, indexBegin and indexCount are primitive ints here, so they read 0 when never
	 * set and cannot carry null.
	 */
	private int orgId;
	private int albumId;
	private int indexBegin;
	private int indexCount;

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

	public Boolean getIsBook() {
		return isBook;
	}

	public void setIsBook(Boolean isBook) {
		this.isBook = isBook;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getIndexBegin() {
		return indexBegin;
	}

	public void setIndexBegin(int indexBegin) {
		this.indexBegin = indexBegin;
	}

	public int getIndexCount() {
		return indexCount;
	}

	public void setIndexCount(int indexCount) {
		this.indexCount = indexCount;
	}
}
