/*
 * Read-only pair of an int code and a list; the class never assigns either.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class RespAlbumPhotosPackBean {

	private int code;
	private List<PhotoInfoBean> photos;

	public int getCode() {
		return code;
	}

	public List<PhotoInfoBean> getPhotos() {
		return photos;
	}
}
