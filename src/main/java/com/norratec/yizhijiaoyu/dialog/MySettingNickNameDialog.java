/*
 * Same bottom text dialog as MySettingDialog, but it passes true to the protected constructor, so
 * the input stays on one line.
 */
package com.norratec.yizhijiaoyu.dialog;

import android.content.Context;

/**
 * 设置名字的底部框：同 MySettingDialog，输入框为单行
 */
public class MySettingNickNameDialog extends MySettingDialog {

	public MySettingNickNameDialog(Context context, int theme) {
		super(context, theme, true);
	}
}
