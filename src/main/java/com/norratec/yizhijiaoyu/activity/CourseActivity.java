/*
 * Shows a child's enrolled courses in a list fetched once from the server when the screen opens.
 * onCreate reads the child and uuid extras. initData sends the request only when
 * YzConstant.respParentInfoPack is non-null, and initView attaches CourseAdapter, which reads
 * mCourseDatas. The task's afterTask fills mCourseDatas from the "courses" array and notifies the
 * adapter; on an empty array, it has the handler swap in the empty-data layout.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.EnCourseInfoBean;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在读课程
 *
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTv;
	private ImageButton mBackIb;
	private ListView mCourseLv;
	private CourseAdapter adapter;
	private NetAsynTask asynTask;
	private List<EnCourseInfoBean> mCourseDatas;
	private ChildrenInfo child;
	private String uuid;
	private SharedPreferences sp;
	private String userUuid;
	private RelativeLayout empty_data_layout;
	private RelativeLayout course_data_layout;

	/**
	 * Any message hides the course layout and shows the empty-data layout. It is sent only when a
	 * successful response has an empty courses array.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			empty_data_layout.setVisibility(View.VISIBLE);
			course_data_layout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		Intent intent = getIntent();
		child = (ChildrenInfo) intent.getExtras().getSerializable("child");
		// This uuid is sent as the request's uuid parameter.
		uuid = intent.getStringExtra("uuid");
		initData();
		initView();

	}

	private void initData() {
		mCourseDatas = new ArrayList<EnCourseInfoBean>();
		sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		// Without respParentInfoPack no request is made, so the list stays empty and the
		// empty-data layout is not shown either.
		if(YzConstant.respParentInfoPack != null){
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", uuid);
			initEnCourseTask();
			asynTask.execute(params);
		}
	}

	private void initView() {
		mCourseLv = (ListView) findViewById(R.id.lv_course);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		course_data_layout = (RelativeLayout) findViewById(R.id.course_data_layout);
		adapter = new CourseAdapter();
		mCourseLv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_ib_back:
				finishActivity();
				break;
		}
	}
	
	/**
	 * 获取在读课程
	 */
	private void initEnCourseTask(){
		// Builds the single courses request. beforeTask shows the progress dialog, and each
		// afterTask path dismisses it.
		asynTask = new NetAsynTask("Enrolled_Courses", "http://www.school-app.example:8801/AppSvr/EnrolledCourses/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			
			@Override
			public void afterTask(String result) {
				// A blank result shows a connection-error toast and leaves the list unchanged.
				if(StringUtils.isBlank(result)){ // 返回结果为空
					Utils.toast(YzApplication.getApplication(), "服务器连接出错");
					dismissDialog();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// Only code 1 changes the list. Other codes just dismiss the dialog and
						// show neither rows nor the empty-data layout.
						if(code == 1){
							JSONArray jsonArray = jsonObject.getJSONArray("courses");
							if(jsonArray.length() > 0){
								// Rows are added one at a time, so a missing or mistyped field
								// throws partway and leaves the courses parsed before it in
								// mCourseDatas. The catch then notifies the adapter, so those rows
								// still appear.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject subject = jsonArray.getJSONObject(i);
									int id = subject.getInt("id");
									String name = subject.getString("name");
									String orgName = subject.getString("orgName");
									String subjectName = subject.getString("subjectName");
									int method = subject.getInt("method");
									int length = subject.getInt("length");
									int frequency = subject.getInt("frequency");
									int totalHours = subject.getInt("totalHours");
									int beenHours = subject.getInt("beenHours");
									int cost = subject.getInt("cost");
									EnCourseInfoBean enCourseInfoBean = new EnCourseInfoBean();
									enCourseInfoBean.setId(id);
									enCourseInfoBean.setName(name);
									enCourseInfoBean.setOrgName(orgName);
									enCourseInfoBean.setSubjectName(subjectName);
									enCourseInfoBean.setMethod(method);
									enCourseInfoBean.setLength(length);
									enCourseInfoBean.setFrequency(frequency);
									enCourseInfoBean.setTotalHours(totalHours);
									enCourseInfoBean.setBeenHours(beenHours);
									enCourseInfoBean.setCost(cost);
									mCourseDatas.add(enCourseInfoBean);
								}
								adapter.notifyDataSetChanged();
							}else {
								handler.sendEmptyMessage(0);
							}
						}
						dismissDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						Utils.toast(YzApplication.getApplication(), "服务器连接出错");
						dismissDialog();
					}
				}
			}
		});
	}
	
	/**
	 * Reads mCourseDatas directly and uses the row position as the item id.
	 */
	class CourseAdapter extends BaseAdapter{
			
			@Override
			public int getCount() {
				return mCourseDatas != null ? mCourseDatas.size():0;
			}
			
			@Override
			public Object getItem(int position) {
				return mCourseDatas != null ? mCourseDatas.get(position) : null;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHoider hoider = null;
				if(convertView == null){
					// Rows are inflated only when no recycled view is offered; otherwise the
					// holder is taken from the view's tag.
					convertView = View.inflate(getApplicationContext(), R.layout.item_course, null);
					hoider = new ViewHoider();
					hoider.tv_class_been = (TextView) convertView.findViewById(R.id.tv_class_been);
					hoider.tv_class_remain = (TextView) convertView.findViewById(R.id.tv_class_remain);
					hoider.tv_class_total = (TextView) convertView.findViewById(R.id.tv_class_total);
					hoider.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
					hoider.tv_course_hours = (TextView) convertView.findViewById(R.id.tv_course_hours);
					hoider.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization);
					hoider.tv_course_price = (TextView) convertView.findViewById(R.id.tv_course_price);
					hoider.tv_course_method = (TextView) convertView.findViewById(R.id.tv_course_method);
					convertView.setTag(hoider);
				} else {
					hoider = (ViewHoider) convertView.getTag();
				}
				EnCourseInfoBean enCourseInfoBean = mCourseDatas.get(position);
				hoider.tv_class_been.setText("已上课时："+enCourseInfoBean.getBeenHours());
				// Remaining hours are total minus attended. For example, 40 total and 12 attended
				// shows 28.
				hoider.tv_class_remain.setText("剩余课时："+(enCourseInfoBean.getTotalHours() - enCourseInfoBean.getBeenHours()));
				hoider.tv_class_total.setText("总课时："+enCourseInfoBean.getTotalHours());
				hoider.tv_course.setText(enCourseInfoBean.getName());
				hoider.tv_course_hours.setText(enCourseInfoBean.getLength()+"分钟/课时");
				hoider.tv_organization.setText(enCourseInfoBean.getOrgName());
				hoider.tv_course_price.setText("（"+enCourseInfoBean.getCost()+"元/课时）");
				// Method 1 is shown as one-to-one and method 2 as one-to-many. Any other value
				// leaves the method text as it was.
				if(enCourseInfoBean.getMethod() == 1){
					hoider.tv_course_method.setText("一对一");
				}else if(enCourseInfoBean.getMethod() == 2){
					hoider.tv_course_method.setText("一对多");
				}
				return convertView;
			}
			
		}
		/**
		 * Holds the TextViews of one item_course row and is kept in the row's tag for reuse.
		 */
		class ViewHoider{
			private TextView tv_class_been;
			private TextView tv_class_remain;
			private TextView tv_class_total;
			private TextView tv_course;
			private TextView tv_course_hours;
			private TextView tv_organization;
			private TextView tv_course_price;
			private TextView tv_course_method;
			
		}
}
