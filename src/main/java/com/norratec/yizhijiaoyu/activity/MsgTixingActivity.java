/*
 * Shows the class-reminder screen: courses saved in the local SQLite database, plus course-change
 * notices fetched from the server, each in its own list inside one scroll view. onCreate clears
 * the unread flags in SharedPreferences, then init starts a local cursor task and, if a user id is
 * stored, a network task. Both tasks post codes to one Handler, which shows or hides the two
 * sections and the empty view. A course row's leave button picks a row index into posi and opens
 * the input bar. The send button confirms, posts the reason, then marks that course as asked for
 * leave both in memory and in the database.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.db.DatabaseHelper;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.PrOweInfo;
import com.norratec.yizhijiaoyu.entity.QingJiaTXBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetTool;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.widget.MyListView;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程安排提醒
 */
public class MsgTixingActivity extends BaseActivity {
	
	/**
	 * Holds the leave reason typed in the bottom bar; it is trimmed before sending and cleared
	 * after a successful request.
	 */
	private EditText msg_send_content;
	private Button msg_send_button;
	private Button backButton;
	private TextView titleText;
	
	private MyListView tixing_listView;//课程安排的列表
	private MyListView qingjia_list;//要显示调课通知的列表
	private TixingAdapter adapter;
	private QingjiaTXAdapter tkAdapter;
	/**
	 * Filled by MsgTixingTask and handed to TixingAdapter as the same list object, so adding rows
	 * and calling notifyDataSetChanged is enough to redraw them.
	 */
	private List<CourseInfo> courses;
	/**
	 * Created at declaration, not in a task, so handler case 0 can read its size even when the
	 * cursor task posts code 0 before any notices arrive.
	 */
	private List<QingJiaTXBean> qjList = new ArrayList<QingJiaTXBean>();
	
	private ScrollView scrollView;
	
	private SharedPreferences sp_config;
	private SharedPreferences sp;
	
	private DatabaseHelper dbHelper;
	/**
	 * Opened readable in init and closed once the cursor rows are copied out; the leave success
	 * path reopens it writable for the update and closes it again.
	 */
	private SQLiteDatabase db;
	private RelativeLayout msg_bottom_linear;
	private RelativeLayout empty_data_layout;
	
	
	private LinearLayout tixing_relative;
	MsgTixingTask msgTask;
	private MsgQingjiaTask tkTask;
	private String userUuid;
	private LinearLayout tiaokeLL;
	private LinearLayout shangkeLL;
	
	private NetAsynTask asynTask;
	private List<PrOweInfo> oweList;
	/**
	 * Index into courses of the row whose leave button was tapped last; -1 until then, and read by
	 * both the confirm dialog and the success callback.
	 */
	private int posi = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tixing_1);
		// An empty default means no user is stored, which later skips the course-change request.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		
		//重置保存课程安排消息提醒的标识
		sp_config = getSharedPreferences("config", MODE_PRIVATE);
		// Clearing these flags when the screen opens marks course reminders as seen; commit writes
		// them synchronously before the lists load.
		SharedPreferences.Editor editor = sp_config.edit();
		editor.putBoolean("classNews", false);
		editor.commit();
		
		//重置调课提醒标识
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_NEW_tixing", false);
		edit.putBoolean("red", true);
		// 调课通知在本界面显示，看过即记下时间（消息页的调课红点据此判断）
		edit.putLong("is_new_course_change", System.currentTimeMillis());
		edit.commit();
		
		init();
		setListener();
	}
	
	private void init(){
		dbHelper = new DatabaseHelper(this);
		// The readable database is passed to dbHelper.select on the task's background thread.
		db = dbHelper.getReadableDatabase();
		courses = new ArrayList<CourseInfo>();
		msgTask = new MsgTixingTask();
		// Started before the views are looked up: onPostExecute is posted to the main thread,
		// which finishes init first, so the views and adapter exist by then.
		msgTask.execute();
		
		oweList = (List<PrOweInfo>)getIntent().getSerializableExtra("oweList");
		
		backButton = (Button)findViewById(R.id.backButton);
		titleText = (TextView)findViewById(R.id.titleText);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.class_reminder);
		
		tixing_listView = (MyListView)findViewById(R.id.listView1);
		msg_bottom_linear = (RelativeLayout)findViewById(R.id.msg_bottom_linear);
		msg_send_content = (EditText)findViewById(R.id.msg_send_content);
		msg_send_button = (Button)findViewById(R.id.msg_send_button);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		tixing_relative = (LinearLayout) findViewById(R.id.tixing_relative);
		
		tiaokeLL = (LinearLayout) findViewById(R.id.tiaokeLL);
		shangkeLL = (LinearLayout) findViewById(R.id.shangkeLL);
		qingjia_list = (MyListView) findViewById(R.id.qingjia_list);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		

		// courses was just created as an empty list, so the adapter is built here and bound to
		// that same list, which the cursor task fills later.
		if(courses != null || courses.size() > 0){//如果有创建过查询过课程安排
            adapter = new TixingAdapter(courses);
			tixing_listView.setAdapter(adapter);
		}
		
		// The arrears entry appears only when the caller passed a non-empty oweList extra; the
		// click at 219 forwards that same list.
		if(oweList != null && oweList.size() > 0){
			tixing_relative.setVisibility(View.VISIBLE);
		}else{
			tixing_relative.setVisibility(View.GONE);

		}
		
		// The three strings become params[0..2] of MsgQingjiaTask.doInBackground and are passed on
		// to NetTool.get1 after the base URL.
		if (StringUtils.isNotBlank(userUuid)){
			tkTask = new MsgQingjiaTask();
			tkTask.execute(userUuid,"1","50");
		}
		
	}
	 
	private void setListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		
		msg_send_button.setOnClickListener(new View.OnClickListener() {//发送请假信息的点击事件
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// posi must already point at a valid row; the leave button sets it before it opens
				// this input bar.
				final CourseInfo course = courses.get(posi);
				String teacher = course.getTeacher();//获取请假的老师
				String cour = course.getCourse();//获取请假的课程名称
				AlertDialog.Builder bl = new AlertDialog.Builder(MsgTixingActivity.this);
				bl.setTitle(getResources().getString(R.string.leave_prompt));
				bl.setMessage("确定要请"+teacher+"老师的"+cour+"课吗？");
				bl.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// The reason is read when the user confirms, not when the bar opens, so
						// edits made while the dialog is up are included.
						String content = msg_send_content.getText().toString().trim();
						//提交请假描述
						if(StringUtils.isNotBlank(content)){
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("course_id", course.getCourse_id()+"");
							map.put("leave_cause",content);
							
							// A new NetAsynTask is built for every confirmed request instead of
							// reusing the asynTask field.
							initLeaveTask();
							asynTask.execute(map);
						}else{
							showToast(MsgTixingActivity.this, getResources().getString(R.string.leaveInfo_isEmpty));
						}
						
					}
				});
				bl.setNegativeButton(getResources().getString(R.string.cancel), null);
				AlertDialog dialog = bl.create();
				if (!(dialog instanceof AlertDialog)) {
					dialog.show();
				} else {
					VdsAgent.showDialog(dialog);
				}
				
			}
		});
		
		//跳转到费用催缴的页面
		tixing_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(MsgTixingActivity.this,ArrearsNotifiAct.class);
				// The list is sent as a Serializable extra, so the target activity reads it with
				// getSerializableExtra just as init does here.
				intent.putExtra("oweList",(Serializable)oweList);
				startActivity(intent);
			}
		});
	}
	
	//请假的网络请求
	private void initLeaveTask(){
		// beforeTask shows the progress dialog and every branch of afterTask dismisses it, whether
		// the reply is blank, a failure, success or unparsable JSON.
		asynTask = new NetAsynTask("leave_ident", "https://edu-service.example:443/app/student/leave", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			@Override
			public void afterTask(String result) {
				// A blank result covers both no reply and an empty body; either one gets the
				// generic server-error toast.
				if(StringUtils.isBlank(result)){
					Utils.toast(MsgTixingActivity.this, getResources().getString(R.string.server_error1));
					dismissDialog();
				}else{
					JSONObject data;
					try {
						data = new JSONObject(result);
						// getBoolean throws when the success key is missing, which falls into the
						// catch below and shows the same server-error toast.
						boolean success = data.getBoolean("success");
						if(success){//成功
							Utils.createDialog(MsgTixingActivity.this, getResources().getString(R.string.request_sendSuccess));
							msg_bottom_linear.setVisibility(View.GONE);
							msg_send_content.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if(imm.isActive() && getCurrentFocus() != null){
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							}
							// The row is changed in memory and in the database, so the leave-text
							// state shows now and also after the list is reloaded from SQLite.
							db = dbHelper.getWritableDatabase();
							CourseInfo courseInfo = courses.get(posi);
							courseInfo.setIs_read(2);
							int course_id = courseInfo.getCourse_id();
							// The course id goes in as a string with flag 2; in getView, is_read 2
							// hides the leave button and shows the leave text.
							dbHelper.update(db,course_id+"",2);//更新数据库中该课程的标记
							adapter.notifyDataSetChanged();
							if( db != null){
								db.close();
							}
							dismissDialog();
						}else{//失败
							Utils.createDialog(MsgTixingActivity.this,data.getString("message"));
							dismissDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.toast(MsgTixingActivity.this, getResources().getString(R.string.server_error1));
						dismissDialog();
					}
				}
				
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds a new notice adapter each time it runs, from the whole accumulated qjList.
			case 0:
				if(qjList.size()>0){
					tkAdapter = new QingjiaTXAdapter(qjList);
					qingjia_list.setAdapter(tkAdapter);
					tiaokeLL.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					empty_data_layout.setVisibility(View.GONE);
				}else{
					tiaokeLL.setVisibility(View.GONE);
				}
				
				// The empty view is shown only when both lists are empty at the moment code 0 is
				// handled.
				if(qjList.size() <= 0 && courses.size() <=0){
					scrollView.setVisibility(View.GONE);
					empty_data_layout.setVisibility(View.VISIBLE);
				}
				break;
			// adapter already wraps courses, so notifying it shows the rows just added by
			// MsgTixingTask.
			case 1:
				adapter.notifyDataSetChanged();
				shangkeLL.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				empty_data_layout.setVisibility(View.GONE);
				break;
			// Hides the course section and the empty view but leaves the scroll view's visibility
			// as it was.
			case 2:
				shangkeLL.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Reads all saved course rows off the main thread, then on the main thread copies each row
	 * into a CourseInfo in courses and posts a handler code.
	 */
	class MsgTixingTask extends AsyncTask<Void, Void, Cursor>{

		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Cursor doInBackground(Void... params) {
			// Returns the live cursor; its rows are read in onPostExecute, so db has to stay open
			// until then.
			return dbHelper.select(db);
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			//若没有保存课程安排在SqlLite的话，就显示该调课界面
			if(result != null && result.getCount() > 0){
				if(result.moveToFirst()){
					result.moveToFirst();
					while(!result.isAfterLast()){
						// The stored primitive_id column becomes the course id that the leave
						// request and dbHelper.update use later.
						int course_id = result.getInt(result.getColumnIndex("primitive_id"));
						String teacher = result.getString(result.getColumnIndex("teacher"));
						String student = result.getString(result.getColumnIndex("student"));
						String time_begin = result.getString(result.getColumnIndex("time_begin"));
						String time_end = result.getString(result.getColumnIndex("time_end"));
						String orgnazation = result.getString(result.getColumnIndex("orgnazation"));
						String course = result.getString(result.getColumnIndex("course"));
						String course_content = result.getString(result.getColumnIndex("course_content"));
						String address = result.getString(result.getColumnIndex("address"));
						int status = result.getInt(result.getColumnIndex("status"));
						int is_read = result.getInt(result.getColumnIndex("is_read"));
						String time_current = result.getString(result.getColumnIndex("time_current"));
						
						String studentIconURL = result.getString(result.getColumnIndex("studentIconURL"));
						String teacherPhotoURL = result.getString(result.getColumnIndex("teacherPhotoURL"));
						String orgPhotoURL = result.getString(result.getColumnIndex("orgPhotoURL"));
						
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
						System.out.println("is_read:"+is_read);
						info.setIs_read(is_read);
						info.setTime_current(time_current);
						
						info.setStudentIconURL(studentIconURL);
						info.setTeacherPhotoURL(teacherPhotoURL);
						info.setOrgPhotoURL(orgPhotoURL);
						
						
						courses.add(info);
						result.moveToNext();//移动到下一个
					}
					
					// Each cursor row adds exactly one course, so after a non-empty cursor this
					// takes the code 1 branch.
					if(courses.size()>0){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
					
					// Closed only after every column has been read, because closing the database
					// earlier would leave the cursor unreadable.
					if( db != null){
						db.close();
					}
				}
			}else{
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	/**
	 * 课程安排信息的适配器
	 */
	class TixingAdapter extends BaseAdapter{
		/**
		 * The same list object as the activity's courses field, not a copy.
		 */
		private List<CourseInfo> msglist;
		
		public TixingAdapter(List<CourseInfo> list){
			msglist = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if(convertView == null){
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(MsgTixingActivity.this);
				convertView = inflater.inflate(R.layout.msg_tixing_item,parent, false);
				holder.tixing_time = (TextView) convertView.findViewById(R.id.tixing_time);
				holder.tixing_issee = (ImageView) convertView.findViewById(R.id.tixing_issee);
				holder.tixing_stuname = (TextView) convertView.findViewById(R.id.tixing_stuname);
				holder.tixing_class_time = (TextView) convertView.findViewById(R.id.tixing_class_time);
				holder.tixing_coursename = (TextView) convertView.findViewById(R.id.tixing_coursename);
				holder.tixing_teahead = (RoundImageView) convertView.findViewById(R.id.tixing_teahead);
				holder.tixing_teaname = (TextView) convertView.findViewById(R.id.tixing_teaname);
				holder.tixing_orgimg = (RoundImageView) convertView.findViewById(R.id.tixing_orgimg);
				holder.tixing_orgname = (TextView) convertView.findViewById(R.id.tixing_orgname);
				holder.tixing_leave_bt = (Button) convertView.findViewById(R.id.tixing_leave_bt);
				holder.tixing_leave_text = (TextView) convertView.findViewById(R.id.tixing_leave_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			CourseInfo info = msglist.get(position);
			// Only the first row shows the tixing_issee image, and it is cleared on later rows
			// because converted views are reused.
			if(position == 0){
				holder.tixing_issee.setVisibility(View.VISIBLE);
			}else{
				holder.tixing_issee.setVisibility(View.GONE);
			}
			
			final int fposi = position;
			holder.tixing_time.setText(info.getTime_current()+"");
			holder.tixing_stuname.setText(info.getStudent() + "同学：");
			
			// The row shows the full begin time and only the part after the first space of
			// time_end; for an end value of "X 10:30" the text ends with " - 10:30". An end value
			// without a space has no index 1.
			String time = info.getTime_begin().trim();
			String[] endTimes = info.getTime_end().split(" ");
			holder.tixing_class_time.setText(time+" - " + endTimes[1]);

			holder.tixing_coursename.setText("《"+info.getCourse()+"》");
			holder.tixing_teaname.setText(info.getTeacher()+"");
			holder.tixing_orgname.setText(info.getOrganization()+"");
			
			
			// Blank URLs skip Picasso and set the placeholder straight away, so a recycled view
			// never keeps the previous row's photo.
			String teaHead = info.getTeacherPhotoURL();
			if(StringUtils.isNotBlank(teaHead)){
				Picasso.with(MsgTixingActivity.this).load(teaHead).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.tixing_teahead);
			}else{
				holder.tixing_teahead.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			String orgURL = info.getOrgPhotoURL();
			if(StringUtils.isNotBlank(orgURL)){
				Picasso.with(MsgTixingActivity.this).load(orgURL).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.tixing_orgimg);
			}else{
				holder.tixing_orgimg.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			// Flag 1 shows the leave button and flag 2 shows the leave text; any other value keeps
			// whatever the reused view showed last.
			int is_read = info.getIs_read();
			if(is_read == 1){
				holder.tixing_leave_bt.setVisibility(View.VISIBLE);
				holder.tixing_leave_text.setVisibility(View.GONE);
			}else if(is_read == 2){
				holder.tixing_leave_bt.setVisibility(View.GONE);
				holder.tixing_leave_text.setVisibility(View.VISIBLE);
			}
			
			//请假事件
			holder.tixing_leave_bt.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					// fposi captures this row's position for the listener, so tapping any row's
					// button retargets the pending request to that row.
					posi = fposi;
					// The button toggles one shared input bar: the first tap opens it, focuses the
					// field and shows the keyboard, and a second tap on any row closes it and
					// hides the keyboard.
					if(msg_bottom_linear.getVisibility()!=View.VISIBLE){
						msg_bottom_linear.setVisibility(View.VISIBLE);
						msg_send_content.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,InputMethodManager.SHOW_IMPLICIT);
					} else {
						msg_bottom_linear.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm.isActive()){
							if(getCurrentFocus() != null){
								if(getCurrentFocus().getWindowToken()!= null)
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							}
							
						}
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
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
	
	/**
	 * Fetches course-change notices for the user, keeps those whose type is not 3, appends them to
	 * qjList and posts handler code 0.
	 */
	class MsgQingjiaTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Network exceptions are printed and swallowed, leaving result null, which
				// onPostExecute treats like an empty reply.
				result = NetTool.get1("https://edu-service.example:443/appnotify/pMsg/", params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return result; 
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Every branch here dismisses the dialog shown in onPreExecute.
			if (StringUtils.isBlank(result)) {
				showToast(MsgTixingActivity.this,getResources().getString(R.string.server_error1));
				dismissDialog();
			} else {
				
				try {
					JSONObject dataObject = new JSONObject(result);
					// The page count is read and dropped, but getInt throws when it is missing, so
					// such a reply goes to the error toast.
					dataObject.getInt("pages");
					JSONArray dataArray = dataObject.getJSONArray("list");
					
					List<QingJiaTXBean> kcbdList = new ArrayList<QingJiaTXBean>();
					
					// Every field is read before the type check, so a type-3 item that lacks a
					// field still throws and aborts the whole parse.
					for (int i = 0; i < dataArray.length(); i++) {// 解析数据
						JSONObject dataJson = dataArray.getJSONObject(i);
						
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
						
						if (type != 3) {//type为3的不解析，直接跳过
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
					// Notices are appended rather than replacing earlier ones, so running this
					// task twice would list them twice.
					qjList.addAll(kcbdList);
					handler.sendEmptyMessage(0);
					dismissDialog();
					
					
				}catch (Exception e) {
					e.printStackTrace();
					showToast(MsgTixingActivity.this,getResources().getString(R.string.server_error1));
					dismissDialog();
				}
			}
		}

	}
	/**
	 * Adapter for the course-change notices; each row shows the original and the new time slots
	 * side by side, with week names and thumbnail icons.
	 */
	class QingjiaTXAdapter extends BaseAdapter{
		
		private List<QingJiaTXBean> qjlist;
		private LayoutInflater inflater;
		
		public QingjiaTXAdapter(List<QingJiaTXBean> qjlist){
			this.qjlist = qjlist;
			inflater = LayoutInflater.from(MsgTixingActivity.this);
		}

		@Override
		public int getCount() {
			return qjlist.size();
		}

		@Override
		public Object getItem(int position) {
			return qjlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			if (convertView == null) {
				
				holder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.msg_qingjia_item, null);

				holder.class_create_time = (TextView) convertView.findViewById(R.id.class_create_time);
				holder.class_see_img = (ImageView) convertView.findViewById(R.id.class_see_img);
				holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
				holder.class_tea_name = (TextView) convertView.findViewById(R.id.class_tea_name);
				holder.class_begin_date = (TextView) convertView.findViewById(R.id.class_begin_date);
				
				holder.class_begin_week = (TextView) convertView.findViewById(R.id.class_begin_week);
				holder.class_begin_time = (TextView) convertView.findViewById(R.id.class_begin_time);
				holder.new_class_begin_date = (TextView) convertView.findViewById(R.id.new_class_begin_date);
				holder.new_class_begin_week = (TextView) convertView.findViewById(R.id.new_class_begin_week);
				holder.new_class_begin_time = (TextView) convertView.findViewById(R.id.new_class_begin_time);
				holder.class_stu_img = (RoundImageView) convertView.findViewById(R.id.class_stu_img);
				holder.class_stu_name = (TextView) convertView.findViewById(R.id.class_stu_name);
				holder.class_org_img = (RoundImageView) convertView.findViewById(R.id.class_org_img);
				holder.class_org_name = (TextView) convertView.findViewById(R.id.class_org_name);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			QingJiaTXBean qjtx = qjlist.get(position);
			
			// As in TixingAdapter, only the first notice shows the class_see_img marker.
			if (position == 0) {
				holder.class_see_img.setVisibility(View.VISIBLE);
			} else {
				holder.class_see_img.setVisibility(View.GONE);
			}
			
			// kaoq_date is used as a format string, with the friendly time and the formatted
			// create time filled in as its two arguments.
			String text = getResources().getString(R.string.kaoq_date);
			
			String createTime_1 = DateUtil.friendly_time1(qjtx.getCreateTime());
			String createTime_2 = DateUtil.formatTimeToDateString(qjtx.getCreateTime());
			
			String show_createTime = String.format(text,createTime_1,createTime_2);
			
			//创建时间
			holder.class_create_time.setText(show_createTime+"");
			//学生名字
			holder.class_tea_name.setText(qjtx.getStudentName()+"");
			//课程名称
			holder.class_name.setText("《"+qjtx.getCourseName()+"》");
			
			//原始时间
			Date date = new Date(qjtx.getOriginalStart());
			String startDate = DateUtil.formatTimeToDateString(qjtx.getOriginalStart()/1000,"MM/dd HH:mm");
			String[] startDates = startDate.split(" ");
			String week = DateUtil.getWeekNameCN_1(date);
			
			holder.class_begin_date.setText(startDates[0]+"");
			holder.class_begin_week.setText(week+"");
			holder.class_begin_time.setText(startDates[1]+"-"+DateUtil.formatTimeToDateString(qjtx.getOriginalEnd()/1000,"HH:mm"));
			
			//新课程时间
			Date newDate = new Date(qjtx.getNewStart());
			String newStart = DateUtil.formatTimeToDateString(qjtx.getNewStart()/1000,"MM/dd HH:mm");
			String[] newStarts = newStart.split(" ");
			String newWeek = DateUtil.getWeekNameCN_1(newDate);
			holder.new_class_begin_date.setText(newStarts[0]+"");
			holder.new_class_begin_week.setText(newWeek);
			holder.new_class_begin_time.setText(newStarts[1]+"-"+DateUtil.formatTimeToDateString(qjtx.getNewEnd()/1000,"HH:mm"));
			
			//老师的名字
			holder.class_stu_name.setText(qjtx.getTeacherName() + "老师");
			holder.class_org_name.setText(qjtx.getOrgName()+"");
			
			String orgIcon = qjtx.getOrgIcon();
			if (StringUtils.isNotBlank(orgIcon)) {
				// Icons are loaded through StringUtils.thumbUrl_145 instead of the raw URL, and
				// blank icons fall back to the placeholder directly.
				Picasso.with(MsgTixingActivity.this).load(StringUtils.thumbUrl_145(orgIcon)).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.class_org_img);
			} else {
				holder.class_org_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			String teaIcon = qjtx.getTeacherIcon();
			if (StringUtils.isNotBlank(teaIcon)) {
				Picasso.with(MsgTixingActivity.this).load(StringUtils.thumbUrl_145(teaIcon)).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.class_stu_img);
			} else {
				holder.class_stu_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			return convertView;
		}
		
		class ViewHolder{
			TextView class_create_time;
			ImageView class_see_img;
			TextView class_name;
			TextView class_tea_name;
			
			TextView class_begin_date;
			TextView class_begin_week;
			TextView class_begin_time;
			
			TextView new_class_begin_date;
			TextView new_class_begin_week;
			TextView new_class_begin_time;
			
			RoundImageView class_stu_img;
			TextView class_stu_name;
			
			RoundImageView class_org_img;
			TextView class_org_name;
		}
		
	}
 
}
