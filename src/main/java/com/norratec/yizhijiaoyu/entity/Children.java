/*
 * Holds one child entry as plain fields, each with a getter and setter that only reads or writes
 * that field.
 */
package com.norratec.yizhijiaoyu.entity;

public class Children {

	/**
	 * id is an int and uuid a String; the class keeps both and ties neither to the other, so
	 * setting one leaves the other as it was.
	 */
	private int id;
	private String uuid;
	private String name;
	private String iconURL;
	private String orgName;
	private String tag;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
