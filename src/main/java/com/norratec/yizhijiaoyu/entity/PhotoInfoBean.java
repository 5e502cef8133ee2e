/*
 * Read-only photo name, URL and description; with no setters, the fields can only be filled by
 * deserialization or reflection.
 */
package com.norratec.yizhijiaoyu.entity;

public class PhotoInfoBean {

	private String name;
	private String photoURL;
	private String description;

	public String getName() {
		return name;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public String getDescription() {
		return description;
	}
}
