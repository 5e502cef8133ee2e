/*
 * Serializable, read-only set of an int id and five strings; no setter or constructor assigns
 * them, so a new instance reads 0 and nulls until they are filled from outside the class.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class ResCloudClassInfo implements Serializable {

	private int id;
	private String title;
	private String mainPicture;
	private String thumbnail;
	private String presentation;
	private String label;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMainPicture() {
		return mainPicture;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPresentation() {
		return presentation;
	}

	public String getLabel() {
		return label;
	}
}
