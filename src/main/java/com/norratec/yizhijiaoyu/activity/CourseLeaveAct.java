/*
 * Shows one course, passed in the intent extra "course", and lets the user submit a leave request
 * for it. onCreate fills the views from the CourseInfo and sets the radio choice and status area
 * from any earlier request. Tapping course_leave_rl opens the form unless a request is pending or
 * already sent. course_leave_bt checks the reason, then builds a task through initLeaveTask and
 * executes it. On a success reply the callback writes a flag to the "userInfo" preferences and
 * posts message 1 to mHandler, which sets isSubmit and switches the status area to the in-review
 * state.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请假预约
 */
public class CourseLeaveAct extends BaseActivity implements View.OnClickListener{

	// 后退
	private Button backButton;
	private TextView titleText;
	// 课程信息
	private TextView history_homework_courseNameTv, history_homework_dateTv, history_homework_teaNameTv, history_homework_stuNameTv;
	private TextView class_address;
	private RelativeLayout course_leave_rl;
	private LinearLayout course_leave_ll;
	private EditText course_leave_et2;
	private Button course_leave_bt;
	/**
	 * Status area for the last request: its type, its reason, a prompt line and the status label.
	 */
	private TextView leave_contentTv,leave_typeTv,leave_promptTv, leave_TV;
	private LinearLayout leave_promptLL;	// 请假申请提示
	private RadioGroup course_leave_rg;
	private RadioButton leave_rb1, leave_rb2;
	// 接口
	private NetAsynTask asynTask;
	/**
	 * Read in findViews and onClick with no null check, so callers must supply the "course" extra.
	 */
	private CourseInfo course;	// 课程

	/**
	 * Starts at 0 and becomes 1 only through mHandler after a successful reply. It is not saved,
	 * so reopening the screen resets it to 0, and pending state then depends only on
	 * course.getIsHandle().
	 */
	private int isSubmit = 0;	// 是否提交过请假申请
	/**
	 * This class only writes to it, setting isSubLeave and isBooking to true after a successful
	 * submit.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_leave);
		// findViews must run before setListener, because setListener attaches listeners to fields
		// that findViews assigns.
		findViews();
		setListener();
	}

	/**
	 * 初始化
	 */
	private void findViews() {
		course = (CourseInfo) getIntent().getSerializableExtra("course");
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		history_homework_courseNameTv = (TextView) findViewById(R.id.history_homework_courseNameTv);//课程名字
		history_homework_dateTv = (TextView) findViewById(R.id.history_homework_dateTv);//时间
		class_address = (TextView) findViewById(R.id.class_address); //地址
		history_homework_teaNameTv = (TextView) findViewById(R.id.history_homework_teaNameTv);
		history_homework_stuNameTv = (TextView) findViewById(R.id.history_homework_stuNameTv);
		course_leave_rl = (RelativeLayout) findViewById(R.id.course_leave_rl);
		course_leave_ll = (LinearLayout) findViewById(R.id.course_leave_ll);
		course_leave_et2 = (EditText) findViewById(R.id.course_leave_et2);
		course_leave_bt = (Button) findViewById(R.id.course_leave_bt);
		leave_contentTv = (TextView) findViewById(R.id.leave_contentTv);
		leave_typeTv = (TextView) findViewById(R.id.leave_typeTv);
		leave_promptTv = (TextView) findViewById(R.id.leave_promptTv);
		leave_TV = (TextView) findViewById(R.id.leave_TV);
		leave_promptLL = (LinearLayout) findViewById(R.id.leave_promptLL);
		course_leave_rg = (RadioGroup) findViewById(R.id.course_leave_rg);
		leave_rb1 = (RadioButton) findViewById(R.id.leave_rb1);
		leave_rb2 = (RadioButton) findViewById(R.id.leave_rb2);

		titleText.setText("课程详情");
		titleText.setVisibility(View.VISIBLE);
		// 显示课程信息
		history_homework_courseNameTv.setText(course.getCourse());
		// Start is formatted with "MM月dd日HH:mm" and end with "HH:mm", so the line reads as a start
		// date-time followed by an end time of day only.
		history_homework_dateTv.setText(DateUtil.formatTimeToDateString(course.getTimeBegin(),"MM月dd日HH:mm")+ " - " +
				DateUtil.formatTimeToDateString(course.getTimeEnd(),"HH:mm"));
		class_address.setText(course.getOrganization());
		history_homework_teaNameTv.setText(course.getTeacher());
		history_homework_stuNameTv.setText(course.getStudent());
		// Any leave type other than exactly "病假" selects leave_rb1.
		if (course.getLeaveType().equals("病假")){
			course_leave_rg.check(R.id.leave_rb2);
		} else {
			course_leave_rg.check(R.id.leave_rb1);
		}
		// Non-blank content means an earlier request exists. isHandle 2 shows the prompt and the
		// label "请假", 0 hides the prompt and shows "请假中", and any other value leaves both views as
		// the layout set them.
		if (StringUtils.isNotBlank(course.getContent())){
			leave_typeTv.setText(course.getLeaveType());
			leave_contentTv.setText(course.getContent());
			leave_promptLL.setVisibility(View.VISIBLE);
			if (course.getIsHandle() == 2){
				leave_promptTv.setVisibility(View.VISIBLE);
				leave_TV.setText("请假");
			} else if (course.getIsHandle() == 0){
				leave_promptTv.setVisibility(View.GONE);
				leave_TV.setText("请假中");
			}
		}
	}

	/**
	 *设置监听
	 */
	private void setListener() {
		backButton.setOnClickListener(this);
		course_leave_rl.setOnClickListener(this);
		course_leave_bt.setOnClickListener(this);
	}

	/**
	 * 标签点击
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		// Every click goes to VdsAgent.onClick before the switch dispatches on the view id.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.backButton:// 后退
				finish();
				break;
			case R.id.course_leave_rl:// 请假
				// The form opens only if nothing was sent from this screen and an earlier request
				// is not pending (isHandle 0). A request with isHandle 2 can be made again.
				if (isSubmit == 0){
					if (StringUtils.isNotBlank(course.getContent())){
						if (course.getIsHandle() == 0){
							Utils.toast(this, "正在审核，无法再次提交");
						} else {
							course_leave_ll.setVisibility(View.VISIBLE);
						}
					} else {
						course_leave_ll.setVisibility(View.VISIBLE);
					}
				} else {
					Utils.toast(this, "已提交过请假申请");
				}
				break;
			case R.id.course_leave_bt:// 提交
				// The form hides before validation, so a blank reason closes it and the user must
				// tap course_leave_rl again.
				course_leave_ll.setVisibility(View.GONE);
				String leaveText = course_leave_et2.getText().toString().trim();
				// If neither radio button is checked, leaveType stays "" and is sent that way.
				String leaveType = "";
				if (leave_rb1.isChecked()){
					leaveType = leave_rb1.getText().toString().trim();
				}else if (leave_rb2.isChecked()){
					leaveType = leave_rb2.getText().toString().trim();
				}
				// Repeats the opening checks at send time.
				if (isSubmit == 0){
					if (StringUtils.isNotBlank(course.getContent())){
						if (course.getIsHandle() == 0){
							Utils.toast(this, "正在审核，无法再次提交");
							return;
						}
					}
					if (StringUtils.isNotBlank(leaveText)){
						Map<String, Object> map = new HashMap<>();
						// The schedule id is turned into a string by concatenation.
						map.put("course_id", course.getScheduleId() + "");
						map.put("leave_type", leaveType);
						map.put("leave_cause", leaveText);
						// A fresh task is assigned to asynTask on every submit before execute
						// runs.
						initLeaveTask();
						asynTask.execute(map);
					} else {
						Utils.toast(this, "请输入请假申请内容");
					}
				} else {
					Utils.toast(this, "已提交过请假申请");
				}
				break;
		}
	}

	/**
	 * 请假申请
	 */
	private void initLeaveTask() {
		// Shows a dialog before the request. afterTask parses the reply as JSON and reads boolean
		// "success": true stores the flag and posts message 1, false toasts "message". Parse
		// errors are only printed, and finally always dismisses the dialog.
		asynTask = new NetAsynTask("leave_ident", "https://www.school-app.example:443/app/student/leave", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				JSONObject dataJson ;
				try {
					dataJson = new JSONObject(result);
					boolean success = dataJson.getBoolean("success");
					if (success){
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isSubLeave", true);
						editor.commit();
						Utils.toast(CourseLeaveAct.this, "请假申请提交成功");
						mHandler.sendEmptyMessage(1);
					} else {
						Utils.toast(CourseLeaveAct.this,dataJson.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissDialog();
				}
			}
		});
	}

	/**
	 * Created with the activity, so handleMessage runs on that thread. It handles only what 1: it
	 * copies the checked radio text and the reason into the status area, hides leave_promptTv,
	 * labels it "请假中" and stores isBooking.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					isSubmit = 1;
					leave_promptLL.setVisibility(View.VISIBLE);
					if (leave_rb1.isChecked()){
						leave_typeTv.setText(leave_rb1.getText().toString().trim());
					}else if (leave_rb2.isChecked()){
						leave_typeTv.setText(leave_rb2.getText().toString().trim());
					}
					// The EditText is never cleared, so it still holds the reason that was sent.
					leave_contentTv.setText(course_leave_et2.getText().toString().trim());
					leave_promptTv.setVisibility(View.GONE);
					leave_TV.setText("请假中");
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isBooking", true);
					editor.commit();
					break;
			}
		}
	};
}
