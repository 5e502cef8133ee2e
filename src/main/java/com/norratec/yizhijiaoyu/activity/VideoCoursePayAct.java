/*
 * Pays for one course order with Alipay or WeChat Pay. onCreate resets the is_pay_course
 * preference to false, reads a BalanceDataEntity from the payInfo extra and shows its order
 * number, course name and total. The pay button sends the order number to the chosen payment
 * endpoint. For Alipay, the returned order string goes to PayTask on a worker thread; its result
 * comes back through handler and triggers a status query, which sets is_pay_course to true and
 * closes the screen only when both the SDK and the server report success. For WeChat, the returned
 * fields become a PayReq handed to the WeChat SDK. asynTask is rebuilt before each request.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.BalanceDataEntity;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.PayResult;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoCoursePayAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to the newest instance in initData.
	 */
	public static VideoCoursePayAct instane = null;
	private TextView pay_orderNumTv;
	private TextView pay_courseNameTv;
	private TextView pay_moneyTv;
	private Button pay_button;
	private CheckBox pay_ali_checkCB;
	private CheckBox pay_wechat_checkCB;
	private RelativeLayout pay_aliRL;
	private RelativeLayout pay_wechatRL;
	private String userUuid;
	private BalanceDataEntity payInfo;
	private SharedPreferences sp;
	private Button backButton;
	private TextView titleText;
	private NetAsynTask asynTask;
	/**
	 * Alipay order string from the aliPay reply, read later by payRunnable on its worker thread.
	 */
	private String payData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_course_pay);
		// initData must run before findViews, which reads payInfo to fill the text views.
		initData();
		findViews();
		setListener();
	}

	private void initData() {
		instane = this;
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		payInfo = (BalanceDataEntity) getIntent().getSerializableExtra(
				"payInfo");
		SharedPreferences.Editor editor = sp.edit();
		// Reset on every open; only a confirmed payment in initPayResultTask sets it back to true.
		// commit writes synchronously.
		editor.putBoolean("is_pay_course", false);
		editor.commit();
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		pay_button = (Button) findViewById(R.id.pay_button);
		titleText = (TextView) findViewById(R.id.titleText);
		pay_orderNumTv = (TextView) findViewById(R.id.pay_orderNumTv);
		pay_courseNameTv = (TextView) findViewById(R.id.pay_courseNameTv);
		pay_moneyTv = (TextView) findViewById(R.id.pay_moneyTv);
		pay_aliRL = (RelativeLayout) findViewById(R.id.pay_aliRL);
		pay_wechatRL = (RelativeLayout) findViewById(R.id.pay_wechatRL);
		pay_ali_checkCB = (CheckBox) findViewById(R.id.pay_ali_checkCB);
		pay_wechat_checkCB = (CheckBox) findViewById(R.id.pay_wechat_checkCB);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText("支付中心");
		// Alipay is preselected, so pressing pay without tapping either row uses Alipay.
		pay_ali_checkCB.setChecked(true);
		pay_courseNameTv.setText("《" + payInfo.getCourseName() + "》");
		pay_orderNumTv.setText(payInfo.getOrderNum());
		pay_moneyTv.setText(payInfo.getTotalAmount() + "");
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		pay_aliRL.setOnClickListener(this);
		pay_wechatRL.setOnClickListener(this);
		pay_button.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;

		case R.id.pay_button:
			// Alipay wins when its box is checked, and nothing is sent if neither is checked. The
			// two row handlers below keep the boxes exclusive when a row is tapped.
			if (pay_ali_checkCB.isChecked()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("order_no", payInfo.getOrderNum());
				initAliPayTask();
				asynTask.execute(map);
			} else if (pay_wechat_checkCB.isChecked()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("order_no", payInfo.getOrderNum());
				initWXPayTask();
				asynTask.execute(map);
			}
			break;

		case R.id.pay_aliRL:
			pay_ali_checkCB.setChecked(true);
			pay_wechat_checkCB.setChecked(false);
			break;

		case R.id.pay_wechatRL:
			pay_ali_checkCB.setChecked(false);
			pay_wechat_checkCB.setChecked(true);
			break;

		default:
			break;
		}
	}

	private void initAliPayTask() {
		asynTask = new NetAsynTask("pay_ident",
				"https://www.coursehub.example:443/pay/aliPay", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(VideoCoursePayAct.this, "支付服务器出错");
							dismissDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									payData = jsonObject.getString("data");
									// Only a non-blank order string starts the Alipay SDK; on this
									// path the progress dialog stays open until the status query
									// finishes.
									if (StringUtils.isNotBlank(payData)) {
										Thread payThread = new Thread(
												payRunnable);
										payThread.start();
									} else {
										Utils.toast(VideoCoursePayAct.this,
												"创建订单失败");
										// Each failure branch closes the dialog itself.
										dismissDialog();
									}
								} else {
									Utils.toast(VideoCoursePayAct.this,
											jsonObject.getString("message"));
									dismissDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toast(VideoCoursePayAct.this, "支付服务器出错");
								dismissDialog();
							}
						}
					}
				});
	}
	
	/**
	 * payV2 blocks while the Alipay payment runs, so it is called off the main thread; its result
	 * map is posted to handler as what 1.
	 */
	private Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(VideoCoursePayAct.this);
			// 调用支付接口，获取支付结果
			Map<String, String> result = alipay.payV2(payData, true);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created while the activity is built, so handleMessage runs on that thread and can start the
	 * next network task and touch views.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("支付结果：" + String.valueOf(msg.obj));
				// 支付结果
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("order_no", payInfo.getOrderNum());
				initPayResultTask(payResult);
				// The same order number is sent to the status endpoint, and asynTask now holds the
				// status task.
				asynTask.execute(map);
				break;
			default:
				break;
			}
		};
	};
	
	private void initPayResultTask(final PayResult payResult) {
		asynTask = new NetAsynTask("payResult_ident",
				"https://www.coursehub.example:443/pay/getPayStatus",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						try {
							// An empty or malformed reply throws and is handled by the catch as a
							// server error.
							JSONObject jsonObject = new JSONObject(result);
							JSONObject dataJson = jsonObject
									.getJSONObject("data");
							int state = dataJson.getInt("state");
							String status = payResult.getResultStatus();// 9000
																		// 支付成功
							if (status.equals("9000") && state == 1) {
								Utils.toast(VideoCoursePayAct.this, "支付成功");
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean("is_pay_course", true);
								editor.commit();
								// Only this branch sets is_pay_course to true and closes the
								// screen; the other outcomes leave the user on this screen.
								finish();
							} else if (status.equals("6001")) {
								Utils.toast(VideoCoursePayAct.this, "取消支付");
							} else {
								Utils.toast(VideoCoursePayAct.this, "支付失败");
							}
							dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
							Utils.toast(VideoCoursePayAct.this, "支付服务器出错");
							dismissDialog();
						}
					}
				});
	}
	
	private void initWXPayTask() {
		asynTask = new NetAsynTask("pay_ident",
				"https://www.coursehub.example:443/pay/wxPay", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {

						if (StringUtils.isBlank(result)) {
							Utils.toast(VideoCoursePayAct.this, "支付服务器出错");
							dismissDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									PayReq req = new PayReq();
									JSONObject dataJson = jsonObject
											.getJSONObject("data");
									String appId = dataJson.getString("appid");
									String noncestr = dataJson
											.getString("noncestr");
									String packageName = dataJson
											.getString("package");
									String partnerid = dataJson
											.getString("partnerid");
									String prepayid = dataJson
											.getString("prepayid");
									String sign = dataJson.getString("sign");
									String timestamp = dataJson
											.getString("timestamp");
									// The API object is created with the appid from the server
									// reply, not a fixed id.
									IWXAPI api = WXAPIFactory.createWXAPI(
											VideoCoursePayAct.this, appId);
									// The app id and order number go into YzConstant's static
									// fields, where other code in the process can read them.
									YzConstant.WX_APP_ID = appId;
									YzConstant.ORDER_NUM = payInfo
											.getOrderNum();
									req.appId = appId;
									req.nonceStr = noncestr;
									req.packageValue = packageName;
									req.partnerId = partnerid;
									req.prepayId = prepayid;
									req.sign = sign;
									req.timeStamp = timestamp;
									// sendReq only hands the request to WeChat. This path runs no
									// status query, and is_pay_course stays false here.
									api.sendReq(req);
								} else {
									// A success-false reply shows an order-creation failure, not
									// the server's message.
									Utils.toast(VideoCoursePayAct.this, "创建订单失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// The dialog is closed here whether or not parsing throws.
								dismissDialog();
							}
						}
					}
				});
	}
}
