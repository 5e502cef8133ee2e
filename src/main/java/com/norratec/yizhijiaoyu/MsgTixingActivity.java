/*
 * Shows class reminders read from the local database in a list and lets the user send a leave
 * request for one of them. onCreate clears unread flags in preferences, then init starts
 * MsgTixingTask, which queries off the main thread and, back on it, appends one CourseInfo per row
 * to the courses list the adapter already wraps. Tapping a row's leave button stores its index in
 * posi and toggles the input bar; the send button asks for confirmation, then posts the typed
 * reason through NetAsynTask, and on success marks that course with is_read 2 in memory and in the
 * database. A banner opens ArrearsNotifiAct when the launching intent carried a non-empty oweList.
 */
package com.norratec.yizhijiaoyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.activity.ArrearsNotifiAct;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.db.DatabaseHelper;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.PrOweInfo;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgTixingActivity extends BaseActivity {
	private SharedPreferences sp_config;
	private SharedPreferences sp;
	private TextView titleText;
	private Button backButton;
	private ListView tixing_listView;
	private TixingAdapter adapter;
	private List<CourseInfo> courses;
	private List<PrOweInfo> oweList;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private Button msg_send_button;
	private RelativeLayout msg_bottom_linear;
	private EditText msg_send_content;
	MsgTixingTask msgTask;
	private RelativeLayout empty_data_layout;
	/**
	 * Index into courses of the row whose leave button was tapped last; it stays -1 until a tap
	 * sets it, and both the send button and the success callback read it.
	 */
	private int posi = -1;
	private NetAsynTask asynTask;
	private LinearLayout tixing_relative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tixing_1);
		// Opening this screen clears classNews in config and is_NEW_tixing in userInfo while
		// setting red to true; commit writes synchronously, so the flags are stored before init
		// runs.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		sp_config = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_config.edit();
		editor.putBoolean("classNews", false);
		editor.commit();
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_NEW_tixing", false);
		edit.putBoolean("red", true);
		edit.commit();
		init();
		setListener();
	}

	/**
	 * Switches to the empty-data view for any message, whatever its what; MsgTixingTask sends one
	 * when the query gives a null or empty cursor.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tixing_listView.setVisibility(View.GONE);
			empty_data_layout.setVisibility(View.VISIBLE);
		}
	};

	@SuppressWarnings("unchecked")
	private void init() {
		dbHelper = new DatabaseHelper(MsgTixingActivity.this);
		// This one handle serves the background query and is closed in onPostExecute once rows
		// have been read.
		db = dbHelper.getReadableDatabase();
		courses = new ArrayList<CourseInfo>();
		// The task starts before the views below are looked up, but its onPostExecute is posted to
		// the main thread and so runs after onCreate returns, when the adapter and layouts are
		// set.
		msgTask = new MsgTixingTask();
		msgTask.execute();
		// May be null; it decides the banner's visibility and is handed on to ArrearsNotifiAct
		// when the banner is tapped.
		oweList = (List<PrOweInfo>) getIntent()
				.getSerializableExtra("oweList");
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("上课提醒");
		tixing_listView = (ListView) findViewById(R.id.listView1);
		msg_bottom_linear = (RelativeLayout) findViewById(R.id.msg_bottom_linear);
		msg_send_content = (EditText) findViewById(R.id.msg_send_content);
		msg_send_button = (Button) findViewById(R.id.msg_send_button);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		tixing_relative = (LinearLayout) findViewById(R.id.tixing_relative);

		// The adapter wraps the courses list itself, so rows the task appends later appear after
		// notifyDataSetChanged.
		if (courses != null || courses.size() > 0) {
			adapter = new TixingAdapter(courses);
			tixing_listView.setAdapter(adapter);
		}
		// The banner shows only for a non-null, non-empty oweList.
		if (oweList != null && oweList.size() > 0) {
			tixing_relative.setVisibility(View.VISIBLE);
		} else {
			tixing_relative.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		msg_send_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// course is captured when send is tapped, so the dialog's positive handler sends
				// the course that posi pointed to at that moment.
				final CourseInfo course = courses.get(posi);
				String teacher = course.getTeacher();
				String cour = course.getCourse();
				AlertDialog.Builder bl = new AlertDialog.Builder(MsgTixingActivity.this);
				bl.setTitle("请假提示");
				bl.setMessage("确定要请" + teacher + "老师的" + cour + "课吗？");
				bl.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The reason is read when the user confirms, not when send is
								// tapped; a reason that is blank after trimming only shows a toast
								// and nothing is sent.
								String content = msg_send_content.getText()
										.toString().trim();
								if (StringUtils.isNotBlank(content)) {
									Map<String, Object> map = new HashMap<String, Object>();
									// The id goes out as a string, e.g. course id 42 becomes "42".
									map.put("course_id", course.getCourse_id()
											+ "");
									map.put("leave_cause", content);
									// asynTask is replaced with a new task before each execute, so
									// every confirmed request runs on its own task instance.
									initLeaveTask();
									asynTask.execute(map);
								} else {
									showToast(MsgTixingActivity.this, "请假内容为空");
								}
							}
						});
				bl.setNegativeButton("取消", null);
				bl.create().show();
			}
		});
		tixing_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MsgTixingActivity.this,
						ArrearsNotifiAct.class);
				intent.putExtra("oweList", (Serializable) oweList);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the leave request; beforeTask shows the progress dialog and every branch of afterTask
	 * dismisses it. The reply must be JSON with a boolean success: true updates the row, false
	 * shows the message field in a dialog, and a blank reply or any exception shows a
	 * connection-error toast.
	 */
	private void initLeaveTask() {
		asynTask = new NetAsynTask("leave_ident",
				"http://www.school.example:80/app/student/leave",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(MsgTixingActivity.this, "服务器连接出错");
							dismissDialog();
						} else {
							try {
								JSONObject data = new JSONObject(result);
								boolean success = data.getBoolean("success");
								if (success) {
									Utils.createDialog(MsgTixingActivity.this,
											"请求发送成功，正在处理中！");
									msg_bottom_linear.setVisibility(View.GONE);
									msg_send_content.setText("");
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									// Hides the keyboard when a view holds the focus, as the row
									// button's handler does.
									if (imm.isActive() && getCurrentFocus() != null) {
										imm.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(), 0); // 收起键盘
									}
									// A writable handle is fetched here because the one from init
									// is closed after loading; setting is_read to 2 in memory and
									// in the table makes getView show the leave text instead of
									// the button, now and on the next load.
									db = dbHelper.getWritableDatabase();
									CourseInfo courseInfo = courses.get(posi);
									courseInfo.setIs_read(2);
									int course_id = courseInfo.getCourse_id();
									dbHelper.update(db, course_id + "", 2);
									adapter.notifyDataSetChanged();
									if (db != null)
										db.close();
									dismissDialog();
								} else {
									Utils.createDialog(MsgTixingActivity.this,
											data.getString("message"));
									dismissDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toast(MsgTixingActivity.this, "服务器连接出错");
								dismissDialog();
							}
						}
					}
				});
	}

	// 数据库的异步加载方法
	class MsgTixingTask extends AsyncTask<Void, Void, Cursor> {

		/**
		 * Runs on the main thread with the cursor from doInBackground; each row becomes one
		 * CourseInfo appended to courses in cursor order, then the list is shown and the dialog
		 * from onPreExecute is dismissed. A null or empty cursor goes to the handler instead.
		 */
		@Override
		protected void onPostExecute(Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// The primitive_id column becomes the course id that the leave request and
						// dbHelper.update use.
						int course_id = cursor.getInt(cursor
								.getColumnIndex("primitive_id"));
						String teacher = cursor.getString(cursor
								.getColumnIndex("teacher"));
						String student = cursor.getString(cursor
								.getColumnIndex("student"));
						String time_begin = cursor.getString(cursor
								.getColumnIndex("time_begin"));
						String time_end = cursor.getString(cursor
								.getColumnIndex("time_end"));
						// The column is spelled orgnazation and feeds setOrganization.
						String orgnazation = cursor.getString(cursor
								.getColumnIndex("orgnazation"));
						String course = cursor.getString(cursor
								.getColumnIndex("course"));
						String course_content = cursor.getString(cursor
								.getColumnIndex("course_content"));
						String address = cursor.getString(cursor
								.getColumnIndex("address"));
						int status = cursor.getInt(cursor
								.getColumnIndex("status"));
						int is_read = cursor.getInt(cursor
								.getColumnIndex("is_read"));
						String time_current = cursor.getString(cursor
								.getColumnIndex("time_current"));
						String studentIconURL = cursor.getString(cursor
								.getColumnIndex("studentIconURL"));
						String teacherPhotoURL = cursor.getString(cursor
								.getColumnIndex("teacherPhotoURL"));
						String orgPhotoURL = cursor.getString(cursor
								.getColumnIndex("orgPhotoURL"));
						CourseInfo info = new CourseInfo();
						info.setCourse_id(course_id);
						info.setTeacher(teacher);
						info.setStudent(student);
						info.setTime_begin(time_begin);
						info.setTime_end(time_end);
						info.setOrganization(orgnazation);
						info.setCourse(course);
						info.setCourse_content(course_content);
						info.setAddress(address);
						info.setStatus(status);
						System.out.println("is_read:" + is_read);
						info.setIs_read(is_read);
						info.setTime_current(time_current);
						info.setStudentIconURL(studentIconURL);
						info.setTeacherPhotoURL(teacherPhotoURL);
						info.setOrgPhotoURL(orgPhotoURL);
						courses.add(info);
						cursor.moveToNext();
					}
					adapter.notifyDataSetChanged();
					tixing_listView.setVisibility(View.VISIBLE);
					empty_data_layout.setVisibility(View.GONE);
					dismissDialog();
					// Closing here ends the handle opened in init; later writes open their own.
					if (db != null)
						db.close();

				}
			} else {
				handler.sendEmptyMessage(0);
				dismissDialog();
			}
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			return dbHelper.select(db);
		}

	}

	/**
	 * Binds each CourseInfo to a recycled row view, reading whatever list it was given at
	 * construction.
	 */
	class TixingAdapter extends BaseAdapter {
		private List<CourseInfo> msglist;

		public TixingAdapter(List<CourseInfo> msglist) {
			this.msglist = msglist;

		}

		@Override
		public int getCount() {
			return msglist.size();
		}

		@Override
		public Object getItem(int position) {
			return msglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row looks up its child views once and stores them as its tag; a recycled row
			// fetches them back, and it keeps the previous row's state unless the code below sets
			// it again.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(MsgTixingActivity.this);
				convertView = inflater.inflate(R.layout.msg_tixing_item, parent, false);
				holder.tixing_time = (TextView) convertView
						.findViewById(R.id.tixing_time);
				holder.tixing_issee = (ImageView) convertView
						.findViewById(R.id.tixing_issee);
				holder.tixing_stuname = (TextView) convertView
						.findViewById(R.id.tixing_stuname);
				holder.tixing_class_time = (TextView) convertView
						.findViewById(R.id.tixing_class_time);
				holder.tixing_coursename = (TextView) convertView
						.findViewById(R.id.tixing_coursename);

				holder.tixing_teahead = (RoundImageView) convertView
						.findViewById(R.id.tixing_teahead);
				holder.tixing_teaname = (TextView) convertView
						.findViewById(R.id.tixing_teaname);
				holder.tixing_orgimg = (RoundImageView) convertView
						.findViewById(R.id.tixing_orgimg);
				holder.tixing_orgname = (TextView) convertView
						.findViewById(R.id.tixing_orgname);
				holder.tixing_leave_bt = (Button) convertView
						.findViewById(R.id.tixing_leave_bt);
				holder.tixing_leave_text = (TextView) convertView
						.findViewById(R.id.tixing_leave_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CourseInfo info = msglist.get(position);
			// Only the first row shows the tixing_issee image.
			if (position == 0) {
				holder.tixing_issee.setVisibility(View.VISIBLE);
			} else {
				holder.tixing_issee.setVisibility(View.GONE);
			}
			final int fposi = position;
			holder.tixing_time.setText(info.getTime_current() + "");
			holder.tixing_stuname.setText(info.getStudent() + "同学：");
			// time_begin is shown whole while only the second space-separated part of time_end is
			// kept, e.g. begin "A 09:00" and end "A 10:30" show "A 09:00 - 10:30"; time_end needs
			// at least one space or indexing [1] throws ArrayIndexOutOfBoundsException.
			String time = info.getTime_begin().trim();
			String[] endTimes = info.getTime_end().split(" ");
			holder.tixing_class_time.setText(time + " - " + endTimes[1]);
			holder.tixing_coursename.setText("《" + info.getCourse() + "》");
			holder.tixing_teaname.setText(info.getTeacher() + "");
			holder.tixing_orgname.setText(info.getOrganization() + "");
			String teaHead = info.getTeacherPhotoURL();
			// A blank URL sets the fallback drawable directly; otherwise Picasso loads it with
			// that same drawable as placeholder and error image.
			if (StringUtils.isNotBlank(teaHead)) {
				Picasso.with(MsgTixingActivity.this).load(teaHead)
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1)
						.into(holder.tixing_teahead);
			} else {
				holder.tixing_teahead.setImageDrawable(MsgTixingActivity.this
						.getResources().getDrawable(R.drawable.pic_failed_1));
			}
			String orgURL = info.getOrgPhotoURL();
			if (StringUtils.isNotBlank(orgURL)) {
				Picasso.with(MsgTixingActivity.this).load(orgURL)
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1)
						.into(holder.tixing_orgimg);
			} else {
				holder.tixing_orgimg.setImageDrawable(MsgTixingActivity.this
						.getResources().getDrawable(R.drawable.pic_failed_1));
			}
			int is_read = info.getIs_read();
			// is_read 1 shows the leave button and 2 shows the sent text; other values change
			// neither view.
			if (is_read == 1) {
				holder.tixing_leave_bt.setVisibility(View.VISIBLE);
				holder.tixing_leave_text.setVisibility(View.GONE);
			} else if (is_read == 2) {
				holder.tixing_leave_bt.setVisibility(View.GONE);
				holder.tixing_leave_text.setVisibility(View.VISIBLE);
			}
			// Set again on every bind, so a recycled button reports its current position through
			// fposi.
			holder.tixing_leave_bt.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Each tap moves posi to this row and then toggles the input bar: it opens
					// with focus and keyboard, or closes with the keyboard hidden, so a tap on
					// another row while the bar is open closes it but still moves posi.
					posi = fposi;
					if (msg_bottom_linear.getVisibility() != View.VISIBLE) {
						msg_bottom_linear.setVisibility(View.VISIBLE);
						msg_send_content.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT); // 开启键盘
					} else {
						msg_bottom_linear.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (imm.isActive()
								&& getCurrentFocus() != null
								&& getCurrentFocus().getWindowToken() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS); // 收起键盘
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Child views of one row, found once per inflated view.
		 */
		class ViewHolder {
			TextView tixing_time;
			ImageView tixing_issee;
			TextView tixing_stuname;
			TextView tixing_class_time;
			TextView tixing_coursename;
			RoundImageView tixing_teahead;
			TextView tixing_teaname;
			RoundImageView tixing_orgimg;
			TextView tixing_orgname;
			Button tixing_leave_bt;
			TextView tixing_leave_text;
		}
	}
}
