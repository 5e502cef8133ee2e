/*
 * Mutable bean for one post: name, time text and content with two counts, plus a second name,
 * content and pair of counts. The second pair is kept in the underscore-prefixed fields, and each
 * field has its own getter and setter.
 */
package com.norratec.yizhijiaoyu.entity;

public class WeiBo {

	private String name;
	/**
	 * Time is plain text, not a number, so nothing here parses or orders it.
	 */
	private String time;
	private String content;
	private int zhuanfaNum;
	private int pinglunNum;
	private String zhuanfaName;
	private String zhuanfaContent;
	/**
	 * These are separate from zhuanfaNum and pinglunNum. Their accessors are get_zhuanfaNum,
	 * set_zhuanfaNum and so on, so code that maps by property name sees them under these
	 * underscore names.
	 */
	private int _zhuanfaNum;
	private int _pinglunNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getZhuanfaNum() {
		return zhuanfaNum;
	}

	public void setZhuanfaNum(int zhuanfaNum) {
		this.zhuanfaNum = zhuanfaNum;
	}

	public int getPinglunNum() {
		return pinglunNum;
	}

	public void setPinglunNum(int pinglunNum) {
		this.pinglunNum = pinglunNum;
	}

	public String getZhuanfaName() {
		return zhuanfaName;
	}

	public void setZhuanfaName(String zhuanfaName) {
		this.zhuanfaName = zhuanfaName;
	}

	public String getZhuanfaContent() {
		return zhuanfaContent;
	}

	public void setZhuanfaContent(String zhuanfaContent) {
		this.zhuanfaContent = zhuanfaContent;
	}

	public int get_zhuanfaNum() {
		return _zhuanfaNum;
	}

	public void set_zhuanfaNum(int _zhuanfaNum) {
		this._zhuanfaNum = _zhuanfaNum;
	}

	public int get_pinglunNum() {
		return _pinglunNum;
	}

	public void set_pinglunNum(int _pinglunNum) {
		this._pinglunNum = _pinglunNum;
	}
}
