/*
 * Shows the logged-in user's teachers as a list. It reads the user id from the "userInfo"
 * preferences and sends it with clientType "1" through a NetAsynTask. The task's callback parses
 * the JSON reply into TeacherInfo objects and appends them to the teachers list, which the adapter
 * holds by reference, so one notifyDataSetChanged call makes the new rows appear. Tapping a row
 * opens FindTeacherDatumActivity with that TeacherInfo as a serializable extra. The isIdle flag,
 * set in onScrollStateChanged, decides whether getView asks Picasso for avatars.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.TeacherInfo;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授课老师界面
 */
public class FindTeacherActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private TextView titleText;// 标题
	private TextView find_teacher_text;// 内容提示文字
	private ListView find_teacher_list;// 授课老师列表
	private List<TeacherInfo> teachers;// 授课老师数据
	private Button backButton;// 返回键
	private String userUuid = null;// 登录用户的ID
	/**
	 * Starts true so avatars load on the first layout before any scroll state change arrives.
	 */
	private boolean isIdle = true;// 是否处于空闲状态
	private SharedPreferences sp;
	/**
	 * Shares the teachers list instance, so items added by the network callback are seen by
	 * getCount and getView without copying.
	 */
	FindTeacherAdapter adapter;
	// 请求网络任务
	NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_teacher);
		// findViews must run first, because setListener uses find_teacher_list and backButton,
		// which are assigned there.
		findViews();
		setListener();
	}

	/**
	 * 还原控件
	 */
	private void findViews() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when no user is stored, and that value is still sent as
		// userUuid.
		userUuid = sp.getString("userUuid", "");
		teachers = new ArrayList<TeacherInfo>();
		titleText = (TextView) findViewById(R.id.titleText);
		find_teacher_text = (TextView) findViewById(R.id.find_teacher_text);
		backButton = (Button) findViewById(R.id.backButton);
		titleText.setText("授课老师");
		backButton.setVisibility(View.VISIBLE);

		find_teacher_list = (ListView) findViewById(R.id.find_teacher_list);
		// On a fresh activity instance the adapter is always null here, so this branch creates it
		// and binds it to the list.
		if (adapter == null) {
			adapter = new FindTeacherAdapter(teachers);
			find_teacher_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// 获取所有老师
		Map<String, Object> allTeaMap = new HashMap<String, Object>();
		allTeaMap.put("clientType", "1");
		allTeaMap.put("userUuid", userUuid);
		// The task is built just before execute, because asynTask is only assigned inside
		// initFindTeacherTask.
		initFindTeacherTask();

		asynTask.execute(allTeaMap);

	}

	/**
	 * 监听操作
	 */
	private void setListener() {
		// 上课老师
		find_teacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes teachers directly because the adapter reads from the same
				// list and the list has no header rows.
				TeacherInfo teaInfo = teachers.get(position);
				Intent intent = new Intent(FindTeacherActivity.this,
						FindTeacherDatumActivity.class);// 老师个人资料界面
				Bundle bundle = new Bundle();
				bundle.putSerializable("teaInfo", teaInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// backButton点击事件
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	/**
	 * 获取所有老师
	 */
	private void initFindTeacherTask() {
		// beforeTask shows the progress dialog. afterTask dismisses it on the blank-result path,
		// after both code branches, and in the catch block, so every completion closes it.
		asynTask = new NetAsynTask("find_myteacher", "https://www.service.example:8902/AppSvr/MyTeachers/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						try {
							if (StringUtils.isBlank(result)) {
								showToast(FindTeacherActivity.this, "服务器出错");
								dismissDialog();
							} else {
								JSONObject data = new JSONObject(result);
								// Only code 1 is parsed as success, and any other code shows the
								// failure toast.
								int code = data.getInt("code");
								if (code == 1) {
									JSONArray teacherArray = data
											.getJSONArray("teachers");
									if (teacherArray != null
											|| teacherArray.length() > 0) {

										// Each element must carry every key read below. getString
										// and getInt throw when a key is missing, which jumps to
										// the catch block. Teachers added before the bad element
										// stay in the list, but the refresh at the end of the loop
										// is skipped.
										for (int i = 0; i < teacherArray
												.length(); i++) {
											JSONObject teacherJSON = teacherArray
													.getJSONObject(i);
											String uuid = teacherJSON
													.getString("uuid");// 老师ID
											String nickname = teacherJSON
													.getString("nickname");// 老师昵称
											String name = teacherJSON
													.getString("name");// 老师姓名
											int sex = teacherJSON
													.getInt("sex");// 老师性别
											String awarded = teacherJSON
													.getString("awarded");// 所获荣誉
											String experience = teacherJSON
													.getString("experience");// 所带机构及任职
											String introduction = teacherJSON
													.getString("introduction");// 自我简介
											String phone = teacherJSON
													.getString("phone");// 电话
											String photoURL = teacherJSON
													.getString("photoURL");// 头像
											String college = teacherJSON
													.getString("college");// 毕业院校
											String major = teacherJSON
													.getString("major");// 主要擅长
											String birthday = teacherJSON
													.getString("birthday");// 生日
											String address = teacherJSON
													.getString("address");// 所在城市
											String studentUuid = teacherJSON
													.getString("studentUuid");// 宝宝id
											String studentName = teacherJSON
													.getString("studentName");// 宝宝名字
											int orgId = teacherJSON
													.getInt("orgId");// 所属机构ID
											String orgName = teacherJSON
													.getString("orgName");// 所属机构名称

											TeacherInfo teaInfo = new TeacherInfo();
											teaInfo.setUuid(uuid);
											teaInfo.setNickname(nickname);
											teaInfo.setName(name);
											teaInfo.setSex(sex);
											teaInfo.setAwarded(awarded);
											teaInfo.setExperience(experience);
											teaInfo.setIntroduction(introduction);
											teaInfo.setPhone(phone);
											teaInfo.setPhotoURL(photoURL);
											teaInfo.setMajor(major);
											teaInfo.setBirthday(birthday);
											teaInfo.setCollege(college);
											teaInfo.setAddress(address);
											teaInfo.setStudentUuid(studentUuid);
											teaInfo.setStudentName(studentName);
											teaInfo.setOrgId(orgId);
											teaInfo.setOrgName(orgName);

											// The list is not cleared first, so entries from an
											// earlier response would remain and be added to.
											teachers.add(teaInfo);
										}
										// A single refresh after the loop redraws all appended
										// rows at once, rather than once per teacher.
										adapter.notifyDataSetChanged();
									}
								} else {
									showToast(FindTeacherActivity.this, "数据获取失败");
								}
								dismissDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(FindTeacherActivity.this, "数据获取失败");
							dismissDialog();
						}
					}
				});
	}

	/**
	 * 列表滑动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Returning to idle redraws the visible rows, so avatars skipped while isIdle was false
		// are requested now.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isIdle = true;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			isIdle = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// 查询教师的适配类
	class FindTeacherAdapter extends BaseAdapter {
		private List<TeacherInfo> teacherInfo;

		public FindTeacherAdapter(List<TeacherInfo> teacherInfo) {
			this.teacherInfo = teacherInfo;
		}

		@Override
		public int getCount() {
			return teacherInfo.size();
		}

		@Override
		public Object getItem(int index) {
			return teacherInfo.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Row ids are just positions, so they shift if the list order changes.
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A null convertView means a new row is inflated and its child views are looked up
			// once and cached in a ViewHolder tag. Recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.fragment_find_teacher_item, parent,
								false);
				holder.find_teacher_icon = (RoundImageView) convertView
						.findViewById(R.id.find_teacher_icon);
				holder.find_teacher_name = (TextView) convertView
						.findViewById(R.id.find_teacher_name);
				holder.baby_name = (TextView) convertView
						.findViewById(R.id.baby_name);
				holder.xuexikemu = (TextView) convertView
						.findViewById(R.id.xuexikemu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeacherInfo info = teacherInfo.get(index);
			String photoURL = info.getPhotoURL();
			if (StringUtils.isNotBlank(photoURL)) {
				// 仅在列表静止时加载头像
				if (isIdle) {
					// Loads the URL rewritten by StringUtils.thumbUrl_145, scaled to 120 by 120
					// pixels and center-cropped. head_failed shows both while loading and on
					// error.
					Picasso.with(FindTeacherActivity.this)
							.load(StringUtils.thumbUrl_145(photoURL))
							.resize(120, 120)
							.centerCrop()
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(holder.find_teacher_icon);
				}
			} else {
				// A blank URL sets the default image explicitly, so a recycled row does not keep
				// another teacher's avatar.
				holder.find_teacher_icon.setImageDrawable(getResources()
						.getDrawable(R.drawable.head_failed));
			}
			// Name, child name and major are rebound on every call, because recycled rows still
			// hold the previous item's text.
			holder.find_teacher_name.setText(info.getName());// 老师姓名
			holder.baby_name.setText(info.getStudentName());
			holder.xuexikemu.setText(info.getMajor());
			return convertView;
		}
	}

	/**
	 * Caches the four child views of one inflated row, stored as the row's tag, so getView skips
	 * findViewById on recycled rows.
	 */
	class ViewHolder {
		RoundImageView find_teacher_icon;// 老师头像
		TextView find_teacher_name;// 老师姓名
		TextView baby_name;
		TextView xuexikemu;
	}
}
