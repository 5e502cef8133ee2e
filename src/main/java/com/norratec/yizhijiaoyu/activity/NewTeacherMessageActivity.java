/*
 * Shows the message thread for one homework and lets the user post a reply. The user id comes from
 * the "userInfo" preferences and the homework id from the launching intent. A fetch task's
 * callback parses the JSON reply into entries appended to msgList, which is the list the adapter
 * shows. Sending a message swaps asynTask for a post task. When the server confirms, that callback
 * signals the handler, which appends a local entry built from msgContent and clears the input box.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.adapter.NewTeacherMessageAdapter;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.HomeworkMessage;
import com.norratec.yizhijiaoyu.entity.HomeworkMessageSection;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTeacherMessageActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private ListView tea_msg_list;
	private EditText tea_msg_edit;
	private Button tea_msg_send;

	/**
	 * The adapter and homeMsg both hold the msgList instance, so appending to msgList and then
	 * calling notifyDataSetChanged is how new rows appear.
	 */
	private NewTeacherMessageAdapter adapter;
	private HomeworkMessage homeMsg;
	private List<HomeworkMessageSection> msgList;

	/**
	 * Reassigned before every request: initTask builds the fetch task and initSetMsg builds the
	 * send task, and each is executed right after it is built.
	 */
	private NetAsynTask asynTask;
	private SharedPreferences sp;
	private String userUuid;

	// 留言信息
	private String msgContent = "";
	// 作业id
	private int homeworkId = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_teacher_message);
		// Keeps the soft keyboard closed when the screen opens, even though it holds an EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViews();
		setListener();
	}

	private void findViews() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		
		Intent intent = getIntent();
		// Bundle.getInt returns 0 when "homeworkId" is absent, and a missing extras bundle makes
		// this line throw.
		homeworkId = intent.getExtras().getInt("homeworkId");
		homeMsg = new HomeworkMessage();
		msgList = new ArrayList<HomeworkMessageSection>();

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		tea_msg_list = (ListView) findViewById(R.id.tea_msg_list);
		tea_msg_edit = (EditText) findViewById(R.id.tea_msg_edit);
		tea_msg_send = (Button) findViewById(R.id.tea_msg_send);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText("老师留言");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType",
				"1");
		map.put("userUuid", userUuid);
		map.put("homework_id",
				homeworkId + "");

		initTask();
		asynTask.execute(map);

		adapter = new NewTeacherMessageAdapter(this, msgList);
		tea_msg_list.setAdapter(adapter);
		// The list is still empty at this point, so the fetch callback scrolls again once its
		// entries are added.
		tea_msg_list.smoothScrollToPosition(adapter.getCount() - 1);
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		tea_msg_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field rather than a local because the handler reads it only after
				// the server confirms the post.
				msgContent = tea_msg_edit.getText().toString();
				// Only the length is checked, so an empty box shows a toast and sends nothing,
				// while spaces alone are still sent.
				if (msgContent.length() > 0) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientType",
							"1");
					map.put("userUuid", userUuid);
					map.put("homework_id", homeworkId);
					map.put("message", msgContent
							+ "");

					// 异步执行
					initSetMsg();
					asynTask.execute(map);
				} else {
					showToast(NewTeacherMessageActivity.this,
							"请输入内容");
				}
			}
		});
	}

	private void initTask() {
		asynTask = new NetAsynTask("find_tea_msg_ident",
				"http://app.school.example:8801/AppSvr/GetHomeworkMessage/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						// A blank reply is reported as a server error, and nothing is parsed.
						if (StringUtils.isBlank(result)) {
							showToast(
									NewTeacherMessageActivity.this,
									"获取老师留言服务器出错");
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson
										.getInt("code");
								// Only code 1 counts as success; any other code is shown in the
								// toast, so code 3 shows "(3)".
								if (code == 1) {
									String teacherName = dataJson
											.getString("teacherName");
									String teacherPic = dataJson
											.getString("teacherPicURL");
									String homeUserPic = dataJson
											.getString("parentPicURL");
									JSONArray arrayJson = dataJson
											.getJSONArray("messages");
									// Each message receives the thread-level parent and teacher
									// pictures, so every row carries both URLs whatever its
									// userType.
									for (int i = 0; i < arrayJson.length(); i++) {
										HomeworkMessageSection msgSec = new HomeworkMessageSection();
										JSONObject msgObj = arrayJson
												.getJSONObject(i);
										int userType = msgObj
												.getInt("userType");
										long time = msgObj
												.getLong("time");
										String message = msgObj
												.getString("message");
										msgSec.setUserType(userType);
										msgSec.setTime(time);
										msgSec.setMessage(message);
										msgSec.setParentPic(homeUserPic);
										msgSec.setTeacherPic(teacherPic);
										// Entries are appended to whatever msgList already holds
										// and are not replaced.
										msgList.add(msgSec);
									}
									homeMsg.setTeacherName(teacherName);
									homeMsg.setTeacherPicURL(teacherPic);
									homeMsg.setParentPicURL(homeUserPic);
									homeMsg.setMessages(msgList);
									adapter.notifyDataSetChanged();
									tea_msg_list
											.smoothScrollToPosition(adapter
													.getCount() - 1);
								} else {
									showToast(
											NewTeacherMessageActivity.this,
											"获取老师留言服务器出错\t错误码："+
											"(" + code + ")");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * The handler is created as a field while the activity is built, so handleMessage runs on the
	 * main thread, where the views can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HomeworkMessageSection hms=new HomeworkMessageSection();
			// The local entry is marked userType 1. Only the message text and teacher picture are
			// set on it; no time is set.
			hms.setUserType(Integer.parseInt("1"));
			hms.setMessage(msgContent);
			hms.setTeacherPic(homeMsg.getTeacherPicURL());
			msgList.add(hms);
			adapter.notifyDataSetChanged();
			tea_msg_edit.setText("");
			tea_msg_list.setSelection(tea_msg_list.getCount() - 1);
		}
	};

	private void initSetMsg() {
		asynTask = new NetAsynTask(
				"set_tea_msg_ident",
				"http://app.school.example:8801/AppSvr/SetHomeworkMessage/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(
									NewTeacherMessageActivity.this,
									"留言服务器出错，稍候再试");
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson
										.getInt("code");
								if (code == 1) {
									// The post callback only signals the handler, which then
									// appends the sent text to the thread.
									handler.sendEmptyMessage(0);
								} else {
									showToast(
											NewTeacherMessageActivity.this,
											"信息发送失败，错误码("+code+")");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

}
