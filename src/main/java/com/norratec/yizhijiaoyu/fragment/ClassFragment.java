/*
 * Lists a child's courses in a pull-to-refresh list that loads further pages on pull-up.
 * onCreateView builds the views and fills a shared parameter map from the fragment arguments and
 * stored user info. It then resets the list and offset and calls loadData, and each later pull-up
 * calls loadData again with the next offset. loadData sends the map through NetAsynTask; afterTask
 * parses the courses into the shared list, advances the offset and refreshes the adapter and empty
 * text. The endpoint, request tag and empty text come from the constructor, so a subclass changes
 * only those.
 */
package com.norratec.yizhijiaoyu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.HttpUrl;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孩子的未结束课程（ClassEndFragment 换成已结束课程），上拉加载更多
 */
public class ClassFragment extends Fragment {

	/**
	 * Page size sent as index_count; each request asks for up to this many courses, starting at
	 * begin.
	 */
	private static final int COUNT = 10;

	/**
	 * Null when built through the no-argument constructor; onCreateView fills it from
	 * getActivity() before any use.
	 */
	private Activity activity;
	private String ident;
	private String url;
	private String emptyText;
	private PullToRefreshListView class_list;
	private TextView class_empty;
	private ClassAdapter adapter;
	/**
	 * Every course kept so far across all pages; the adapter reads this list directly.
	 */
	private List<CourseInfo> classes = new ArrayList<CourseInfo>();
	/**
	 * One map reused for every request. Only index_begin changes between pages, so the keys set in
	 * onCreateView must be in place before the first loadData.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Offset of the next page. It counts every course the server returned, skipped ones included,
	 * so it can exceed classes.size(): a page of 10 with 2 at status 16 adds 8 to the list but 10
	 * to begin.
	 */
	private int begin = 0;

	public ClassFragment() {
		this(null);
	}

	public ClassFragment(Activity activity) {
		this(activity, "Unfinished_Courses", HttpUrl.APP_UNFINISHEDCOURSE, "暂无未完成课程");
	}

	/**
	 * These values live only in fields, not in the arguments, so a no-argument constructor must
	 * chain to one that sets them, as both classes here do.
	 */
	protected ClassFragment(Activity activity, String ident, String url, String emptyText) {
		this.activity = activity;
		this.ident = ident;
		this.url = url;
		this.emptyText = emptyText;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host is needed for SharedPreferences, toasts and inflating rows; this fallback
		// covers instances built without one.
		if (activity == null) {
			activity = getActivity();
		}
		View layout = inflater.inflate(R.layout.fragment_class_list, container, false);
		class_list = (PullToRefreshListView) layout.findViewById(R.id.class_list);
		class_empty = (TextView) layout.findViewById(R.id.class_empty);
		class_empty.setText(emptyText);
		adapter = new ClassAdapter();
		class_list.setAdapter(adapter);
		// Only a pull from the end triggers loading; onPullDownToRefresh is empty, so pulling down
		// does not reload.
		class_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		class_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		Bundle bundle = getArguments();
		// getArguments must be non-null here. A uuid argument wins when present, otherwise the
		// child's uuid is used; if both are missing, uuid is sent as null.
		ChildrenInfo child = (ChildrenInfo) bundle.getSerializable("child");
		String uuid = bundle.getString("uuid");
		if (uuid == null && child != null) {
			uuid = child.getUuid();
		}
		SharedPreferences sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		params.put("clientType", "1");
		// Empty string when no userUuid is stored in userInfo.
		params.put("userUuid", sp.getString("userUuid", ""));
		params.put("uuid", uuid);
		params.put("subjectId", 0);
		params.put("index_count", COUNT);
		params.put("isLive", false);
		// 每次建视图都从第一页重新加载
		classes.clear();
		begin = 0;
		loadData();
		return layout;
	}

	private void loadData() {
		// Written on each call, so every request carries the offset left by the previous page.
		params.put("index_begin", begin);
		new NetAsynTask(ident, url, new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				// The response can arrive after the fragment is detached; returning early keeps it
				// from touching views and resources that are gone.
				if (!isAdded()) {
					return;
				}
				// Stops the pull-up spinner before any check, so it ends even on a blank or failed
				// response.
				class_list.onRefreshComplete();
				if (StringUtils.isBlank(result)) {
					Utils.toast(activity, activity.getResources().getString(R.string.server_error1));
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only code 1 is handled; any other code leaves the list and begin as they
					// were, with no message.
					if (jsonObject.getInt("code") == 1) {
						JSONArray jArr = jsonObject.getJSONArray("courses");
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject json = jArr.getJSONObject(i);
							CourseInfo courseinfo = new CourseInfo();
							// Each field is read with a throwing getter, so a course missing a key
							// jumps to the catch. Courses added before it stay in the list, but
							// begin is not advanced and the adapter is not notified.
							courseinfo.setScheduleId(json.getInt("scheduleId"));
							courseinfo.setScheduleUuid(json.getString("scheduleUuid"));
							courseinfo.setId(json.getInt("courseId"));
							courseinfo.setCourse(json.getString("courseName"));
							courseinfo.setTeacher(json.getString("teacherName"));
							courseinfo.setOrganization(json.getString("orgName"));
							courseinfo.setTimeBegin(json.getLong("timeBegin"));
							courseinfo.setTimeEnd(json.getLong("timeEnd"));
							courseinfo.setStatus(json.getInt("status"));
							// 状态 16 的课不显示
							if (courseinfo.getStatus() != 16) {
								classes.add(courseinfo);
							}
						}
						// 下一页从本页之后开始
						begin += jArr.length();
						// An empty page while courses are already shown means the end was reached,
						// so the not_data toast appears; an empty first page shows the empty text
						// instead.
						if (jArr.length() == 0 && classes.size() > 0) {
							Utils.toast(activity, activity.getResources().getString(R.string.not_data));
						}
						adapter.notifyDataSetChanged();
						// The empty text is shown only while the list is still empty after a
						// successful page.
						class_empty.setVisibility(classes.size() == 0 ? View.VISIBLE : View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute(params);
	}

	/**
	 * Reads classes directly, so notifyDataSetChanged must follow each change to that list.
	 */
	private class ClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classes.size();
		}

		@Override
		public Object getItem(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused when offered, and every text is set on each call, so a recycled
				// row never shows stale values.
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_class_course, parent, false);
			}
			CourseInfo course = classes.get(position);
			((TextView) convertView.findViewById(R.id.class_course)).setText(course.getCourse());
			((TextView) convertView.findViewById(R.id.class_time)).setText(
					DateUtil.formatTimeToDateString(course.getTimeBegin(), "yyyy-MM-dd HH:mm") + " - "
					+ DateUtil.formatTimeToDateString(course.getTimeEnd(), "HH:mm"));
			((TextView) convertView.findViewById(R.id.class_teacher)).setText("老师：" + course.getTeacher());
			((TextView) convertView.findViewById(R.id.class_org)).setText(course.getOrganization());
			return convertView;
		}
	}
}
