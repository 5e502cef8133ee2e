/*
 * First step of password recovery. It checks the entered mobile number, puts it into the shared
 * static YzConstant.backPassMap with clientType "1", and sends that map with a network task under
 * the "back_pass_ident" action. The reply is read as an integer code: 1 opens step two, 28 shows a
 * daily-limit dialog, and any other number shows a user-not-found toast. Steps two and three send
 * the same map, so the phone stored here goes with their requests. The static instance is used as
 * the context in the callbacks and lets step four finish this screen.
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

/**
 * 找回密码第一步
 *
 * */
public class BackPassWord1Activity extends BaseActivity {
	
	/**
	 * Set in onCreate; step four finishes this activity through it and clears it when step four is
	 * destroyed.
	 */
	public static BackPassWord1Activity instance = null;
	
	private EditText back_password_phone;
	private Button back_password_bt;
	private TextView titleText;
	private Button backButton;
	
	NetAsynTask asynTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_1);
		
		instance = this;
		
		initView();
	}
	
	private void initView(){
		back_password_phone = (EditText) findViewById(R.id.back_password_phone);
		back_password_bt = (Button) findViewById(R.id.back_password_bt);
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		
		titleText.setText("找回密码");
		backButton.setVisibility(View.VISIBLE);
		
		back_password_bt.setOnClickListener(new BackPasswordClickListener());
		// Both buttons share one listener class, which tells them apart by view id.
		backButton.setOnClickListener(new BackPasswordClickListener());
	}
	
	/**
	 * A new task is built on every valid submit, just before execute is called on it.
	 */
	private void initTask(){
		asynTask = new NetAsynTask("back_pass_ident", "https://app.example:8902/AppSvr/Password/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			@Override
			public void afterTask(String result) {
				try{
					// A reply that is not a number makes parseInt throw; the catch below then only
					// closes the progress dialog, with no message to the user.
					int code = Integer.parseInt(result);
					if(code==1){//验证码发送成功
						Intent intent = new Intent(BackPassWord1Activity.instance, BackPassWord2Activity.class);
						startActivity(intent);
					}else if(code == 28){
						Utils.createDialog(BackPassWord1Activity.instance, "每天最多只能获取6次验证码，请明天再试");
					}else {//用户不存在
						showToast(BackPassWord1Activity.instance, "用户名不存在！");
					}
					// Runs after every branch, so the progress dialog opened in beforeTask closes
					// whatever the code was.
					dismissDialog();
				}catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			}
		});
	}
	
	private boolean checkData(String phone){
		boolean flag = false;
		// A blank entry or one that fails the mobile-number check shows one dialog and returns
		// false, so no request is sent.
		if(StringUtils.isBlank(phone)||!StringUtils.isMobile(phone)){
			Utils.createDialog(BackPassWord1Activity.instance, "手机号不合法");
		}else{
			flag = true;
		}
		return flag;
	}
	
	class BackPasswordClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_password_bt:
				String userPhone = back_password_phone.getText().toString().trim();
				if(checkData(userPhone)){
					// The map is static and shared, so these puts replace values left from any
					// earlier attempt.
					YzConstant.backPassMap.put("userPhone", userPhone);
					YzConstant.backPassMap.put("clientType", "1");
					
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
