/*
 * Shows a prompt after login with two buttons, and stores the user's choice as the "isBindingC"
 * flag in the "userInfo" preferences. Cancel stores false and closes the screen. Confirm stores
 * true and opens child binding while leaving this screen on the stack.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

/**
 * 登陆后的提示
 */
public class LoginPromptActivity extends BaseActivity {
	public static LoginPromptActivity instance = null;
	private Button login_pro_cancel_bt, login_pro_bt;
	private SharedPreferences sp;
	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_prompt);
		instance = this;
		findViews();
		setListener();
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// One editor is created here and reused by both buttons, and each branch commits its own
		// write.
		editor = sp.edit();
		login_pro_cancel_bt = (Button) findViewById(R.id.login_pro_cancel_bt);
		login_pro_bt = (Button) findViewById(R.id.login_pro_bt);

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		LoginPromptListener loginPromptListener = new LoginPromptListener();
		login_pro_bt.setOnClickListener(loginPromptListener);
		login_pro_cancel_bt.setOnClickListener(loginPromptListener);

	}

	/**
	 * 监听类
	 */
	class LoginPromptListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent intent;
			switch (v.getId()) {
			case R.id.login_pro_cancel_bt:
				// 设置是否需要绑定
				editor.putBoolean("isBindingC", false);
				editor.commit();
				// 没有取消的功能，要取消自己关闭页面
				finishActivity();
				break;
			case R.id.login_pro_bt:
				// 设置是否需要绑定
				editor.putBoolean("isBindingC", true);
				editor.commit();
				// This screen is not finished here, so going back from binding returns to the
				// prompt.
				intent = new Intent(LoginPromptActivity.this, BindingChildActivity.class);
				startActivity(intent);
				break;

			}

		}

	}

}
