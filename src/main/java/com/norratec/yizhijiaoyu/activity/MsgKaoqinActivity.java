/*
 * Shows a paged, pull-to-refresh list of attendance notices for the user whose uuid is saved in
 * the userInfo preferences. Opening the screen stores the current time in preferences and starts
 * loading the first page. Pulling down clears the list and reloads page 1, and pulling up asks for
 * the next page. Each load runs MsgKaoqinTask, which fetches JSON off the main thread, parses it
 * into beans and appends them to the shared kqList. It then posts to handler, which refreshes the
 * adapter over that same list or shows the empty-data layout instead.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.QingJiaTXBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetTool;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.YzApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgKaoqinActivity extends BaseActivity
{
	private TextView titleText;
	private Button backButton;
	private PullToRefreshListView kaoqin_list;
	private SharedPreferences sp;
	private String userUuid = null;
	/**
	 * Shared by reference with the adapter: the task appends to it and pull-down clears it, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<QingJiaTXBean> kqList;
	private MsgKaoqinAdapter adapter;
	private RelativeLayout empty_data_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_kaoqin);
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
		kqList = new ArrayList<QingJiaTXBean>();
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		kaoqin_list = (PullToRefreshListView) findViewById(R.id.kaoqin_list);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		titleText.setText("考勤通知");
		backButton.setVisibility(View.VISIBLE);
		long currentTime = System.currentTimeMillis();
		// Stores the moment this screen was opened under is_new_kaoqin_msg on every open; commit
		// writes it synchronously before the first load starts.
		Editor editor = sp.edit();
		editor.putLong("is_new_kaoqin_msg", currentTime);
		editor.commit();
		// The task starts before the adapter exists. onPostExecute runs on the main thread only
		// after this method returns, so adapter is set by the time results arrive.
		initData();
		adapter = new MsgKaoqinAdapter(kqList);
		kaoqin_list.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
		kaoqin_list.setMode(Mode.BOTH);
		kaoqin_list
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
						kqList.clear();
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

	private MsgKaoqinTask task;

	private void initData()
	{
		// A new task is built on each load because an AsyncTask instance can be executed only
		// once.
		task = new MsgKaoqinTask();
		// Parameters are passed as strings in this order: uuid, page number, page size.
		task.execute(userUuid, begin + "", COUNT + "");
	}

	class MsgKaoqinTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result = null;
			try
			{
				result = NetTool.get1("http://www.school-app.example:80/appnotify/pAttendence/", params[0], params[1],
						params[2]);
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
				showToast(MsgKaoqinActivity.this, "考勤提醒服务器出错");
				kaoqin_list.onRefreshComplete();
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
					// Rows are gathered here and added to kqList only after the whole array
					// parses, so a missing key in any record discards the entire page.
					List<QingJiaTXBean> kqTempList = new ArrayList<QingJiaTXBean>();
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
							kqTempList.add(qj);
						}

					}
					kqList.addAll(kqTempList);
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
					showToast(MsgKaoqinActivity.this, "考勤提醒服务器出错");
					kaoqin_list.onRefreshComplete();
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
				kaoqin_list.onRefreshComplete();
				break;
			case 2:
				// Nothing in this class makes the list visible again once it is hidden here.
				kaoqin_list.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.VISIBLE);
				break;
			}

		}
	};
	class MsgKaoqinAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<QingJiaTXBean> kqlist;

		public MsgKaoqinAdapter(List<QingJiaTXBean> kqlist)
		{
			// Keeps the activity's list by reference, so getCount and getItem follow every change
			// to kqList.
			this.kqlist = kqlist;
			inflater = LayoutInflater.from(MsgKaoqinActivity.this);
		}

		@Override
		public int getCount()
		{
			return kqlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return kqlist.get(position);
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
			// Only new rows are inflated and have their five TextViews cached in a ViewHolder tag;
			// recycled rows reuse that tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_kaoqin_item, null);
				holder.kaoqin_time_item = (TextView) convertView
						.findViewById(R.id.kaoqin_time_item);
				holder.kaoqin_course = (TextView) convertView
						.findViewById(R.id.kaoqin_course);
				holder.kaoqin_org = (TextView) convertView
						.findViewById(R.id.kaoqin_org);
				holder.kaoqin_student_name = (TextView) convertView
						.findViewById(R.id.kaoqin_student_name);
				holder.kaoqin_teacher_name = (TextView) convertView
						.findViewById(R.id.kaoqin_teacher_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			QingJiaTXBean kqtx = kqlist.get(position);
			// Appending an empty string makes a null field show as the text null.
			holder.kaoqin_course.setText(kqtx.getCourseName() + "");
			holder.kaoqin_org.setText(kqtx.getOrgName() + "");
			holder.kaoqin_time_item.setText(DateUtil
					.formatTimeToDateStringCurr(kqtx.getCreateTime()));
			holder.kaoqin_student_name.setText(kqtx.getStudentName() + "");
			holder.kaoqin_teacher_name.setText(kqtx.getTeacherName() + "");
			return convertView;
		}

		class ViewHolder
		{
			TextView kaoqin_time_item;
			TextView kaoqin_course;
			TextView kaoqin_org;
			TextView kaoqin_student_name;
			TextView kaoqin_teacher_name;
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
