/*
 * Lists the signed-in user's course purchase orders. onCreate reads userUuid from the userInfo
 * preferences, binds an adapter to the empty courseList, then posts the uuid to the orders
 * endpoint through a NetAsynTask. The task's callback parses each order into a VideoCourseBuy,
 * appends it to courseList and signals the handler, which refreshes the adapter. The adapter reads
 * courseList directly, so the two share that state. A progress dialog is shown before the request
 * and dismissed as soon as the reply arrives.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.VideoCourseBuy;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBuyCourseAct extends BaseActivity implements View.OnClickListener {

	private ListView buy_courseLv;
	private Button backButton;
	private TextView titleText;
	private NetAsynTask asynTask;
	private SharedPreferences sp;
	private String userUuid;
	private List<VideoCourseBuy> courseList;
	private VideoCourseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_buy_course);

		findViews();
		setListener();
		initLiveCourseData();
	}

	private void findViews() {
		// courseList must exist before the adapter is attached below, since getCount reads it as
		// soon as the ListView asks for rows.
		courseList = new ArrayList<VideoCourseBuy>();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing uuid falls back to an empty string, which is still sent to the server as is.
		userUuid = sp.getString("userUuid", "");
		
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		buy_courseLv = (ListView) findViewById(R.id.buy_courseLv);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText("购课记录");
		adapter = new VideoCourseAdapter();
		buy_courseLv.setAdapter(adapter);

	}

	private void setListener() {
		backButton.setOnClickListener(this);

	}

	private void initLiveCourseData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userUuid", userUuid);
		// initCourseInfoTask assigns asynTask, so it must run before execute.
		initCourseInfoTask();
		asynTask.execute(map);
	}
	
	// 课程信息
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// What 0 signals is that all orders were parsed into courseList.
				case 0:
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}

		};

	private void initCourseInfoTask() {
		asynTask = new NetAsynTask(
				"get_buycourse_ident",
				"https://www.coursehub.example:443/app/liveCourse/getOrdersByPUid",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						dismissDialog();
						// A blank reply only shows a server-error toast, and courseList stays
						// empty.
						if (StringUtils.isBlank(result)) {
							Utils.toast(VideoBuyCourseAct.this,
									"获取直播课程服务器出错");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("data");
									// Every entry must carry each field read below with the right
									// type; a missing key throws and lands in the catch, leaving
									// entries parsed so far in courseList without a refresh.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject data = jsonArray
												.getJSONObject(i);
										int id = data
												.getInt("id");
										int orderId = data
												.getInt("orderId");
										String orderNum = data.getString("orderNum");
										String studentName = data.getString("studentName");
										String courseName = data.getString("courseName");
										long createTime = data
												.getLong("createTime");
										int purchasedHours = data.getInt("purchasedHours");
										int cost = data
												.getInt("cost");
										int totalAmount = data.getInt("totalAmount");
										VideoCourseBuy course = new VideoCourseBuy();
										course.setId(id);
										course.setOrderId(orderId);
										course.setOrderNum(orderNum);
										course.setStudentName(studentName);
										course.setCourseName(courseName);
										course.setCreateTime(createTime);
										course.setPurchasedHours(purchasedHours);
										course.setCost(cost);
										course.setTotalAmount(totalAmount);
										courseList.add(course);
									}

									// Sent once after the loop, so the adapter is refreshed a
									// single time for all rows.
									handler.sendEmptyMessage(0);
								} else {
									// When success is false, the server's message text is shown
									// unchanged.
									String message = jsonObject
											.getString("message");
									Utils.toast(VideoBuyCourseAct.this, message);
								}
							} catch (Exception e) {
								// Parse errors are only printed: no toast is shown and the list is
								// not refreshed.
								e.printStackTrace();
							}
						}
					}
				});
	};

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter backed directly by courseList: one order a row.
	 */
	class VideoCourseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int position) {
			return courseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, not the order id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; the ViewHolder kept in the
			// view's tag spares repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(VideoBuyCourseAct.this, R.layout.act_two_line_item, null);
				holder.line1 = (TextView) convertView.findViewById(R.id.item_line_1);
				holder.line2 = (TextView) convertView.findViewById(R.id.item_line_2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoCourseBuy course = courseList.get(position);
			holder.line1.setText(course.getStudentName() + "  《" + course.getCourseName() + "》");
			// For 10 purchased hours at cost 50 with totalAmount 500, the second line ends with 10
			// 课时 × 50 元，共 ￥500; totalAmount is shown as sent, not computed from hours and cost.
			holder.line2.setText(DateUtil.formatTimeToDateString(course.getCreateTime()) + "  订单号："
					+ course.getOrderNum() + "\n" + course.getPurchasedHours() + " 课时 × " + course.getCost()
					+ " 元，共 ￥" + course.getTotalAmount());
			return convertView;
		}

		class ViewHolder {
			TextView line1;
			TextView line2;
		}
		
	}
}
