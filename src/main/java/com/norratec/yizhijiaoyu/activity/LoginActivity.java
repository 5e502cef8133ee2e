/*
 * Logs a parent user in. It refills the form with the phone and password saved in the "userInfo"
 * preferences, validates them, and posts them to the login endpoint. On success it stores the
 * session fields, fetches the parent's profile and signs into the NetEase IM service. The single
 * asynTask field is reused: the login callback swaps in the profile task before executing it. The
 * progress dialog shown in the login task's beforeTask is dismissed either on each login error
 * branch or in the finally block of the profile callback. Once the profile arrives, navigation
 * depends on whether any children are bound and on whether htmlPage and messageBox are blank.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.message.PushAgent;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.db.DatabaseHelper;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.RespLoginPack;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;
import com.norratec.yizhijiaoyu.utils.AuthPreferences;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetAsynTask.NetTaskCallback;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static LoginActivity instance = null;
	private EditText login_username;
	private EditText login_password;
	private Button login_denglu;
	private Button login_wangjimima;
	private Button login_register_account;// 注册
	/**
	 * Filled from the login response and read both by loginNIM and by its success callback.
	 */
	private String chatId;
	private NetAsynTask asynTask;
	private static final String LOGMESSAGE = "LoginActivity";
	/**
	 * 网易聊天对象
	 */
	private AbortableFuture<LoginInfo> loginRequest;

	private ProgressDialog loginDialog;
	/**
	 * Set by login() from the trimmed username field; deleteSql and the profile callback read it,
	 * so both depend on login() having run first.
	 */
	private String userPhone = null;
	/** 网易云账户 */
	private String auccountIM = "";
	private String tokenIM = "";
	SharedPreferences sp;
	/** 用于注册推送设备 */
	private String device_token;
	private PushAgent mPushAgent;
	/**
	 * Filled from the login response; whether it and messageBox are blank decides where the
	 * profile callback navigates.
	 */
	private String htmlPage;
	/** 登陆提示语 */
	private String messageBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_login);
		mPushAgent = PushAgent.getInstance(this);
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// This local shadows the userPhone field, which stays null until login() runs.
		String userPhone = sp.getString("userPhone", "");
		String password = sp.getString("password", "");
		device_token = mPushAgent.getRegistrationId();
		initLoginDialog();
		findViews();
		login_username.setText("" + userPhone);
		login_password.setText("" + password);

		setListener();
		// The flag is written true only after a successful login, so on later launches the saved
		// credentials are submitted without a tap.
		if (sp.getBoolean(YzConstant.LOGIN_AUTO, false)) {
			login();
		}
	}

	/** 初始化dialog */
	private void initLoginDialog() {
		// Creating the dialog only once keeps a single instance that the show and dismiss helpers
		// share.
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setMessage(getResources().getString(R.string.please_wait));
			loginDialog.setCanceledOnTouchOutside(false);
		}
	}

	/** 显示dialog */
	private void showLoginDialog() {
		if (loginDialog != null)
			VdsAgent.showDialog(loginDialog);
	}

	/** 关闭dialog */
	protected void dismissLoginDialog() {
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void findViews() {
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_denglu = (Button) findViewById(R.id.login_denglu);
		login_wangjimima = (Button) findViewById(R.id.login_wangjimima);
		login_register_account = (Button) findViewById(R.id.login_register_account);
	}
	
	private void setListener() {
		LoginListener loginListener = new LoginListener();
		login_denglu.setOnClickListener(loginListener);
		login_wangjimima.setOnClickListener( loginListener);
		login_register_account.setOnClickListener(loginListener);

	}

	/** 登陆任务初始化 */
	private void initTask() {

		// Created fresh on each login() call through initTask, because the field may still hold
		// the profile task from a previous login.
		asynTask = new NetAsynTask("login_ident", "https://app.example:8902/AppSvr/Login/", new NetTaskCallback() {

			@Override
			public void beforeTask() {
				showLoginDialog();
			}

			@SuppressWarnings({ "null" })
			@Override
			public void afterTask(String result) {
				try {
				
					if (StringUtils.isBlank(result)) {
						showToast(LoginActivity.this, getResources().getString(R.string.server_error1));
						dismissLoginDialog();
					} else {
						RespLoginPack respLoginPack = new RespLoginPack();
						JSONObject data = new JSONObject(result);
						// Code 1 means success, 24 or 26 mean the phone is not registered, and any
						// other code is reported as wrong user name or password.
						int code = data.getInt("code");
						if (code == 1) {
							String userUuid = data.getString("userUuid");
							int videoLength = data.getInt("videoLength");
							chatId = data.getString("chatId");
							tokenIM = data.getString("chatToken");
							htmlPage = data.getString("htmlPage");
							messageBox = data.getString("messageBox");
							boolean openTest = data.getBoolean("openTest");
							int pAttBefore = data.getInt("pAttBefore");
							int pAttAfter = data.getInt("pAttAfter");
							respLoginPack.setUserUuid(userUuid);
							// Must run while userPhone still holds the phone of this login, since
							// it compares that phone with the last stored user.
							deleteSql();
							YzConstant.userUuid = userUuid;
							sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							Editor editor = sp.edit();// 获取编辑器
							editor.putString("userUuid", userUuid);
							editor.putString("chatToken", tokenIM);// 存入IM Token
							editor.putString("chat_Id", chatId);// 存入IM账户
							editor.putInt("parBefore", pAttBefore);
							editor.putInt("parAfter", pAttAfter);
							// Marks the account for auto-login in onCreate on the next launch.
							editor.putBoolean(YzConstant.LOGIN_AUTO, true);// 登陆记录
							editor.putBoolean("is_test", openTest);// 是否开启测试
							editor.putInt(YzConstant.VIDEOLENGTH, videoLength);
							editor.commit();// 提交修改
					
							// 获取听课人信息
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("clientType", "1");
							map.put("userUuid", userUuid);
							// This replaces asynTask with the profile task, so the execute on the
							// next line sends the profile request; swapping the two lines would
							// call execute on the finished login task again.
							initParentInfoTask();
							asynTask.execute(map);
							// The IM sign-in runs alongside the profile request and is skipped
							// when the response carried no token.
							if (StringUtils.isNotBlank(tokenIM)) {
								loginNIM();
							}
						} else if (code == 24 || code == 26) {
							showToast(LoginActivity.this, getResources().getString(R.string.phone_NotRegistered));
							dismissLoginDialog();
						} else {
							showToast(LoginActivity.this, getResources().getString(R.string.userORpass_error));
							dismissLoginDialog();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(LoginActivity.this, getResources().getString(R.string.server_error1));
					dismissLoginDialog();
				}

			}

		});
	}

	/** 登陆记录 */
	private void deleteSql() {
		Editor editor = sp.edit();// 获取编辑器
		String oldUser = sp.getString("oldUser", "");
		// When the phone differs from the last user who logged in, the cached course table is
		// cleared. This also happens on a device with no stored oldUser, because any non-empty
		// phone differs from the default.
		if (userPhone.equals(oldUser) == false) {
			// 数据删除
			DatabaseHelper dbHelper = new DatabaseHelper(LoginActivity.this);
			dbHelper.getWritableDatabase().delete("courseInfoTable", null, null);
			editor.putString("oldUser", userPhone);
			editor.commit();// 提交修改
		}
	}

	/** 登陆方法 */
	public void login() {
		String versionName = Utils.getVersionName(LoginActivity.this);
		String model = android.os.Build.DEVICE;
		String os = "Android " + android.os.Build.VERSION.RELEASE;
		userPhone = login_username.getText().toString().trim();
		String password = login_password.getText().toString().trim();
		// The credentials are saved before checkData runs, so even rejected input is refilled into
		// the form on the next launch.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.putString("userPhone", userPhone);// 存入userPhone
		editor.putString("password", password);
		editor.putInt(YzConstant.UPDATE, 1);
		editor.commit();// 提交修改

		
		
		// On failure checkData has already shown a toast, and no request or dialog is started.
		if (checkData(userPhone, password)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userPhone", userPhone);
			map.put("password", password);
			map.put("clientType", "1");
			map.put("version", versionName);
			map.put("model", model);
			map.put("os", os);
			// The same parameter map is kept in YzConstant.loginInfoMap for use elsewhere.
			YzConstant.loginInfoMap = map;
			initTask();
			asynTask.execute(map);
		}

	}

	/** 网易云登陆 */
	private void loginNIM() {
		// Aborting a pending request means only the latest IM login can still deliver a callback.
		if (loginRequest != null) {
			loginRequest.abort();
		}
		// 使用http返回的用户名，密码进行登录
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(chatId, tokenIM));
		loginRequest.setCallback(new RequestCallback() {

			@Override
			public void onSuccess(Object param) {
				Utils.Log.d(LOGMESSAGE,"网易云登录成功");
				AuthPreferences.saveUserAccount(chatId);
				AuthPreferences.saveUserToken(tokenIM);
			}

			@Override
			public void onFailed(int code) {
				// Codes 302 and 404 are logged as a wrong account or token and every other code as
				// a generic failure; neither changes the UI or the HTTP login.
				if (code == 302 || code == 404) {
					System.out.println("网易云账号或密码错误,code=" + code);
				} else {
					System.out.println("网易云登录失败: " + code);
				}
			}

			@Override
			public void onException(Throwable exception) {
				System.out.println("网易云登录出错：" + exception.getMessage());
				exception.printStackTrace();
			}
		});
	}

	/** 获取听课人信息初始化 */
	private void initParentInfoTask() {

		asynTask = new NetAsynTask("find_myteacher", "https://app.example:8902/AppSvr/ParentInfo/", new NetTaskCallback() {

			@Override
			public void beforeTask() {
				// 这里还没有获取听课人信息，所以要等retrurn后才可以显示
			}

			@Override
			public void afterTask(String result) {
				try {
					RespParentInfoPack respParentInfoPack = new RespParentInfoPack();
					// A blank or malformed result throws here; the catch only prints the trace,
					// and the finally still dismisses the dialog.
					JSONObject data = new JSONObject(result);
					int code = data.getInt("code");
					// Any code other than 1 skips the whole branch, so the user stays on this
					// screen once the finally has dismissed the dialog.
					if (code == 1) {
						String name = data.getString("name");
						int sex = data.getInt("sex");
						String iconKey = data.getString("iconKey");
						String iconURL = data.getString("iconURL");
						String phone = data.getString("phone");
						String email = data.getString("email");
						List<Integer> orgList = new ArrayList<Integer>();
						// 反转成数组
						JSONArray jsonArray = data.getJSONArray("orgList");
						for (int i = 0; i < jsonArray.length(); i++) {
							orgList.add(jsonArray.getInt(i));
						}
						ArrayList<ChildrenInfo> arrayList = new ArrayList<ChildrenInfo>();
						JSONArray childrenListJson = data.getJSONArray("childrenInfo");
						for (int i = 0; i < childrenListJson.length(); i++) {
							JSONObject object = childrenListJson.getJSONObject(i);
							String uuid = object.getString("uuid");
							String childrenName = object.getString("name");
							String childIconKey = object.getString("iconKey");
							String childIconURL = object.getString("iconURL");
							String birthday = object.getString("birthday");
							int childSex = object.getInt("sex");
							String card = object.getString("card");
							String school = object.getString("school");
							String description = object.getString("description");
							ChildrenInfo childrenInfo = new ChildrenInfo();
							childrenInfo.setUuid(uuid);
							childrenInfo.setName(childrenName);
							childrenInfo.setIconKey(childIconKey);
							childrenInfo.setIconURL(childIconURL);
							childrenInfo.setBirthday(birthday);
							childrenInfo.setSex(childSex);
							childrenInfo.setCard(card);
							childrenInfo.setSchool(school);
							childrenInfo.setDescription(description);
							arrayList.add(childrenInfo);
						}
						respParentInfoPack.setName(name);
						respParentInfoPack.setIconKey(iconKey);
						respParentInfoPack.setIconURL(iconURL);
						respParentInfoPack.setSex(sex);
						respParentInfoPack.setPhone(phone);
						respParentInfoPack.setEmail(email);
						respParentInfoPack.setOrgList(orgList);
						respParentInfoPack.setChildrenInfo(arrayList);
						YzConstant.respParentInfoPack = respParentInfoPack;
						// 获取编辑器

						Editor editor = sp.edit();
						editor.putString("parent_name", name);
						editor.commit();// 提交修改
						GrowingIO growIO = GrowingIO.getInstance();
						growIO.setCS1("user_id", userPhone);

						// With no children bound, the binding screen opens with activity_state 2,
						// and this activity is not finished, so going back returns to the login
						// form.
						if (arrayList.size() == 0) {// 判断是不是绑定了听课人
							Intent i1 = new Intent(LoginActivity.this, BindingChildActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("activity_state", 2);
							i1.putExtras(bundle);
							LoginActivity.this.startActivity(i1);
						} else {
							// If both are blank, MainActivity opens. If messageBox is set, a
							// dialog shows it first, and confirming leads to LoginPromptAct when
							// htmlPage is set, otherwise to MainActivity. If only htmlPage is set,
							// LoginPromptAct opens directly. For example, messageBox set and
							// htmlPage blank means dialog, then confirm, then MainActivity.
							if (StringUtils.isBlank(htmlPage) && StringUtils.isBlank(messageBox)) {
								Intent i = new Intent(LoginActivity.this, MainActivity.class);
								LoginActivity.this.startActivity(i);
								finishActivity();
							} else if (StringUtils.isNotBlank(messageBox)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
								builder.setTitle(getResources().getString(R.string.prompt1)).setMessage(messageBox).setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog, int which) {
										VdsAgent.onClick(this, dialog, which);
										if (StringUtils.isNotBlank(htmlPage)) {
											Intent i = new Intent(LoginActivity.this, LoginPromptAct.class);
											i.putExtra("htmlPage", htmlPage);
											startActivity(i);
										} else {
											Intent i = new Intent(LoginActivity.this, MainActivity.class);
											startActivity(i);
										}
										dialog.dismiss();
										finishActivity();
									}
								});
								AlertDialog dialog = builder.create();
								VdsAgent.showDialog(dialog);

							} else if (StringUtils.isNotBlank(htmlPage)) {
								Intent i = new Intent(LoginActivity.this, LoginPromptAct.class);
								i.putExtra("htmlPage", htmlPage);
								startActivity(i);
								finishActivity();
							}
						}
					} 				
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissLoginDialog();
				}

			}
		});
	}

	/** 验证数据 */
	private boolean checkData(String Phone, String password) {
		// The rules are checked in order (blank phone, mobile format, blank password, length
		// between 6 and 20), and only the first failure is shown.
		boolean isValid = false;
		if (StringUtils.isBlank(Phone)) {
			showToast(this, getResources().getString(R.string.input_username));
		} else if (!StringUtils.isMobile(Phone)) {
			showToast(this, getResources().getString(R.string.phone_wrongful));
		} else if (StringUtils.isBlank(password)) {
			showToast(this, getResources().getString(R.string.input_password));
		} else if (!StringUtils.validateLength(password, 6, 20)) {
			showToast(this, getResources().getString(R.string.pass_prompt));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/** 监听类 */
	class LoginListener implements View.OnClickListener {

		@SuppressLint("CommitPrefEdits")
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Without a network no button acts; checkNetWork handles the case instead.
			if (!isOpenNetwork()) {//判断网络是否可用
				checkNetWork();
			}else{
				switch (v.getId()) {
				case R.id.login_denglu://登录
					login();
					break;
				case R.id.login_wangjimima://忘记密码
					Intent i1 = new Intent(LoginActivity.this, BackPasswordActivity.class);
					LoginActivity.this.startActivity(i1);
					break;
				case R.id.login_register_account://注册
					Intent i2 = new Intent(LoginActivity.this, RegisterNewActivity_2.class);
					LoginActivity.this.startActivity(i2);
					break;
				default:
					break;
				}
			}
		}

	}

}
