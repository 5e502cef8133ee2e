/*
 * Second step of password recovery. It checks that a verification code was entered, adds it as
 * "check_code" to the shared YzConstant.backPassMap, which already holds the phone and client type
 * from step one, and sends the whole map under the "back_pass_ident_2" action. A reply code of 1
 * opens step three. Any other reply shows an incorrect-code dialog. The static instance serves as
 * the dialog and Intent context and is cleared by step four.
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
 * 找回密码第二步
 * */
public class BackPassWord2Activity extends BaseActivity {

	public static BackPassWord2Activity instance = null;

	private EditText back_passwork_code;
	private Button back_password_bt;
	private TextView titleText;
	private Button backButton;
	
	NetAsynTask asynTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_2);
		
		instance = this;
		initView();
	}
	
	private void initView(){
		back_passwork_code = (EditText) findViewById(R.id.back_passwork_code);
		back_password_bt = (Button) findViewById(R.id.back_password_bt_2);
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		
		titleText.setText("找回密码");
		backButton.setVisibility(View.VISIBLE);
		
		back_password_bt.setOnClickListener(new BackPasswordClickListener());
		backButton.setOnClickListener(new BackPasswordClickListener());
	}
	
	private void initTask(){
		// A fresh task is created each time, right before it runs, with a callback that opens and
		// closes the progress dialog.
		asynTask = new NetAsynTask("back_pass_ident_2", "https://app.example:8902/AppSvr/Password/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			@Override
			public void afterTask(String result) {
				// NumberUtils.toInt returns 0 for a null or non-numeric reply, so such replies
				// fall into the incorrect-code branch and never throw.
				int code = NumberUtils.toInt(result);
				if(code==1){//验证码正确
					Intent intent = new Intent(BackPassWord2Activity.instance, BackPassWord3Activity.class);
					startActivity(intent);
				}else {
					Utils.createDialog(BackPassWord2Activity.instance, "验证码不正确！");
				}
				// Closes the progress dialog after either branch.
				dismissDialog();
			}
		});
	}
	
	private boolean checkData(String checkCode){
		boolean flag = false;
		// Only blankness is checked here; the code itself is judged by the server reply.
		if(StringUtils.isBlank(checkCode)){
			Utils.createDialog(BackPassWord2Activity.instance, "验证码不能为空！");
		}else{
			flag = true;
		}
		return flag;
	}
	
	class BackPasswordClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_password_bt_2:
				String checkCode = back_passwork_code.getText().toString().trim();
				if(checkData(checkCode)){
					// Adds the code to the map that already holds the step-one values, so the
					// request carries phone, client type and code together.
					YzConstant.backPassMap.put("check_code", checkCode);
					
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
