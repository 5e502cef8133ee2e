package com.norratec.yizhijiaoyu.entity;

/**
 * Holds an album's id and name for reading only; it has no setters.
 */
public class AlbumInfoBean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
