/*
 * Final password-recovery screen. It closes itself three seconds after opening, or earlier when
 * its button is pressed, and both paths call goActivity. goActivity finishes the three recovery
 * steps and any existing LoginActivity, then opens a fresh login screen. onDestroy cancels the
 * timer and clears the static instance fields of all four recovery activities and LoginActivity.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第四步
 *
 */
public class BackPassWord4Activity extends BaseActivity {

	public static BackPassWord4Activity instance = null;
	
	private TextView titleText;
	private Button back_password_success;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_4);

		instance = this;
		
		titleText = (TextView)findViewById(R.id.titleText);
		back_password_success = (Button) findViewById(R.id.back_password_success);
		titleText.setText("密码修改成功");

		// The timer fires goActivity once, after the 3000 ms delay set below.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				goActivity();
			}
		};
		timer.schedule(task, 3000L);
		
		back_password_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity();
			}
		});

	}
	
	private void goActivity(){
		// Cancelling first stops the scheduled task from running goActivity a second time after a
		// button press.
		timer.cancel();
		//关闭找回密码流程中的页面
		if(BackPassWord1Activity.instance != null){
			BackPassWord1Activity.instance.finish();
		}
		if(BackPassWord2Activity.instance != null){
			BackPassWord2Activity.instance.finish();
		}
		if(BackPassWord3Activity.instance != null){
			BackPassWord3Activity.instance.finish();
		}
		// Any existing LoginActivity is finished so that only the new one started below stays
		// behind this screen.
		if(LoginActivity.instance != null){
			LoginActivity.instance.finish();
		}
		
		//跳转页面
		Intent intent = new Intent(BackPassWord4Activity.this, LoginActivity.class);
		startActivity(intent);
		finishActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending task so that it cannot fire after the screen has been destroyed.
		timer.cancel();
		
		// Clearing the static fields lets the finished activities be reclaimed and stops later
		// code from reaching them through these references.
		if(BackPassWord1Activity.instance != null){
			BackPassWord1Activity.instance = null;
		}
		if(BackPassWord2Activity.instance != null){
			BackPassWord2Activity.instance = null;
		}
		if(BackPassWord3Activity.instance != null){
			BackPassWord3Activity.instance = null;
		}
		if(LoginActivity.instance != null){
			LoginActivity.instance = null;
		}
		instance = null;
	}
}
