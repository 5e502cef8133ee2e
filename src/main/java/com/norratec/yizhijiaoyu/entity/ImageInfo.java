/*
 * Keeps an image item's title, content text, banner key, source URL and image keys as five
 * independent strings with plain accessors and no logic.
 */
package com.norratec.yizhijiaoyu.entity;

public class ImageInfo {

	private String title;
	private String content;
	private String bannerKey;
	private String sourceUrl;
	/**
	 * imageKeys is a single String, not a list, so splitting it into separate keys, if it holds
	 * several, is left to the caller.
	 */
	private String imageKeys;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBannerKey() {
		return bannerKey;
	}

	public void setBannerKey(String bannerKey) {
		this.bannerKey = bannerKey;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getImageKeys() {
		return imageKeys;
	}

	public void setImageKeys(String imageKeys) {
		this.imageKeys = imageKeys;
	}
}
