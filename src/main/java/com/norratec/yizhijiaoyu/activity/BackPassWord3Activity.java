/*
 * Third step of password recovery. It reads a new password and its confirmation, checks them, adds
 * the password to the shared YzConstant.backPassMap, and sends the map, now holding phone, client
 * type, verification code and password, under the "back_pass_ident_3" action. A reply code of 1
 * opens the success screen in step four. Any other reply, including a non-numeric one that
 * NumberUtils.toInt turns into 0, shows a failure dialog. The static instance is the dialog
 * context and is finished and cleared by step four.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 找回密码第三步
 *
 */
public class BackPassWord3Activity extends BaseActivity {

	public static BackPassWord3Activity instance = null;

	/**
	 * The first field holds the new password and the second its confirmation; both are compared in
	 * checkData.
	 */
	private EditText back_passwork_newpass, back_passwork_confir_newpass;
	private Button back_passwrod_bt_3;
	private TextView titleText;
	private Button backButton;
	
	NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_3);

		instance = this;
		initView();
	}

	private void initView() {
		back_passwork_newpass = (EditText) findViewById(R.id.back_passwork_newpass);
		back_passwork_confir_newpass = (EditText) findViewById(R.id.back_passwork_confir_newpass);
		back_passwrod_bt_3 = (Button) findViewById(R.id.back_passwrod_bt_3);
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		
		titleText.setText("设置新密码");
		backButton.setVisibility(View.VISIBLE);

		back_passwrod_bt_3.setOnClickListener(new BackPasswordClickListener());
		backButton.setOnClickListener(new BackPasswordClickListener());
	}
	
	private void initTask() {
		asynTask = new NetAsynTask("back_pass_ident_3", "https://app.example:8902/AppSvr/Password/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			@Override
			public void afterTask(String result) {
				int code = NumberUtils.toInt(result);
				if(code==1){// 密码修改成功
					Intent intent = new Intent(BackPassWord3Activity.instance, BackPassWord4Activity.class);
					startActivity(intent);
				}else {
					Utils.createDialog(BackPassWord3Activity.instance, "密码修改不成功！");
				}
				// Closes the progress dialog whichever branch ran.
				dismissDialog();
			}
		});
	}

	/**
	 * The checks run in order and only the first failure is reported: blank fields, then a
	 * mismatch, then length. For example, "abc12" typed twice passes the first two checks but
	 * fails the length check with five characters.
	 */
	private boolean checkData(String newpass, String confirpass) {
		boolean flag = false;
		if(StringUtils.isBlank(newpass)||StringUtils.isBlank(confirpass)){
			Utils.createDialog(BackPassWord3Activity.instance, "密码不能为空！");
		}else if(!newpass.equals(confirpass)){
			Utils.createDialog(BackPassWord3Activity.instance, "两次输入的密码不一致！");
		}else if(!StringUtils.validateLength(newpass,6,20)){//密码长度须为6-20个字符
			Utils.createDialog(BackPassWord3Activity.instance, "您输入的密码不合法！");
		}else{
			flag = true;
		}
		return flag;
	}

	class BackPasswordClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_passwrod_bt_3:
				// Both entries are trimmed before checking, so surrounding spaces neither cause a
				// mismatch nor count toward the length.
				String newpass = back_passwork_newpass.getText().toString().trim();
				String confirpass = back_passwork_confir_newpass.getText().toString().trim();
				if(checkData(newpass,confirpass)){
					// Only the new password is sent; the confirmation exists only for the local
					// match check.
					YzConstant.backPassMap.put("password", newpass);
					
					initTask();
					asynTask.execute(YzConstant.backPassMap);
				}
				break;
			case R.id.backButton:
				finishActivity();
				break;
			default:
				break;
			}
		}
	}
}
