/*
 * Builds the unlink prompt in code: onCreate fills a white vertical panel with a centred question
 * and two full-width buttons, sets it as the content, then pins the window full width to the
 * bottom through toBottom, which MySettingDialog also uses. The buttons exist only once onCreate
 * has run, so a caller must look them up after show() or create().
 */
package com.norratec.yizhijiaoyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;

/**
 * 底部的解除关联确认框：按钮 my_dialog_del（解除关联）和 my_dialog_cel（取消），点击由调用者设置
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int pad = dp(12);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);

		TextView message = new TextView(context);
		message.setText("确定要解除与该孩子的关联吗？");
		message.setGravity(Gravity.CENTER);
		message.setPadding(0, pad, 0, pad);
		layout.addView(message);

		Button del = new Button(context);
		del.setId(R.id.my_dialog_del);
		del.setText("解除关联");
		del.setTextColor(Color.RED);
		layout.addView(del, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button cel = new Button(context);
		cel.setId(R.id.my_dialog_cel);
		cel.setText("取消");
		layout.addView(cel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		toBottom(getWindow());
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 12 dp at density 1.33125 gives 15.975,
	 * plus 0.5 is 16.475, truncated to 16.
	 */
	private int dp(int value) {
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 窗口贴底、占满宽度
	 */
	static void toBottom(Window window) {
		// A dialog can have no window; that case is skipped and the theme's placement stays.
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
