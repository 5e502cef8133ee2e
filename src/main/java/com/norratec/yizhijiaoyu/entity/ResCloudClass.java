/*
 * Wraps a list of entries; the class never assigns it, so it starts null.
 */
package com.norratec.yizhijiaoyu.entity;

import java.util.List;

public class ResCloudClass {

	private List<ResCloudClassInfo> data;

	public List<ResCloudClassInfo> getData() {
		return data;
	}
}
