/*
 * Read-only pair of an int code and a list; the class never assigns either.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class RespOrgAlbumsPackBean {

	private int code;
	private List<AlbumInfoBean> albums;

	public int getCode() {
		return code;
	}

	public List<AlbumInfoBean> getAlbums() {
		return albums;
	}
}
