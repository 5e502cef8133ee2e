/*
 * Holds an organization's profile: id and name, photo and cover URLs, two text fields, an address,
 * a contact, two phone strings, a map position and a balance flag. It is Serializable with only
 * primitive and String fields, so an instance can be written whole, and each field has a plain
 * getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class OrgInfo implements Serializable {

	private int id;
	private String name;
	private String photoURL;
	private String coverURL;
	private String introduce;
	private String description;
	private String address;
	private String contacts;
	/**
	 * phone and telephone are separate strings, and nothing here requires either one to be set.
	 */
	private String phone;
	private String telephone;
	/**
	 * longitude and latitude are doubles that read 0.0 until set, which cannot be told apart from
	 * a real point at 0.0, 0.0; no range check limits them.
	 */
	private double longitude;
	private double latitude;
	/**
	 * balance reads false until setBalance(true) is called; its getter is isBalance.
	 */
	private boolean balance;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public boolean isBalance() {
		return balance;
	}

	public void setBalance(boolean balance) {
		this.balance = balance;
	}
}
