/*
 * Resets a forgotten password through an SMS code. Tapping the phone row sends the number to the
 * password service, and a reply of 1 starts a 60-second countdown that locks that row. The finish
 * button checks the code and both password fields, then sends everything to the same endpoint. On
 * success it saves the phone and new password to the "userInfo" preferences, closes any open login
 * screen, starts a new one and closes this screen. The click handler fills the userPhone and
 * newpass fields, and the reset callback later reads them.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public class BackPasswordActivity extends BaseActivity {
	private EditText back_pass_phone,back_pass_security,back_newpass,back_confirm_pass;
	private Button finish_button,backButton,back_code_button;
	private LinearLayout back_linear;
	private ImageView display_pass_img;
	private TextView titleText,back_text;
	/**
	 * Set on each click so the reset callback can store the values that were actually sent.
	 */
	private String userPhone = "",newpass="";
	/**
	 * A new task is built by initCodeTask or initBackPassTask just before every execute call.
	 */
	private NetAsynTask asynTask;
	private TimeCount time;//倒计时内部类
	private SharedPreferences sp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password);
		
		findViews();
		setListener();
	}

	//实例化UI控件
	private void findViews() {
		// 60,000 ms in 1,000 ms steps. onTick shows whole seconds, so 45,300 ms remaining displays
		// "(45)".
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
		// Private preferences. They are only written after a successful reset.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		back_pass_phone = (EditText) findViewById(R.id.back_pass_phone);
		back_linear = (LinearLayout) findViewById(R.id.back_linear);
		back_code_button = (Button) findViewById(R.id.back_code_button);
		back_text = (TextView) findViewById(R.id.back_text);
		back_pass_security = (EditText) findViewById(R.id.back_pass_security);
		back_newpass = (EditText) findViewById(R.id.back_newpass);
		back_confirm_pass = (EditText) findViewById(R.id.back_confirm_pass);
		display_pass_img = (ImageView) findViewById(R.id.display_pass_img);
		finish_button = (Button) findViewById(R.id.finish_button);
		
		titleText.setText("重置密码");
		backButton.setVisibility(View.VISIBLE);
	}

	//设置监听器
	private void setListener() {
		BackPasswordListener listener = new BackPasswordListener();
		backButton.setOnClickListener(listener);
		finish_button.setOnClickListener(listener);
		display_pass_img.setOnClickListener(listener);
		// Only the surrounding row gets a listener, not back_code_button, so the countdown locks
		// code requests by making the row unclickable.
		back_linear.setOnClickListener(listener);
	}
	
	class BackPasswordListener implements View.OnClickListener{
		String pass;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回按钮事件
			case R.id.backButton:
				finishActivity();
				break;
			// The phone must be non-blank and pass isMobile before a code is requested. The code
			// and password fields are sent empty on this request.
			case R.id.back_linear:
				userPhone = back_pass_phone.getText().toString().trim();
				if (StringUtils.isNotBlank(userPhone)) {
					if (StringUtils.isMobile(userPhone)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("clientType", "1");
						map.put("userPhone", userPhone);
						map.put("check_code", "");
						map.put("password", "");
						initCodeTask();
						asynTask.execute(map) ;
					}else {
						Utils.createDialog(BackPasswordActivity.this,"手机号不合法！");
					}
				} else {
					Utils.createDialog(BackPasswordActivity.this,"手机号为空！");
				}
				break;
			case R.id.display_pass_img:
				// The toggle works only when the confirm field has text, and it changes only that
				// field, not back_newpass.
				pass = back_confirm_pass.getText().toString();
				if (StringUtils.isNotBlank(pass)) {
					// Compares the whole input type with the bare visible-password variation.
					// After one tap the type equals it exactly, so the next tap restores a masked
					// text field.
					if (back_confirm_pass.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
						back_confirm_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						display_pass_img.setImageDrawable(getResources().getDrawable(R.drawable.un_look_pass1));
					}else {
						back_confirm_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						display_pass_img.setImageDrawable(getResources().getDrawable(R.drawable.look_pass2));
					}
				}
				break;
			case R.id.finish_button:
				// Checks run in order: phone, code, then the passwords in checkData. The first
				// failure shows a dialog and stops.
				userPhone = back_pass_phone.getText().toString().trim();
				if (StringUtils.isBlank(userPhone)) {
					Utils.createDialog(BackPasswordActivity.this,"手机号为空");
					return ;
				}
				String securityCode = back_pass_security.getText().toString().trim();
				// The passwords are not trimmed, so leading or trailing spaces count toward length
				// and matching.
				newpass = back_newpass.getText().toString();
				String confirpass = back_confirm_pass.getText().toString();
				if (StringUtils.isBlank(securityCode)){
					Utils.createDialog(BackPasswordActivity.this,"请输入验证码");
					return;
				}
				if (checkData(newpass,confirpass)) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientType", "1");
					map.put("userPhone", userPhone);
					map.put("check_code", securityCode);
					map.put("password", newpass);
					initBackPassTask();
					asynTask.execute(map) ;
				}
				break;

			default:
				break;
			}
		}
	}
	//=================================================网络请求========================================================
	private void initCodeTask() {//请求服务器验证码
		// Uses the same tag and URL as the reset request. Only the parameters and the handling of
		// the reply differ.
		asynTask = new NetAsynTask("back_pass_ident_3", "https://www.service.example:8902/AppSvr/Password/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				// A blank reply gets a toast. Otherwise the reply is parsed as an integer code,
				// and only 1 starts the countdown.
				if (StringUtils.isBlank(result)) {
					showToast(BackPasswordActivity.this, "验证手机号服务器出错");
					dismissDialog();
				}else {
					try {
						int res = Integer.parseInt(result);
						if (res == 1) {
							time.start();
							Utils.createDialog(BackPasswordActivity.this,"验证码发送成功！");
						}else {
							// Known failure codes get specific messages. Any other code is shown
							// as a number, e.g. "返回码(99)".
							switch (res) {
							case 29:// 该手机号发送验证码超过6次
								Utils.createDialog(BackPasswordActivity.this,"该手机号已发送验证码达到6次，请明天再试");
								break;	
							case 28:// 该ip地址发送验证码超过6次
								Utils.createDialog(BackPasswordActivity.this,"该IP地址发送验证码达到6次，请明天再试");
								break;
							case 30:// 发送失败
								Utils.createDialog(BackPasswordActivity.this,"验证码发送失败，请与客服联系\n客服电话：4000000000");
								break;
							case 23:// 手机号已注册
								Utils.createDialog(BackPasswordActivity.this,"手机号已注册");
								break;
							case 24:// 手机号未注册
								Utils.createDialog(BackPasswordActivity.this,"手机号还未注册");
								break;					
							default:
								Utils.createDialog(BackPasswordActivity.this,"验证码发送失败，返回码("+res+")");
								break;
							}
						}
						dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void initBackPassTask() {//向服务器验证密码修改请求
		asynTask = new NetAsynTask("back_pass_ident_3", "https://www.service.example:8902/AppSvr/Password/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				// NumberUtils.toInt gives 0 for null or non-numeric text, so an empty reply ends
				// in the generic failure dialog.
				int res = NumberUtils.toInt(result);
				if (res == 1) {
					// The static login instance is finished and cleared before a new LoginActivity
					// is started, so the older login screen does not stay under the new one.
					if (LoginActivity.instance != null) {
						LoginActivity.instance.finish();
						LoginActivity.instance = null;
					}
					showToast(BackPasswordActivity.this, "密码重置成功");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("userPhone", userPhone);
					editor.putString("password", newpass);
					// commit writes synchronously, so the login screen started next can already
					// read the new values.
					editor.commit();
					Intent intent = new Intent(BackPasswordActivity.this,LoginActivity.class);
					startActivity(intent);
					finishActivity();
				}else{
					if (res == 27) {
						Utils.createDialog(BackPasswordActivity.this,"验证码错误");
					} else {
						Utils.createDialog(BackPasswordActivity.this,"密码修改不成功！");
					}
				}
				dismissDialog();
			}
		});
	}
	
	/**判断输入的数据
	 * @param newpass
	 * @param confirpass
	 */
	private boolean checkData(String newpass, String confirpass) {
		// Checks run in order: blank, mismatch, then length 6 to 20. Two matching entries of "abc"
		// pass the first two checks and fail on length.
		if (StringUtils.isBlank(newpass)||StringUtils.isBlank(confirpass)){
			Utils.createDialog(BackPasswordActivity.this,"请输入新密码");
			return false;
		}
		if (!newpass.equals(confirpass)) {
			Utils.createDialog(BackPasswordActivity.this,"两次输入的密码不一致！");
			return false;
		}
		if (!StringUtils.validateLength(newpass, 6, 20)) {
			Utils.createDialog(BackPasswordActivity.this,"您输入的密码不合法！");
			return false;
		}
		return true;
	}
	/**
	 * onTick greys out and disables the request row and shows the seconds left. onFinish
	 * re-enables the row, restores the button text and hides the counter.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			back_linear.setClickable(true);
			back_linear.setBackgroundColor(Color.parseColor("#FFFFFF"));
			back_code_button.setText("获取验证码");
			// The counter text is reset even though it is hidden, so it reads "(60)" before the
			// first tick of the next run.
			back_text.setText("(60)");
			back_text.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			back_linear.setClickable(false);
			back_linear.setBackgroundColor(Color.parseColor("#737373"));
			back_code_button.setText("再次获取");
			back_text.setText("(" + millisUntilFinished / 1000 + ")");
			back_text.setVisibility(View.VISIBLE);
		}
	}
	

}
