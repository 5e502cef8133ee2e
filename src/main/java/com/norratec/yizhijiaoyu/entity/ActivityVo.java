/*
 * Holds an activity's name, connect and time strings, each with a getter and setter, and is
 * Serializable so it can be passed whole.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class ActivityVo implements Serializable {

	private String name;
	private String connect;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConnect() {
		return connect;
	}

	public void setConnect(String connect) {
		this.connect = connect;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
