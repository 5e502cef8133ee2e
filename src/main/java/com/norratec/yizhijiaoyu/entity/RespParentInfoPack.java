/*
 * Mutable holder of nine values; every field except code has a getter and setter, while code has
 * only a getter and is never assigned by the class, so it reads 0 unless written from outside.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class RespParentInfoPack {

	private int code;
	private String name;
	private int sex;
	private String iconKey;
	/**
	 * iconKey and iconURL are independent strings; nothing here builds one from the other.
	 */
	private String iconURL;
	private String phone;
	private String email;
	private List<Integer> orgList;
	/**
	 * The list setters keep the reference they receive and the getters return it, so changes
	 * through either are shared.
	 */
	private List<ChildrenInfo> childrenInfo;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<Integer> getOrgList() {
		return orgList;
	}

	public void setOrgList(List<Integer> orgList) {
		this.orgList = orgList;
	}

	public List<ChildrenInfo> getChildrenInfo() {
		return childrenInfo;
	}

	public void setChildrenInfo(List<ChildrenInfo> childrenInfo) {
		this.childrenInfo = childrenInfo;
	}
}
