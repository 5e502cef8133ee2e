/*
 * Read-only holder for a book's name, author, cover link, chapter list, note, voice link and
 * picture links. It has getters only, so nothing shown here sets its fields.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;
import java.util.List;

public class Sections implements Serializable {

	private String bookName;
	private String author;
	private String coverURL;
	private List<String> chapters;
	private String note;
	private String voiceURL;
	private List<String> pictureURLs;

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public String getCoverURL() {
		return coverURL;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
	 */
	public List<String> getChapters() {
		return chapters;
	}

	public String getNote() {
		return note;
	}

	public String getVoiceURL() {
		return voiceURL;
	}

	public List<String> getPictureURLs() {
		return pictureURLs;
	}
}
