/*
 * Holds one announced message: its int id and uuid, the owning organization's id and name, a
 * title, body text, a photo key, an announcement time as a long, and a deletion marker. Every
 * field has a plain getter and setter, and nothing is computed.
 */
package com.norratec.yizhijiaoyu.entity;

public class MsgContent {

	private int id;
	private String uuid;
	private int organizationId;
	private String orgName;
	private String title;
	private String content;
	private String photoKey;
	private long announceTime;
	/**
	 * isDeleted is an int, not a boolean, so any value can be stored; nothing here limits it to 0
	 * and 1.
	 */
	private int isDeleted;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoKey() {
		return photoKey;
	}

	public void setPhotoKey(String photoKey) {
		this.photoKey = photoKey;
	}

	public long getAnnounceTime() {
		return announceTime;
	}

	public void setAnnounceTime(long announceTime) {
		this.announceTime = announceTime;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
}
