/*
 * Mutable holder of ten values with plain getters and setters; setters store what they are given,
 * and nothing is validated or derived.
 */
package com.norratec.yizhijiaoyu.entity;

public class ReqChildInfoPack {

	private int clientType;
	private String userUuid;
	private String uuid;
	private String name;
	private String pinyin;
	/**
	 * Stores a key string only; no lookup or URL building happens in this class.
	 */
	private String iconKey;
	/**
	 * Birthday is a raw string with no date parsing or format check here.
	 */
	private String birthday;
	/**
	 * Primitive int that reads 0 when never set, so a 0 cannot be told apart from an unset value;
	 * the class gives its numbers no meaning.
	 */
	private int sex;
	private String school;
	private String description;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
