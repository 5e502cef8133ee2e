/*
 * Runs the second step of phone-number registration. The user first requests an SMS check code,
 * and a 60-second countdown then locks the request area. The user then submits name, phone,
 * password, check code and an optional referral code to the server. All clicks go through one
 * listener that switches on the view id, and each request builds a new NetAsynTask into the shared
 * asynTask field just before executing it. Server result codes are mapped to dialogs. On a
 * successful registration the phone is saved to preferences, a fresh login screen is started and
 * this screen closes.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ReqLoginPack;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.PinyinUtil;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterNewActivity_2 extends BaseActivity {
	private Button backButton; // 返回按钮
	private EditText new_register_security, new_register_phone, new_register_name, new_register_pass, new_register_rcommendCode; // 验证码、手机号、姓名、密码、推荐码
	private TextView titleText, retrieve_text, new_register_user_agreement; // 标题、倒计时、用户协议
	private ReqLoginPack register; // 注册实例
	private LinearLayout retrieve_linear;	//	倒计时
	private Button register_button, register_button_1; // 注册、提示注册
	private NetAsynTask asynTask; // 网络请求
	private CheckBox new_register_checkbox; //	用户协议
	private SharedPreferences sp; // 存储注册手机号
	private ImageView display_pass_img; // 显示密码
	private TimeCount time; //	倒计时
	private String userPhone = "";	// 手机号

	/**
	 * Set in onCreate and used as the Context for toasts, dialogs and intents inside callbacks and
	 * listeners; onDestroy resets it to null.
	 */
	public static RegisterNewActivity_2 instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_2);
		instance = this;
		findViews();
		setListener();
	}

	// 初始化数据
	private void findViews() {
		// Counts down 60000 ms with a tick every 1000 ms, driving the countdown label on the
		// check-code request area.
		time = new TimeCount(60000, 1000);
		register = new ReqLoginPack();
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		new_register_security = (EditText) findViewById(R.id.new_register_security);
		new_register_phone = (EditText) findViewById(R.id.new_register_phone);
		new_register_name = (EditText) findViewById(R.id.new_register_name);
		new_register_pass = (EditText) findViewById(R.id.new_register_pass);
		retrieve_text = (TextView) findViewById(R.id.retrieve_text); // 倒计时
		new_register_rcommendCode = (EditText) findViewById(R.id.new_register_rcommendCode); // 推荐码
		retrieve_linear = (LinearLayout) findViewById(R.id.retrieve_linear);
		display_pass_img = (ImageView) findViewById(R.id.display_pass_img); // 显示密码
		// 注册按钮
		register_button = (Button) findViewById(R.id.register_button_11);
		register_button_1 = (Button) findViewById(R.id.register_button_12);
		new_register_checkbox = (CheckBox) findViewById(R.id.new_register_checkbox); // 用户协议
		new_register_user_agreement = (TextView) findViewById(R.id.new_register_user_agreement);

		titleText.setText("注册");
		backButton.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		RegisterNewClickListener listener = new RegisterNewClickListener();
		backButton.setOnClickListener(listener);
		display_pass_img.setOnClickListener(listener);
		retrieve_linear.setOnClickListener(listener);
		// 注册
		register_button_1.setOnClickListener(listener);
		// 用户协议
		new_register_user_agreement.setOnClickListener(listener);
	}

	private void initCodeTask() {
		// A blank result shows a toast. Otherwise the result is parsed as JSON and its integer
		// "code" picks the dialog to show.
		asynTask = new NetAsynTask("back_pass_ident", "https://server.example:8902/AppSvr/CheckCode/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					showToast(instance, "验证手机号服务器出错");
					dismissDialog();
				} else {
					try {
						JSONObject jsObject = new JSONObject(result);
						int code = jsObject.getInt("code");
						// Only code 1 starts the countdown, so after any other code the request
						// area stays clickable and the user can retry at once.
						if (code == 1) { // 短信验证码发送成功
							time.start(); // 开启倒计时
							Utils.createDialog(instance, "验证码发送成功，请稍候！");
						} else if (code == 29) {
							Utils.createDialog(instance, "该手机号已发送验证码达到6次，请明天再试");
						} else if (code == 28) {
							Utils.createDialog(instance, "该IP地址发送验证码达到6次，请明天再试");
						} else if (code == 30) {
							Utils.createDialog(instance, "验证码发送失败，请与客服联系\n客服电话：4000000000");
						} else if (code == 23) {
							Utils.createDialog(instance, "手机号已注册");
						} else {
							Utils.createDialog(instance, "验证码发送失败，返回码(" + code + ")");
						}
						// There is no finally block here, so the progress dialog is dismissed both
						// after the branch chain and in the catch.
						dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog();
					}
				}
			}
		});
	}

	private void initTask() {
		// Unlike the check-code call, this endpoint's result is read as a bare integer, not JSON.
		asynTask = new NetAsynTask("register_ident", "https://server.example:8902/AppSvr/Register/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				try {
					// A non-numeric or null result throws and lands in the catch; the finally
					// block still closes the progress dialog.
					int code = Integer.parseInt(result);
					if (code == 1) {// 注册成功
						// The phone stored under "userPhone" in "userInfo" is the userPhone field,
						// which is set when the check code is requested.
						sp = getSharedPreferences("userInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userPhone", userPhone);
						editor.commit();
						showToast(instance, "注册成功");
						// Finishes any existing login screen and clears its static reference
						// before a new one is started, so only the new one remains open.
						if (LoginActivity.instance != null) { // 关闭登录页面
							LoginActivity.instance.finishActivity();
							LoginActivity.instance = null;
						}
						Intent intent = new Intent(instance, LoginActivity.class);
						startActivity(intent);
						finishActivity(); // 关闭自己
						dismissDialog(); // 关闭对话框
					} else if (code == 23) {
						Utils.createDialog(instance, "该手机号已注册！");
					} else if (code == 27) {
						Utils.createDialog(instance, "验证码不正确！");
					} else {
						Utils.createDialog(instance, "注册失败！（" + code + "）");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissDialog();
				}
			}
		});
	}

	// 点击事件
	class RegisterNewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Declared before the switch because every case label shares the switch block's scope.
			String checkCode;
			switch (v.getId()) {
			case R.id.display_pass_img: // 显示密码
				String password = new_register_pass.getText().toString().trim();
				// The toggle does nothing while the password field is blank. When it does act, it
				// swaps the input type and the eye icon together.
				if (StringUtils.isNotBlank(password)) {
					// When masking, the field is set to TYPE_CLASS_TEXT combined with the password
					// variation; only the bare visible-password variation counts as the shown
					// state here.
					if (new_register_pass.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
						new_register_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						display_pass_img.setImageDrawable(getResources().getDrawable(R.drawable.un_look_pass1));
					} else {
						new_register_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						display_pass_img.setImageDrawable(getResources().getDrawable(R.drawable.look_pass2));
					}
				}
				break;
			case R.id.backButton: // 返回
				finishActivity();
				break;
			case R.id.retrieve_linear: // 获取验证码
				// Saved to the field rather than a local so the registration callback can store it
				// later.
				userPhone = new_register_phone.getText().toString().trim();
				if (StringUtils.isNotBlank(userPhone)) {
					if (StringUtils.isMobile(userPhone)) {
						// The code request sends only clientType "1" and the trimmed phone.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("clientType", "1");
						map.put("userPhone", userPhone);
						// Builds the callback-bound task before executing, so asynTask always
						// refers to the check-code request at this point.
						initCodeTask();
						asynTask.execute(map);
					} else
						Utils.createDialog(instance, "手机号不合法！");
				} else
					Utils.createDialog(instance, "手机号为空！");
				break;
			case R.id.register_button_12: // 注册
				// 判断是否同意用户协议
				if (new_register_checkbox.isChecked()) {
					// 验证码
					checkCode = new_register_security.getText().toString().trim();
					if (StringUtils.isNotBlank(checkCode)) {
						// 手机号
						String userPhone = new_register_phone.getText().toString().trim();
						// 姓名
						String name = new_register_name.getText().toString().trim();
						// 密码
						String pass = new_register_pass.getText().toString().trim();
						// 推荐码
						String rcommendCode = new_register_rcommendCode.getText().toString();
						// checkData shows its own dialog for the first rule that fails, so no
						// dialog is needed here on false.
						if (checkData(name, userPhone, pass)) {
							// The name's pinyin initials are sent as userPinyin alongside the name
							// itself.
							String pinyin = PinyinUtil.getPinYinHeadChar(name);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userName", name);
							map.put("userPhone", userPhone);
							map.put("password", pass);
							map.put("clientType", "1");
							map.put("userPinyin", pinyin);
							map.put("check_code", checkCode);
							// The referral code is not trimmed; a blank entry is sent as "0", and
							// anything else is sent exactly as typed.
							if (StringUtils.isNotBlank(rcommendCode)) { // 如果填写推荐码
								map.put("recommend_code", rcommendCode);
							} else {
								map.put("recommend_code", "0");
							}
							// Replaces asynTask with the registration task, whatever task was
							// stored there before.
							initTask();
							asynTask.execute(map);
						}
					} else // 验证码为空
						Utils.createDialog(instance, "验证码为空");
				} else { // 未同意用户协议
					Utils.createDialog(instance, "请同意用户协议");
				}

				break;
			case R.id.new_register_user_agreement: // 用户协议
				Intent intent = new Intent(instance, UserAgreementActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private boolean checkData(String name, String userPhone, String password) {
		// Rules are tested in order: phone, name and password non-blank, then name Chinese, then
		// password length. Only the first failing rule gets a dialog, and true is returned only
		// when all pass.
		if (!StringUtils.isNotBlank(userPhone)) {
			Utils.createDialog(instance, "手机号为空");
		} else if (!StringUtils.isNotBlank(name)) {
			Utils.createDialog(instance, "姓名不能为空");
		} else if (!StringUtils.isNotBlank(password)) {
			Utils.createDialog(instance, "密码不能为空");
		} else if (!StringUtils.isChinese(name)) {
			Utils.createDialog(instance, "姓名为2-5个汉字");
		} else {
			// Length bounds are 6 and 20, matching the range quoted in the dialog text.
			if (!StringUtils.validateLength(password, 6, 20)) {
				Utils.createDialog(instance, "密码包含6-20个数字、字母、下划线");
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also clears the first registration step's static reference, since that flow ends here.
		if (RegisterNewActivity_1.instance != null) {
			RegisterNewActivity_1.instance = null;
		}
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 输入内容变化时，根据各项是否填写完整切换注册按钮的显示
	 */
	class TextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Reads all four fields rather than the edited one, so a single watcher instance can serve
		 * every field. The full-form button shows only when none is blank.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String checkCode = new_register_security.getText().toString().trim();
			String phoneNumber = new_register_phone.getText().toString().trim();
			String name = new_register_name.getText().toString().trim();
			String pass = new_register_pass.getText().toString().trim();
			if (StringUtils.isNotBlank(checkCode) && StringUtils.isNotBlank(phoneNumber) && StringUtils.isNotBlank(name) && StringUtils.isNotBlank(pass)) {
				register_button.setVisibility(View.VISIBLE);
				register_button_1.setVisibility(View.GONE);
			} else {
				register_button.setVisibility(View.GONE);
				register_button_1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Keeps the check-code request area unclickable and grey while counting, and restores it when
	 * finished.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores clickability and the white background, resets the label to "(60)" and hides
			// it until the next countdown.
			retrieve_linear.setClickable(true);
			retrieve_linear.setBackgroundColor(Color.parseColor("#FFFFFF"));
			retrieve_text.setText("(60)");
			retrieve_text.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on every tick so the area stays locked for the whole countdown.
			retrieve_linear.setClickable(false);
			retrieve_linear.setBackgroundColor(Color.parseColor("#737373"));
			// Integer division truncates, e.g. 42500 ms left shows "(42)".
			retrieve_text.setText("(" + millisUntilFinished / 1000 + ")");
			retrieve_text.setVisibility(View.VISIBLE);
		}
	}
}
