/*
 * Holds one set of homework media: a note, a voice entry and its URL, lists of pictures and
 * picture URLs, and videos. It is Serializable, so it can be written along with the
 * HomeworkAttachment that keeps a list of these.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;
import java.util.List;

public class HomeworkTeaAttachment implements Serializable {

	private String note;
	private String voice;
	private String voiceURL;
	/**
	 * pictures and pictureURLs are separate lists; nothing here keeps them the same length or in
	 * step.
	 */
	private List<String> pictures;
	private List<String> pictureURLs;
	private List<String> videos;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceURL() {
		return voiceURL;
	}

	public void setVoiceURL(String voiceURL) {
		this.voiceURL = voiceURL;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public List<String> getPictureURLs() {
		return pictureURLs;
	}

	public void setPictureURLs(List<String> pictureURLs) {
		this.pictureURLs = pictureURLs;
	}

	public List<String> getVideos() {
		return videos;
	}

	public void setVideos(List<String> videos) {
		this.videos = videos;
	}
}
