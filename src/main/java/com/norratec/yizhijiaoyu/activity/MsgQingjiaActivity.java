/*
 * Shows a paged, pull-to-refresh list of course-change notices for the user whose uuid is saved in
 * the userInfo preferences. Opening the screen stores the current time in preferences and loads
 * page 1. Pulling down clears the list and reloads page 1, and pulling up asks for the next page.
 * Each load runs MsgQingjiaTask, which fetches JSON off the main thread, parses the records into
 * beans and appends them to the shared qjList. It then posts to handler, which refreshes
 * QingjiaTXAdapter or shows the empty-data layout instead. For each change, the adapter renders
 * the original and the new date, weekday and time range, plus names and two icons loaded with
 * Picasso.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.QingJiaTXBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetTool;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgQingjiaActivity extends BaseActivity
{
	private TextView titleText;
	private Button backButton;
	private PullToRefreshListView qingjia_list;
	private SharedPreferences sp;
	private String userUuid = null;
	/**
	 * Shared by reference with the adapter: the task appends to it and pull-down clears it, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<QingJiaTXBean> qjList;
	private QingjiaTXAdapter adapter;
	private RelativeLayout empty_data_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_qingjia);
		findViews();
		setListener();
	}

	@SuppressLint("InflateParams")
	private void findViews()
	{
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no uuid was saved, and that value is sent as the
		// first request parameter.
		userUuid = sp.getString("userUuid", "");
		qjList = new ArrayList<QingJiaTXBean>();
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		qingjia_list = (PullToRefreshListView) findViewById(R.id.qingjia_list);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		titleText.setText("课程变动");
		backButton.setVisibility(View.VISIBLE);
		long currentTime = System.currentTimeMillis();
		// Stores the moment this screen was opened under is_new_course_change on every open;
		// commit writes it synchronously before the first load starts.
		Editor editor = sp.edit();
		editor.putLong("is_new_course_change", currentTime);
		editor.commit();
		// The task starts before the adapter is assigned. onPostExecute runs on the main thread
		// only after findViews returns, so adapter is set when results arrive.
		initData();
		adapter = new QingjiaTXAdapter(qjList);
		qingjia_list.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
		qingjia_list.setMode(Mode.BOTH);
		qingjia_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						String label = DateUtils.formatDateTime(
								YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Clearing and notifying first removes the old rows at once, and resetting
						// begin to 1 makes the next load fetch the first page again.
						qjList.clear();
						adapter.notifyDataSetChanged();
						begin = 1;
						initData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						String label = DateUtils.formatDateTime(
								YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Advances the 1-based page number: begin goes 1, 2, 3 with each pull-up,
						// and each request carries a page size of 6.
						begin = begin + 1;
						initData();
					}
				});

	}

	private MsgQingjiaTask task;

	private void initData()
	{
		// A new task is built on each load because an AsyncTask instance can be executed only
		// once.
		task = new MsgQingjiaTask();
		// Parameters are passed as strings in this order: uuid, page number, page size.
		task.execute(userUuid, begin + "", COUNT + "");
	}

	class MsgQingjiaTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result = null;
			try
			{
				result = NetTool.get1("http://www.school-app.example:80/appnotify/pMsg/", params[0], params[1], params[2]);
			} catch (Exception e)
			{
				// Any exception leaves result null, and onPostExecute treats that the same as a
				// blank response.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			// Shows the base activity's progress dialog, and each branch of onPostExecute
			// dismisses it.
			showDialog();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// A blank result ends the pull animation without touching the list.
			if (StringUtils.isBlank(result))
			{
				showToast(MsgQingjiaActivity.this, "课程变动服务器出错");
				qingjia_list.onRefreshComplete();
				dismissDialog();
			}
			else
			{
				try
				{
					JSONObject dataObject = new JSONObject(result);
					// A value of 0 here leads to the empty-data layout below.
					pages = dataObject.getInt("pages");
					JSONArray dataArray = dataObject.getJSONArray("list");
					// Rows are gathered here and added to qjList only after the whole array
					// parses, so a missing key in any record, including orgIcon or teacherIcon,
					// discards the entire page.
					List<QingJiaTXBean> kcbdList = new ArrayList<QingJiaTXBean>();
					for (int i = 0; i < dataArray.length(); i++)
					{
						JSONObject dataJson = dataArray.getJSONObject(i);
						// Every field is read before the type check, so records of type 3 must
						// still carry all keys even though they are dropped.
						int id = dataJson.getInt("id");
						long originalStart = dataJson.getLong("originalStart");
						long originalEnd = dataJson.getLong("originalEnd");
						long newStart = dataJson.getLong("newStart");
						long newEnd = dataJson.getLong("newEnd");
						long createTime = dataJson.getLong("createTime");
						int type = dataJson.getInt("type");
						String studentName = dataJson.getString("studentName");
						String courseName = dataJson.getString("courseName");
						String teacherName = dataJson.getString("teacherName");
						String orgName = dataJson.getString("orgName");
						String orgIcon = dataJson.getString("orgIcon");
						String teacherIcon = dataJson.getString("teacherIcon");
						QingJiaTXBean qj = new QingJiaTXBean();
						if (type != 3)
						{
							qj.setId(id);
							qj.setOriginalStart(originalStart);
							qj.setOriginalEnd(originalEnd);
							qj.setNewStart(newStart);
							qj.setNewEnd(newEnd);
							qj.setCreateTime(createTime);
							qj.setType(type);
							qj.setStudentName(studentName);
							qj.setCourseName(courseName);
							qj.setTeacherName(teacherName);
							qj.setOrgName(orgName);
							qj.setOrgIcon(orgIcon);
							qj.setTeacherIcon(teacherIcon);
							kcbdList.add(qj);
						}

					}
					qjList.addAll(kcbdList);
					// Message 1 refreshes the adapter and ends the pull animation. When pages is
					// 0, message 2 is queued after it and hides the list.
					handler.sendEmptyMessage(1);
					if (pages == 0)
					{
						handler.sendEmptyMessage(2);
					}
					dismissDialog();
				} catch (Exception e)
				{
					e.printStackTrace();
					showToast(MsgQingjiaActivity.this, "课程变动服务器出错");
					qingjia_list.onRefreshComplete();
					dismissDialog();
				}
			}
		}

	}

	/**
	 * Page size sent with every request.
	 */
	private final static int COUNT = 6;
	/**
	 * Runs on the main thread. The task posts only the codes 1 and 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				adapter.notifyDataSetChanged();
				qingjia_list.onRefreshComplete();
				break;
			case 2:
				// Nothing in this class makes the list visible again once it is hidden here.
				qingjia_list.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.VISIBLE);
				break;
			}

		}
	};

	class QingjiaTXAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<QingJiaTXBean> qjlist;

		public QingjiaTXAdapter(List<QingJiaTXBean> qjlist)
		{
			// Keeps the activity's list by reference, so getCount and getItem follow every change
			// to qjList.
			this.qjlist = qjlist;
			inflater = LayoutInflater.from(MsgQingjiaActivity.this);
		}

		@Override
		public int getCount()
		{
			return qjlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return qjlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Only new rows are inflated and have their views cached in a ViewHolder tag; recycled
			// rows reuse that tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_qingjia_item, null);
				holder.class_create_time = (TextView) convertView
						.findViewById(R.id.class_create_time);
				holder.class_see_img = (ImageView) convertView
						.findViewById(R.id.class_see_img);
				holder.class_name = (TextView) convertView
						.findViewById(R.id.class_name);
				holder.class_tea_name = (TextView) convertView
						.findViewById(R.id.class_tea_name);
				holder.class_begin_date = (TextView) convertView
						.findViewById(R.id.class_begin_date);
				holder.class_begin_week = (TextView) convertView
						.findViewById(R.id.class_begin_week);
				holder.class_begin_time = (TextView) convertView
						.findViewById(R.id.class_begin_time);
				holder.new_class_begin_date = (TextView) convertView
						.findViewById(R.id.new_class_begin_date);
				holder.new_class_begin_week = (TextView) convertView
						.findViewById(R.id.new_class_begin_week);
				holder.new_class_begin_time = (TextView) convertView
						.findViewById(R.id.new_class_begin_time);

				holder.class_stu_img = (RoundImageView) convertView
						.findViewById(R.id.class_stu_img);
				holder.class_stu_name = (TextView) convertView
						.findViewById(R.id.class_stu_name);

				holder.class_org_img = (RoundImageView) convertView
						.findViewById(R.id.class_org_img);
				holder.class_org_name = (TextView) convertView
						.findViewById(R.id.class_org_name);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			QingJiaTXBean qjtx = qjlist.get(position);
			// The flag image is shown only on the first row. Because views are recycled, it must
			// be hidden again explicitly on every other row.
			if (position == 0)
			{
				holder.class_see_img.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.class_see_img.setVisibility(View.GONE);
			}

			// The kaoq_date resource is used as a format string: its two placeholders receive the
			// friendly form and the plain date form of the creation time.
			String text = getResources().getString(R.string.kaoq_date);
			String createTime_1 = DateUtil
					.friendly_time1(qjtx.getCreateTime());
			String createTime_2 = DateUtil
					.formatTimeToDateString(qjtx.getCreateTime());
			String show_createTime = String.format(text, createTime_1,
					createTime_2);
			holder.class_create_time.setText(show_createTime + "");

			// Going by the code, the view named class_tea_name receives the student name.
			holder.class_tea_name.setText(qjtx.getStudentName() + "");
			holder.class_name.setText("《" + qjtx.getCourseName() + "》");

			// The Date is built from the raw millisecond value for the weekday lookup, while the
			// formatter below is given that value divided by 1000.
			Date date = new Date(qjtx.getOriginalStart());
			String startDate = DateUtil.formatTimeToDateString(
					qjtx.getOriginalStart() / 1000, "MM/dd HH:mm");
			// Splitting on the single space in the pattern gives the date and the time. For
			// example, 03/15 09:30 with an end formatted as 11:00 shows 03/15 and 09:30-11:00.
			String startDates[] = startDate.split(" ");
			String week = DateUtil.getWeekNameCN_1(date);
			holder.class_begin_date.setText(startDates[0] + "");
			holder.class_begin_week.setText(week + "");
			holder.class_begin_time.setText(startDates[1]
					+ "-"
					+ DateUtil.formatTimeToDateString(
							qjtx.getOriginalEnd() / 1000, "HH:mm"));

			// The new slot is rendered the same way as the original one, from newStart and newEnd.
			Date newDate = new Date(qjtx.getNewStart());
			String newStart = DateUtil.formatTimeToDateString(
					qjtx.getNewStart() / 1000, "MM/dd HH:mm");
			String newStarts[] = newStart.split(" ");
			String newWeek = DateUtil.getWeekNameCN_1(newDate);
			holder.new_class_begin_date.setText(newStarts[0] + "");
			holder.new_class_begin_week.setText(newWeek);
			holder.new_class_begin_time.setText(newStarts[1]
					+ "-"
					+ DateUtil.formatTimeToDateString(qjtx.getNewEnd() / 1000,
							"HH:mm"));
			// Going by the code, the view named class_stu_name shows the teacher name with a
			// suffix appended.
			holder.class_stu_name.setText(qjtx.getTeacherName() + "老师");
			holder.class_org_name.setText(qjtx.getOrgName() + "");

			String orgIcon = qjtx.getOrgIcon();
			// With an icon, Picasso loads the 145 thumbnail form of the URL and shows pic_failed_1
			// while loading and on error.
			if (StringUtils.isNotBlank(orgIcon))
			{
				Picasso.with(MsgQingjiaActivity.this)
						.load(StringUtils.thumbUrl_145(orgIcon))
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1).into(holder.class_org_img);
			}
			else
			{
				// Without an icon, the placeholder is set directly, so a recycled row does not
				// keep the previous row's image.
				holder.class_org_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.pic_failed_1));
			}

			String teaIcon = qjtx.getTeacherIcon();
			// The teacher icon goes into class_stu_img, using the same load-or-placeholder rule as
			// the organisation icon.
			if (StringUtils.isNotBlank(teaIcon))
			{
				Picasso.with(MsgQingjiaActivity.this)
						.load(StringUtils.thumbUrl_145(teaIcon))
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1).into(holder.class_stu_img);
			}
			else
			{
				holder.class_stu_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.pic_failed_1));
			}

			return convertView;
		}

		class ViewHolder
		{

			TextView class_create_time;
			ImageView class_see_img;
			// 原课程内容
			TextView class_name;
			TextView class_tea_name;
			TextView class_begin_date;
			TextView class_begin_week;
			TextView class_begin_time;

			// 新课程内容
			TextView new_class_begin_date;
			TextView new_class_begin_week;
			TextView new_class_begin_time;

			RoundImageView class_stu_img;
			TextView class_stu_name;

			RoundImageView class_org_img;
			TextView class_org_name;

		}
	}

	private void setListener()
	{
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finishActivity();
			}
		});
	}

	/**
	 * begin is the 1-based page to request next, and pages is the page count from the last
	 * successful response. Both are shared between the pull listeners and the task.
	 */
	private int begin = 1;
	private int pages = 1;
}
