/*
 * Lists, one day at a time, the lessons that one child can book for one course, and books the
 * tapped lesson after a confirmation dialog. onCreate reads the child and course from the intent
 * extras, wires the views and loads today. The previous/next buttons move dayIndex and reload
 * through loadDay. Before every request, asynTask is rebuilt by initLessonsTask or
 * initBookingTask, so that task's callback decides how the reply is handled. Lessons live in one
 * list that the CourseAdapter from KeBiaoActivity reads directly, and a successful booking sets
 * isBooking in the userInfo preferences and then reloads the same day.
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.EnCourseInfoBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约课程：按天列出某个孩子某门课程可预约的课（从今天起，前一天/后一天切换），点一节课确认后预约。
 * 预约成功写 isBooking=true，课程页返回时据此刷新。
 */
public class BookingCourseAct extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;
	private TextView booking_info;
	private Button week_prev, week_next;
	private TextView week_range;
	private TextView booking_empty;
	private ListView booking_list;

	private ChildrenInfo child;
	private EnCourseInfoBean course;
	/**
	 * The adapter holds this very list, so replies clear and refill it in place; assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private List<CourseInfo> lessons = new ArrayList<CourseInfo>();
	private KeBiaoActivity.CourseAdapter adapter;
	/**
	 * Offset in days from today. It stays at 0 or above because the previous-day step only runs
	 * while it is above 0, and the next-day step has no upper limit.
	 */
	private int dayIndex = 0;// 0 为今天
	private SharedPreferences sp;
	/**
	 * Replaced before each request, so it always refers to the most recently started query or
	 * booking.
	 */
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_booking_course);
		// Both extras are needed: child and course are dereferenced just below and again in every
		// request.
		Bundle bundle = getIntent().getExtras();
		child = (ChildrenInfo) bundle.getSerializable("child");
		course = (EnCourseInfoBean) bundle.getSerializable("course");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		booking_info = (TextView) findViewById(R.id.booking_info);
		week_prev = (Button) findViewById(R.id.week_prev);
		week_next = (Button) findViewById(R.id.week_next);
		week_range = (TextView) findViewById(R.id.week_range);
		booking_empty = (TextView) findViewById(R.id.booking_empty);
		booking_list = (ListView) findViewById(R.id.booking_list);

		titleText.setText("预约课程");
		backButton.setVisibility(View.VISIBLE);
		booking_info.setText(child.getName() + "  " + course.getName() + "（" + course.getOrgName() + "）");
		backButton.setOnClickListener(this);
		week_prev.setText("前一天");
		week_next.setText("后一天");
		week_prev.setOnClickListener(this);
		week_next.setOnClickListener(this);
		adapter = new KeBiaoActivity.CourseAdapter(this, lessons);
		booking_list.setAdapter(adapter);
		// The tapped position indexes lessons directly, which matches the row shown because the
		// adapter reads the same list.
		booking_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmBooking(lessons.get(position));
			}
		});
		loadDay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		case R.id.week_prev:
			// Day 0 is the earliest; loadDay also disables the button there.
			if (dayIndex > 0) {
				dayIndex--;
				loadDay();
			}
			break;
		case R.id.week_next:
			dayIndex++;
			loadDay();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询这一天可预约的课
	 */
	private void loadDay() {
		// The shown day is today plus dayIndex, e.g. dayIndex 3 gives the day three days from now.
		// The same Calendar feeds both the label and the date_courses parameter, so the two always
		// agree.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, dayIndex);
		week_prev.setEnabled(dayIndex > 0);
		week_range.setText(KeBiaoActivity.dateText(day, "yyyy/MM/dd") + " " + DateUtil.getWeekNameCN(day.getTime()));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", sp.getString("userUuid", ""));
		map.put("date_courses", KeBiaoActivity.dateText(day, "yyyy-MM-dd"));
		map.put("uuid", child.getUuid());
		map.put("course_id", Integer.valueOf(course.getId()));
		initLessonsTask();
		asynTask.execute(map);
	}

	private void confirmBooking(final CourseInfo lesson) {
		// The negative button has no listener, so cancelling only dismisses the dialog and sends
		// nothing.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定为" + child.getName() + "预约这节课吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("msg", "家长预约");
						// The booking is identified by the lesson's scheduleUuid together with the
						// child's uuid.
						map.put("scheduleId", lesson.getScheduleUuid());
						map.put("uuid", child.getUuid());
						initBookingTask();
						asynTask.execute(map);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 可预约的课
	 */
	private void initLessonsTask() {
		asynTask = new NetAsynTask("date_booking_course", "https://www.school-app.example:8902/AppSvr/DayBookCourses/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						dismissDialog();
						// The list is cleared before the reply is checked, so a blank reply, an
						// error code or a parse failure all end with an empty list and the empty
						// label showing.
						lessons.clear();
						if (StringUtils.isBlank(result)) {
							showToast(BookingCourseAct.this, "服务器出错");
						} else {
							try {
								JSONObject data = new JSONObject(result);
								int code = data.getInt("code");
								// Only code 1 counts as success; any other code is shown in the
								// toast.
								if (code == 1) {
									lessons.addAll(KeBiaoActivity.parseCourses(data));
								} else {
									showToast(BookingCourseAct.this, "数据获取失败(" + code + ")");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						adapter.notifyDataSetChanged();
						booking_empty.setVisibility(lessons.size() == 0 ? View.VISIBLE : View.GONE);
					}
				});
	}

	/**
	 * 预约一节课
	 */
	private void initBookingTask() {
		asynTask = new NetAsynTask("booking_course", "https://www.school-app.example:443/app/schedule/bookSchedule",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						dismissDialog();
						if (StringUtils.isBlank(result)) {
							showToast(BookingCourseAct.this, "服务器出错");
							return;
						}
						try {
							JSONObject data = new JSONObject(result);
							// This reply reports success through a boolean field, unlike the
							// lesson query, which uses a numeric code.
							if (data.getBoolean("success")) {
								SharedPreferences.Editor editor = sp.edit();
								// The flag is left for the course page to read when it comes back;
								// commit writes it synchronously before the reload below.
								editor.putBoolean("isBooking", true);
								editor.commit();
								showToast(BookingCourseAct.this, "预约成功");
								// Reloading the same day refreshes the list after booking; this
								// replaces asynTask with a new query task.
								loadDay();
							} else {
								showToast(BookingCourseAct.this, data.optString("message", "预约失败"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
