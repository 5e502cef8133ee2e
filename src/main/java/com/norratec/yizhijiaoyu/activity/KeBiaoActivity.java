/*
 * Shows the parent's courses for one Monday-to-Sunday week and moves the week back or forward by
 * seven days. weekBegin holds the Monday. loadWeek derives the Sunday, updates the range label,
 * builds a fresh task through initCoursesTask and sends the date range. The callback refills the
 * courses list that CourseAdapter reads. BookingCourseAct also uses the static dateText,
 * parseCourses and CourseAdapter, so changes to the reply format or row layout affect both
 * screens.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 课表：家长所有孩子在一周内（周一到周日）的课程，可切换上一周、下一周。
 */
public class KeBiaoActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;
	private Button week_prev, week_next;
	private TextView week_range;
	private TextView kebiao_empty;
	private ListView kebiao_list;

	/**
	 * Refilled in place; the adapter holds this reference.
	 */
	private List<CourseInfo> courses = new ArrayList<CourseInfo>();
	private CourseAdapter adapter;
	/**
	 * A Monday after onCreate. It only moves by seven days at a time, so it stays a Monday. It
	 * keeps the current time of day, which the date-only formats ignore.
	 */
	private Calendar weekBegin;// 本周一
	private String userUuid;
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_kebiao);
		// Read once; it is an empty string if nothing is stored.
		userUuid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userUuid", "");
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		week_prev = (Button) findViewById(R.id.week_prev);
		week_next = (Button) findViewById(R.id.week_next);
		week_range = (TextView) findViewById(R.id.week_range);
		kebiao_empty = (TextView) findViewById(R.id.kebiao_empty);
		kebiao_list = (ListView) findViewById(R.id.kebiao_list);
		titleText.setText("课表");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		week_prev.setOnClickListener(this);
		week_next.setOnClickListener(this);
		adapter = new CourseAdapter(this, courses);
		kebiao_list.setAdapter(adapter);

		weekBegin = Calendar.getInstance();
		// The first day is set to Monday before Monday is chosen, so the week counts from Monday.
		// On a Sunday this picks the Monday six days earlier, not the next day.
		weekBegin.setFirstDayOfWeek(Calendar.MONDAY);
		weekBegin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		loadWeek();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		case R.id.week_prev:
			weekBegin.add(Calendar.DAY_OF_MONTH, -7);
			loadWeek();
			break;
		case R.id.week_next:
			weekBegin.add(Calendar.DAY_OF_MONTH, 7);
			loadWeek();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询 weekBegin 起 7 天的课程
	 */
	private void loadWeek() {
		// The end date is worked on a clone so that adding days does not move weekBegin. Monday
		// plus 6 gives Sunday, and both ends are sent as an inclusive range.
		Calendar end = (Calendar) weekBegin.clone();
		end.add(Calendar.DAY_OF_MONTH, 6);
		week_range.setText(dateText(weekBegin, "yyyy/MM/dd") + " - " + dateText(end, "MM/dd"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("date_begin", dateText(weekBegin, "yyyy-MM-dd"));
		map.put("date_end", dateText(end, "yyyy-MM-dd"));
		initCoursesTask();
		asynTask.execute(map);
	}

	/**
	 * 指定区间的课程
	 */
	private void initCoursesTask() {
		asynTask = new NetAsynTask("date_range_courses", "https://www.school-app.example:8902/AppSvr/DateRangeCourses/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						dismissDialog();
						// The list is cleared first, so a blank reply, an error code or a parse
						// failure all leave it empty and show the empty label.
						courses.clear();
						if (StringUtils.isBlank(result)) {
							showToast(KeBiaoActivity.this, "服务器出错");
						} else {
							try {
								JSONObject data = new JSONObject(result);
								int code = data.getInt("code");
								if (code == 1) {
									courses.addAll(parseCourses(data));
								} else {
									showToast(KeBiaoActivity.this, "数据获取失败(" + code + ")");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						adapter.notifyDataSetChanged();
						kebiao_empty.setVisibility(courses.size() == 0 ? View.VISIBLE : View.GONE);
					}
				});
	}

	static String dateText(Calendar cal, String pattern) {
		// A new formatter is made on every call because SimpleDateFormat instances are not safe to
		// share across threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(cal.getTime());
	}

	/**
	 * 课程回复里的 courses 数组，时间为秒
	 */
	static List<CourseInfo> parseCourses(JSONObject data) throws Exception {
		List<CourseInfo> list = new ArrayList<CourseInfo>();
		// A missing or non-array courses field gives null and an empty list. Missing fields become
		// an empty string or 0 through the opt getters. An element that is not an object makes
		// getJSONObject throw, which both callers catch, leaving their lists empty.
		JSONArray array = data.optJSONArray("courses");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			CourseInfo course = new CourseInfo();
			course.setScheduleUuid(json.optString("scheduleUuid"));
			course.setCourse(json.optString("courseName"));
			course.setStudent(json.optString("studentName"));
			course.setTeacher(json.optString("teacherName"));
			course.setOrganization(json.optString("orgName"));
			// Times are kept in seconds, as the reply sends them.
			course.setTimeBegin(json.optLong("timeBegin"));
			course.setTimeEnd(json.optLong("timeEnd"));
			list.add(course);
		}
		return list;
	}

	/**
	 * 课程列表适配器，课表和预约界面共用
	 */
	static class CourseAdapter extends BaseAdapter {
		private Context context;
		private List<CourseInfo> list;

		/**
		 * The caller's list is stored, not copied, so the caller's later changes show up after
		 * notifyDataSetChanged.
		 */
		CourseAdapter(Context context, List<CourseInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows cache their three text views in a ViewHolder tag; reused rows read them
			// back instead of looking them up again.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.act_course_item, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.course_item_time);
				holder.name = (TextView) convertView.findViewById(R.id.course_item_name);
				holder.people = (TextView) convertView.findViewById(R.id.course_item_people);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CourseInfo course = list.get(position);
			// Times are in seconds, so they are multiplied by 1000 for Date, e.g. 1700000000
			// becomes 1700000000000 milliseconds.
			String week = DateUtil.getWeekNameCN(new Date(course.getTimeBegin() * 1000));
			holder.time.setText(DateUtil.formatTimeToDateString(course.getTimeBegin(), "MM月dd号") + " " + week + " "
					+ DateUtil.formatTimeToDateString(course.getTimeBegin(), "HH:mm") + "-"
					+ DateUtil.formatTimeToDateString(course.getTimeEnd(), "HH:mm"));
			holder.name.setText(course.getCourse() + "  " + course.getOrganization());
			// The student prefix appears only when a name is present; otherwise the row starts
			// with the teacher.
			String student = StringUtils.isNotBlank(course.getStudent()) ? "学员：" + course.getStudent() + "    " : "";
			holder.people.setText(student + "老师：" + course.getTeacher());
			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView name;
			TextView people;
		}
	}
}
