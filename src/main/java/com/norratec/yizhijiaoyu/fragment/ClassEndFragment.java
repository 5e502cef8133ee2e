/*
 * Finished-course version of ClassFragment: the same list and paging, with its own request tag,
 * endpoint and empty-list text.
 */
package com.norratec.yizhijiaoyu.fragment;

import android.app.Activity;

import com.norratec.yizhijiaoyu.utils.HttpUrl;

/**
 * 孩子的已结束课程
 */
public class ClassEndFragment extends ClassFragment {

	public ClassEndFragment() {
		this(null);
	}

	public ClassEndFragment(Activity activity) {
		super(activity, "Finished_Courses", HttpUrl.APP_FINISHEDCOURSE, "暂无已完成课程");
	}
}
