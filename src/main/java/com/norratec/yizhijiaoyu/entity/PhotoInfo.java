/*
 * Holds a photo's name, URL and description as three strings with plain getters and setters;
 * PhotoInfoBean has the same fields but no setters.
 */
package com.norratec.yizhijiaoyu.entity;

public class PhotoInfo {

	private String name;
	private String photoURL;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
