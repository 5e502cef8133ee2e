/*
 * Tracks the live first registration step in a static field: set in onCreate, and cleared in
 * onDestroy only if no newer instance has replaced it.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;

import com.norratec.yizhijiaoyu.base.BaseActivity;

/**
 * 注册第一步界面。其他界面只通过 instance 结束或清空它，这里只保存存活期间的实例。
 */
public class RegisterNewActivity_1 extends BaseActivity {

	public static RegisterNewActivity_1 instance;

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
