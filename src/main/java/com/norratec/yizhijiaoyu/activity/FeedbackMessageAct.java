/*
 * Shows one organisation reply together with the parent's original message, and lets the parent
 * send a new message to the same organisation. Opening the screen stores the reply's createTime
 * under seeBackMsgTime_ plus the org id in the userInfo preferences, and FeedbackMsgAct compares
 * against that value to mark replies unread. Sending reads the edit box in onClick, builds the
 * request and runs a fresh task from initSendTask, whose callback clears the box on code 1.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.FeedbackInfo;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条机构回复：打开即记为已读（seeBackMsgTime_机构Id，消息页的红点据此判断），
 * 家长可以再给该机构回复一段文字。
 */
public class FeedbackMessageAct extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;
	private TextView feedback_time;
	private EditText feedback_et;
	private Button feedback_send;

	private FeedbackInfo backInfo;
	private SharedPreferences sp;
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback_message);
		// backInfo must be present; it is dereferenced right away and in every send.
		backInfo = (FeedbackInfo) getIntent().getExtras().getSerializable("backInfo");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		feedback_time = (TextView) findViewById(R.id.feedback_time);
		feedback_et = (EditText) findViewById(R.id.feedback_et);
		feedback_send = (Button) findViewById(R.id.feedback_send);
		titleText.setText("机构回复");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
		feedback_time.setText(backInfo.getOrgName() + "\n我的意见：" + backInfo.getContent() + "\n机构回复："
				+ backInfo.getReply() + "\n回复时间：" + DateUtil.formatTimeToDateString(backInfo.getCreateTime()));

		// The stored time only moves forward. With 500 stored, opening a reply from 300 leaves
		// 500, while a reply from 800 raises it to 800. Every reply from this org at or before the
		// stored time then counts as read.
		String key = "seeBackMsgTime_" + backInfo.getOrgId();
		if (backInfo.getCreateTime() > sp.getLong(key, 0)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, backInfo.getCreateTime());
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		case R.id.feedback_send:
			// The text is trimmed before the blank check, so whitespace-only input is rejected and
			// surrounding spaces are not sent.
			String content = feedback_et.getText().toString().trim();
			if (StringUtils.isBlank(content)) {
				showToast(this, "请输入回复内容");
				// This break skips the request and leaves the typed text in place.
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", sp.getString("userUuid", ""));
			// The message is addressed by org id, the same id used for the read marker.
			map.put("orgId", backInfo.getOrgId());
			map.put("content", content);
			initSendTask();
			asynTask.execute(map);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交家长意见
	 */
	private void initSendTask() {
		asynTask = new NetAsynTask("find_feedbackdate", "https://www.school-app.example:8902/AppSvr/FeedbackOrg/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						dismissDialog();
						if (StringUtils.isBlank(result)) {
							showToast(FeedbackMessageAct.this, "服务器出错");
							return;
						}
						try {
							int code = new JSONObject(result).getInt("code");
							if (code == 1) {
								// The box is cleared only on success, so a failed send keeps the
								// text for another try.
								feedback_et.setText("");
								showToast(FeedbackMessageAct.this, "发送成功");
							} else {
								showToast(FeedbackMessageAct.this, "发送失败(" + code + ")");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
