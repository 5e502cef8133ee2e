/*
 * Holds the result of an update check as plain fields, each with a getter and setter; nothing here
 * compares version with the running app or acts on force.
 */
package com.norratec.yizhijiaoyu.entity;

public class CheckUpdate {

	private String version;
	private String url;
	private String changeLog;
	private String message;
	/**
	 * Starts false, so a record whose force is never set reads as not forced.
	 */
	private boolean force;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
