/*
 * Builds a bottom text-entry dialog in code: onCreate stacks a centred title, an input field and a
 * row of cancel and confirm buttons, then uses MyDialog.toBottom to pin it full width at the
 * bottom. Only the input's shape depends on state: singleLine is fixed at construction and read in
 * onCreate, and it chooses either one line or a box of at least three lines. The title text and
 * the clicks are left to the caller, which can reach the views only after show() or create() has
 * run onCreate.
 */
package com.norratec.yizhijiaoyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;

/**
 * 底部的文字设置框：标题 my_setting_dialog_titleText、输入框 my_setting_nickname（多行）、
 * 按钮 my_setting_confirm / my_setting_cancel，标题和点击由调用者设置
 */
public class MySettingDialog extends Dialog {

	/**
	 * Private with no setter, so only the protected constructor sets it; MySettingNickNameDialog
	 * uses that constructor to pass true.
	 */
	private boolean singleLine;

	public MySettingDialog(Context context, int theme) {
		this(context, theme, false);
	}

	protected MySettingDialog(Context context, int theme, boolean singleLine) {
		super(context, theme);
		this.singleLine = singleLine;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		// Same dp-to-pixel rounding as MyDialog.dp, giving the same 12 dp padding.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setId(R.id.my_setting_dialog_titleText);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setPadding(0, 0, 0, pad);
		layout.addView(title);

		EditText edit = new EditText(context);
		edit.setId(R.id.my_setting_nickname);
		if (singleLine) {
			edit.setSingleLine(true);
		} else {
			edit.setMinLines(3);
			// Starts the text at the top-left, because an EditText otherwise centres its text
			// vertically in the taller box.
			edit.setGravity(Gravity.TOP | Gravity.START);
		}
		layout.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setId(R.id.my_setting_cancel);
		cancel.setText("取消");
		// Width 0 with weight 1 on both buttons splits the row evenly; cancel is added first, so
		// in a left-to-right layout it sits on the left.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button confirm = new Button(context);
		confirm.setId(R.id.my_setting_confirm);
		confirm.setText("确定");
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		MyDialog.toBottom(getWindow());
	}
}
