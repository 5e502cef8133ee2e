/*
 * Shows a paged list of course-purchase records fetched from a server for the user whose id is
 * stored in the "userInfo" preferences. initData builds one shared params map and starts the first
 * request. initRefresh wires pull-down to reset the offset to 0 and pull-up to advance it by
 * COUNT; each gesture builds a fresh NetAsynTask and runs it with that same map. Each task's
 * afterTask parses the "records" array, appends the rows to purchRecords and notifies the adapter
 * that renders them, and the handler swaps in the empty-data layout when no rows are held. Tapping
 * a row opens ExpenseRemarkActivity with that record.
 */
package com.norratec.yizhijiaoyu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.activity.ExpenseRemarkActivity;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.PurchRecordBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class ExpenseActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	protected static final String TAG = "ExpenseActivity";
	private TextView mTitleTv;
	private Button backButton;
	private PullToRefreshListView mPullRefreshListView;
	private NetAsynTask asynTask;
	private ExpenseListViewAdapter adapter;
	private List<PurchRecordBean> purchRecords;
	private ChildrenInfo child;
	private String uuid;
	/**
	 * Offset of the next page, sent as index_begin. It grows by COUNT on each pull-up and returns
	 * to 0 on pull-down, so successive pages start at 0, 10, 20 and so on.
	 */
	private int begin = 0;
	/**
	 * Page size, sent as index_count, and also the step added to begin on each pull-up.
	 */
	private static final int COUNT = 10;


	private String userUuid;
	SharedPreferences sp;
	/**
	 * Request parameters shared by every request. The pull handlers only overwrite index_begin, so
	 * clientType, userUuid, uuid and index_count keep the values set in initData.
	 */
	private Map<String, Object> params;
	private RelativeLayout empty_data_layout;
	private RelativeLayout expense_data_layout;

	/**
	 * Any message hides the record layout and shows the empty-data layout. afterTask sends one
	 * when a successful response leaves purchRecords empty; nothing here switches the layouts
	 * back.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			empty_data_layout.setVisibility(View.VISIBLE);
			expense_data_layout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense);
		backButton = (Button) findViewById(R.id.backButton);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		expense_data_layout = (RelativeLayout) findViewById(R.id.expense_data_layout);
		mTitleTv.setText("购课记录");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 结束当前Activity
				finishActivity();

			}
		});
		// initData runs first because it looks up mPullRefreshListView, which initRefresh then
		// configures.
		initData();
		initRefresh();

	}

	private void initRefresh() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新下拉刷新时显示视图标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clearing before the request means the fresh first page replaces the old rows
				// instead of being appended after them.
				purchRecords.clear();
				adapter.notifyDataSetChanged();
				params.put("index_begin", 0);
				initPurchRecordTask();
				asynTask.execute(params);
				begin = 0;

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新上拉刷新时显示视图标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Advances to the next page before the request, e.g. from 10 to 20, so the
				// returned rows are appended after those already shown.
				begin += COUNT;
				params.remove("index_begin");
				params.put("index_begin", begin);
				initPurchRecordTask();
				asynTask.execute(params);

			}

		});
		// BOTH enables the pull-down and pull-up gestures, so both handlers above can fire.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ExpenseListViewAdapter();
		// The adapter is set on the inner ListView held by the pull-to-refresh wrapper.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(adapter);
	}

	private void initData() {
		purchRecords = new ArrayList<PurchRecordBean>();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An absent stored id is sent as an empty string.
		userUuid = sp.getString("userUuid", "");
		params = new HashMap<String, Object>();
		params.put("clientType", "1");
		params.put("userUuid", userUuid);
		params.put("uuid", "");
		// The first request asks for COUNT records starting at offset 0, that is, records 0 to 9.
		params.put("index_begin", 0);
		params.put("index_count", COUNT);
		initPurchRecordTask();
		asynTask.execute(params);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_expense_container);
		mPullRefreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取消费记录
	 */
	private void initPurchRecordTask(){
		// Builds the task for one records request. beforeTask shows the progress dialog, and every
		// path through afterTask dismisses it and ends the refresh animation.
		asynTask = new NetAsynTask("Child_Purch_Record", "http://www.school-app.example:8801/AppSvr/ChildPurchRecord/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				showDialog();
			}
			
			@Override
			public void afterTask(String result) {
				// A blank result is treated as a connection failure: a toast is shown and the list
				// is left unchanged.
				if(StringUtils.isBlank(result)){ // 返回结果为空
					Utils.toast(YzApplication.getApplication(), "服务器连接出错");
					dismissDialog();
					mPullRefreshListView.onRefreshComplete();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// Only code 1 changes the list. Any other code still reaches the
						// refresh-complete and dismiss calls below.
						if(code == 1){
							PurchRecordBean purchRecord;
							List<PurchRecordBean> newPurchRecords = new ArrayList<PurchRecordBean>();
							JSONArray jsonArray = jsonObject.getJSONArray("records");
							if(jsonArray.length() > 0){
								// Fields are read by name. A missing key or a wrong type throws
								// JSONException into the catch, and because rows collect in
								// newPurchRecords first, the whole page is dropped.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject subject = jsonArray.getJSONObject(i);
									purchRecord = new PurchRecordBean();
									String student = subject.getString("student");
									String org = subject.getString("org");
									String course = subject.getString("course");
									String capacity = subject.getString("capacity");
									int cost = subject.getInt("cost");
									int thisHours = subject.getInt("thisHours");
									int totalHours = subject.getInt("totalHours");
									int time = subject.getInt("time");
									String remark = subject.getString("remark");
									purchRecord.setStudent(student);
									purchRecord.setOrg(org);
									purchRecord.setCourse(course);
									purchRecord.setCapacity(capacity);
									purchRecord.setCost(cost);
									purchRecord.setThisHours(thisHours);
									purchRecord.setTotalHours(totalHours);
									purchRecord.setTime(time);
									purchRecord.setRemark(remark);
									newPurchRecords.add(purchRecord);
								}
								if(newPurchRecords.size() == 0){
									Toast.makeText(YzApplication.getApplication(), "暂无更多记录", Toast.LENGTH_SHORT).show();
								}
								// New rows are appended, so after pull-ups the list holds every
								// page loaded so far.
								purchRecords.addAll(newPurchRecords);
							}
							adapter.notifyDataSetChanged();
							// The check runs after appending, so an empty later page keeps the
							// earlier rows. Only an empty total shows the empty-data layout.
							if(purchRecords.size()== 0){
								handler.sendEmptyMessage(0);
							}

						}
						mPullRefreshListView.onRefreshComplete();
						dismissDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.toast(YzApplication.getApplication(), "服务器连接出错");
						dismissDialog();
						mPullRefreshListView.onRefreshComplete();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header row that the pull-to-refresh list adds, so position - 1 is
		// the index in purchRecords. The first record arrives at position 1.
		PurchRecordBean purchRecordBean = purchRecords.get(position - 1);
		Intent intent = new Intent(ExpenseActivity.this,ExpenseRemarkActivity.class);
		String remark = purchRecords.get(position - 1).getRemark();
		Bundle bundle = new Bundle();
		bundle.putSerializable("purchRecord", purchRecordBean);
		intent.putExtra("remark",remark);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Renders purchRecords directly without keeping a copy, so notifyDataSetChanged must be called
	 * after that list changes.
	 */
	class ExpenseListViewAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return purchRecords != null ? purchRecords.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return purchRecords != null ? purchRecords.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			PurchRecordBean recordBean = purchRecords.get(position);
			// Row views are inflated once and then recycled. The ViewHolder kept in the view's tag
			// avoids repeated findViewById lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(ExpenseActivity.this, R.layout.item_expense, null);
				holder.expense_tv_student = (TextView) convertView.findViewById(R.id.expense_tv_student);
				holder.expense_tv_class = (TextView) convertView.findViewById(R.id.expense_tv_class);
				holder.expense_tv_time = (TextView) convertView.findViewById(R.id.expense_tv_time);
				holder.expense_tv_school = (TextView) convertView.findViewById(R.id.expense_tv_school);
				holder.expense_tv_amount = (TextView) convertView.findViewById(R.id.expense_tv_amount);
				holder.expense_tv_price = (TextView) convertView.findViewById(R.id.expense_tv_price);
				holder.expense_tv_amount_buy = (TextView) convertView.findViewById(R.id.expense_tv_amount_buy);
				holder.expense_tv_amount_check = (TextView) convertView.findViewById(R.id.expense_tv_amount_check);
				holder.expense_tv_all = (TextView) convertView.findViewById(R.id.expense_tv_all);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.expense_tv_student.setText(""+recordBean.getStudent());
			holder.expense_tv_class.setText(recordBean.getCourse());
			// Only a nonzero time is formatted, using the yyyy-MM-dd HH:mm pattern.
			if(recordBean.getTime() != 0){
				holder.expense_tv_time.setText(DateUtil.formatTimeToDateString(recordBean.getTime(), "yyyy-MM-dd HH:mm"));
			}
			holder.expense_tv_school.setText(recordBean.getOrg());
			// This purchase's amount is cost per hour times hours bought. For example, 150 × 10
			// shows "金额：1500元".
			holder.expense_tv_amount.setText("金额："+(recordBean.getCost()*recordBean.getThisHours())+"元");
			// The cumulative line uses totalHours. For example, 40 hours at 150 shows 6000元.
			holder.expense_tv_all.setText("累计购买课时"+String.valueOf(recordBean.getTotalHours())+"课时   金额："+recordBean.getCost()*recordBean.getTotalHours()+"元");
			// When no hours were bought this time, the check label is shown in place of the
			// purchase count and amount.
			if(recordBean.getThisHours() == 0){
				holder.expense_tv_amount_check.setVisibility(View.VISIBLE);
				holder.expense_tv_amount_buy.setVisibility(View.GONE);
				holder.expense_tv_amount.setVisibility(View.GONE);
			}else {
				holder.expense_tv_amount_check.setVisibility(View.GONE);
				holder.expense_tv_amount_buy.setVisibility(View.VISIBLE);
				holder.expense_tv_amount.setVisibility(View.VISIBLE);
				holder.expense_tv_amount_buy.setText("本次购买"+recordBean.getThisHours()+"课时");
			}
			holder.expense_tv_price.setText("("+String.valueOf(recordBean.getCost())+"元/课时)");
			return convertView;
		}
	}

	/**
	 * Holds the TextViews of one inflated item_expense row and is stored as that row view's tag.
	 */
	class ViewHolder{
		TextView expense_tv_student;
		TextView expense_tv_class;
		TextView expense_tv_time;
		TextView expense_tv_school;
		TextView expense_tv_amount;
		TextView expense_tv_price;
		TextView expense_tv_amount_buy;
		TextView expense_tv_amount_check;
		public TextView expense_tv_all;
		TextView expense_tv_mode_normal;	//正常模式
		TextView expense_tv_mode_arrearage; //欠费模式
	}
}
