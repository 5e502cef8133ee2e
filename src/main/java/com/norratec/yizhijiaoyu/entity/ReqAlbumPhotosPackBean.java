/*
 * Groups a client type, a user uuid, an album id and a begin index with a count as settable
 * fields.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqAlbumPhotosPackBean {

	private int clientType;
	private String userUuid;
	/**
	 * albumId, indexBegin and indexCount are boxed Integers that stay null until set, so an unset
	 * value differs from 0; unboxing a null one into an int throws NullPointerException.
	 */
	private Integer albumId;
	private Integer indexBegin;
	private Integer indexCount;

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

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public Integer getIndexBegin() {
		return indexBegin;
	}

	public void setIndexBegin(Integer indexBegin) {
		this.indexBegin = indexBegin;
	}

	public Integer getIndexCount() {
		return indexCount;
	}

	public void setIndexCount(Integer indexCount) {
		this.indexCount = indexCount;
	}
}
