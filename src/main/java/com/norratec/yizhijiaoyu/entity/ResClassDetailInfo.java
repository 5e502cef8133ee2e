/*
 * Mutable holder of a text, a flag and a list of nested entries, each with a getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class ResClassDetailInfo {

	private String introduction;
	private boolean watermark;
	/**
	 * The setter keeps the given list reference and the getter returns it; null until set.
	 */
	private List<ResClassDetailList> resourseList;

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public boolean isWatermark() {
		return watermark;
	}

	public void setWatermark(boolean watermark) {
		this.watermark = watermark;
	}

	public List<ResClassDetailList> getResourseList() {
		return resourseList;
	}

	public void setResourseList(List<ResClassDetailList> resourseList) {
		this.resourseList = resourseList;
	}
}
