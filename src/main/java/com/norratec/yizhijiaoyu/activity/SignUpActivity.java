/*
 * Tracks the live sign-up screen in a static field: set in onCreate, and cleared in onDestroy only
 * if no newer instance has replaced it.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;

import com.norratec.yizhijiaoyu.base.BaseActivity;

/**
 * 比赛报名界面。其他界面只通过 instance 结束或清空它，这里只保存存活期间的实例。
 */
public class SignUpActivity extends BaseActivity {

	public static SignUpActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
