package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;

import com.norratec.yizhijiaoyu.base.BaseActivity;

/**
 * 比赛报名界面。其他界面只通过 intence 结束或清空它，这里只保存存活期间的实例。
 */
public class SignUpActivity extends BaseActivity {

	public static SignUpActivity intence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intence = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (intence == this) {
			intence = null;
		}
	}
}
