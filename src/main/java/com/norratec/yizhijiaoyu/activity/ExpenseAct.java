/*
 * Shows a child's account details for one organization at a time: it loads the child's
 * organizations, selects the first, then fetches that organization's balance summary and record
 * list. Each network callback posts a code to one Handler, which does the screen update, so
 * results arrive in a fixed chain: code 2 after the organization list, then code 3 after the
 * account detail. Code 1 reloads the selected organization after an order is closed, and code 0
 * shows the empty layout. Tapping the title toggles an organization picker, and picking an entry
 * reloads the detail. Rows for unpaid live courses offer a pay button that opens the payment
 * screen and a cancel action that asks for a reason in a popup and posts a close request.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.BalanceDataEntity;
import com.norratec.yizhijiaoyu.entity.BalanceEntity;
import com.norratec.yizhijiaoyu.entity.BalanceReqEntity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.OrgInfo;
import com.norratec.yizhijiaoyu.entity.PurchChangeHistory;
import com.norratec.yizhijiaoyu.entity.PurchRecordBean;
import com.norratec.yizhijiaoyu.entity.ShoppingCourse;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//账户明细
public class ExpenseAct extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "ExpenseActivity";
	/**
	 * Page size sent as index_count by the purchase record request, which always starts at index
	 * 0.
	 */
	private static final int COUNT = 10;
	private Button backButton;
	/**
	 * Shared by every request: each init...Task method replaces it with a new task, so a request
	 * must build its task before calling execute on this field.
	 */
	private NetAsynTask asynTask;
	private TextView mTitleTv;
	private RelativeLayout empty_data_layout;
	private LinearLayout expense_data_layout;
	private ImageView titleIv;
	private View pointView;
	private ChildrenInfo child;
	private LinearLayout expense_headLL1, expense_headLL;
	private TextView expense_tv3, expense_tv2, expense_tv1;
	private MyListView expenseListView;
	private List<PurchRecordBean> purchRecords;
	private ExpenseListViewAdapter adapter;
	private String uuid;
	/**
	 * Read by the purchase record callback to tell a first page (0) from a later one.
	 */
	private int begin=0;
	private Map<String, Object> params;
	private RelativeLayout clear_orderRL;
	private TextView clear_confirmTv;
	private String userUuid;
	private RadioButton clear_button1,clear_button2,clear_button3,clear_button4;
	private EditText clear_inputEt;
	private RadioGroup clear_groupRG;
	/**
	 * Reason text chosen in the cancel popup, rebuilt on each confirm tap and sent as closeReason.
	 */
	private String closeReason;
	/**
	 * Order number of the row whose cancel action was tapped last, captured in getView.
	 */
	private String clearOrderId;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * view changes below run on that thread whatever thread a callback posted from.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Shows the empty placeholder in place of the data area.
			case 0:
				empty_data_layout.setVisibility(View.VISIBLE);
				expense_data_layout.setVisibility(View.GONE);
				break;
			// Sent after an order is closed: refetches the detail of the organization now selected
			// so the closed order's new state shows.
			case 1:
				initBalanceData(orgList.get(selectedOrgPosition).getId());
				break;
			// Sent once the organization list has been parsed: selects the first entry, names it
			// in the title and loads its detail; the picker adapter is created on the first pass
			// and only refreshed later.
			case 2:
				if (orgList.size()>0) {
					selectedOrgPosition=0;
					mTitleTv.setText("账户明细-"+orgList.get(0).getName());
					if (mOrgListAdapter==null) {
						mOrgListAdapter = new OrgListAdapter();
						select_orgLv.setAdapter(mOrgListAdapter);
					}else{
						mOrgListAdapter.notifyDataSetChanged();
					}
					initBalanceData(orgList.get(0).getId());
				}else{
					Utils.toast(ExpenseAct.this, "没有机构信息!");
				}
				break;
			// Sent when an account detail response succeeded and mBalance holds its data.
			case 3:
				if (mBalance!=null) {
					// The balance header appears only for organizations flagged with a balance;
					// the record list is shown either way.
					if (orgList.get(selectedOrgPosition).isBalance()) {
						expense_tv1.setText(""+mBalance.getBalance());
						expense_tv2.setText(""+mBalance.getRechargeBalance());
						
						// The gift row is revealed only for a gift balance above 0, so a gift
						// balance of 0 leaves that row as the layout set it.
						if (mBalance.getGiftBalance() > 0) {
							expense_tv3.setText(""+mBalance.getGiftBalance());
							expense_headLL1.setVisibility(View.VISIBLE);
						}
						expense_headLL.setVisibility(View.VISIBLE);
					}else{
						expense_headLL.setVisibility(View.GONE);
					}
					mBalanceDataList = mBalance.getAccountDetailRecords();
					// The adapter keeps the list it was built with, so each load gets a new one;
					// setAdapter also drops the rows of the previous list.
					adapter = new ExpenseListViewAdapter(mBalanceDataList);
					expenseListView.setAdapter(adapter);
					expense_data_layout.setVisibility(View.VISIBLE);
				}else{
					// mBalance is cleared before each parse, so a null here means the new response
					// carried no data.
					expense_data_layout.setVisibility(View.GONE);
				}
				// The balance task leaves its progress dialog open on success and relies on this
				// point to close it.
				dismissDialog();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Cancel-order popup, built once in onCreate and reused for every row.
	 */
	private PopupWindow clearOrderPop = null;
	/**
	 * Organizations for the child, filled by the organization request; selectedOrgPosition indexes
	 * into it and OrgListAdapter reads it directly.
	 */
	private List<OrgInfo> orgList=new ArrayList<OrgInfo>();
	/**
	 * Account detail for the selected organization, set by the balance callback and read by
	 * handler case 3.
	 */
	private BalanceEntity mBalance=null;
	/**
	 * Index into orgList of the organization shown; reset to 0 when the list loads and set by the
	 * picker.
	 */
	private int selectedOrgPosition=0;
	/**
	 * Record list of the latest detail; each load replaces it with the list in the new response.
	 */
	private List<BalanceDataEntity> mBalanceDataList=new ArrayList<>();
	/**
	 * Child passed in the "child" extra; its uuid keys both the organization and the balance
	 * requests.
	 */
	private ChildrenInfo childInfo;
	private ListView select_orgLv;
	private OrgListAdapter mOrgListAdapter;
	/**
	 * Overlay holding the organization picker; tapping its background hides it.
	 */
	private RelativeLayout select_orgRl;
	SharedPreferences sp ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the cancel popup is shown anchored to it.
		pointView=View.inflate(this, R.layout.act_expense, null);
		setContentView(pointView);
		// The "child" extra must be present: initOrgData reads its uuid straight away.
		childInfo=(ChildrenInfo) getIntent().getSerializableExtra("child");
		backButton=(Button) findViewById(R.id.backButton);
		mTitleTv=(TextView) findViewById(R.id.titleText);
		titleIv=(ImageView) findViewById(R.id.title_Iv);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		expense_data_layout = (LinearLayout) findViewById(R.id.expense_data_layout);
		expense_headLL = (LinearLayout) findViewById(R.id.expense_headLL);
		expenseListView = (MyListView) findViewById(R.id.plv_expense_container);
		select_orgLv = (ListView) findViewById(R.id.select_orgLv);
		expense_tv3 = (TextView) findViewById(R.id.expense_tv3);
		expense_tv2 = (TextView) findViewById(R.id.expense_tv2);
		expense_tv1 = (TextView) findViewById(R.id.expense_tv1);
		select_orgRl = (RelativeLayout) findViewById(R.id.select_orgRl);
		expense_headLL1 = (LinearLayout) findViewById(R.id.expense_headLL1);
		mTitleTv.setText("");
		backButton.setVisibility(View.VISIBLE);
		titleIv.setVisibility(View.VISIBLE);
		purchRecords = new ArrayList<PurchRecordBean>();
		// The user id from the "userInfo" preferences goes into the organization request.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		// Starts the chain: the organization result posts code 2, which loads the first
		// organization's detail.
		initOrgData();
		setListener();
		//取消订单 弹窗
		clearOrderPop = new PopupWindow(ExpenseAct.this);
		View clearView = getLayoutInflater().inflate(R.layout.video_clear_order, null);
		clear_orderRL = (RelativeLayout) clearView.findViewById(R.id.clear_orderRL);
		clear_confirmTv = (TextView) clearView.findViewById(R.id.clear_confirmTv);
		clear_button1 = (RadioButton) clearView.findViewById(R.id.clear_button1);
		clear_button2 = (RadioButton) clearView.findViewById(R.id.clear_button2);
		clear_button3 = (RadioButton) clearView.findViewById(R.id.clear_button3);
		clear_button4 = (RadioButton) clearView.findViewById(R.id.clear_button4);
		clear_inputEt = (EditText) clearView.findViewById(R.id.clear_inputEt);
		clear_groupRG = (RadioGroup) clearView.findViewById(R.id.clear_groupRG);
		clearOrderPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		clearOrderPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, dismiss it.
		clearOrderPop.setBackgroundDrawable(new BitmapDrawable());
		clearOrderPop.setFocusable(true);
		clearOrderPop.setOutsideTouchable(true);
		clearOrderPop.setContentView(clearView);
		clear_confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The first checked option wins; options 1 to 3 send their own label, option 4
				// sends the typed text.
				if (clear_button1.isChecked()) {
					closeReason=clear_button1.getText().toString();
				}else if (clear_button2.isChecked()) {
					closeReason=clear_button2.getText().toString();
				}else if (clear_button3.isChecked()) {
					closeReason=clear_button3.getText().toString();
				}else if (clear_button4.isChecked()) {
					// Typed text is trimmed; if it is blank, the fixed label "其他" is sent in its
					// place.
					closeReason=clear_inputEt.getText().toString().trim();
					if (StringUtils.isBlank(closeReason)) {
						closeReason="其他";
					}
				}
				// With no order number captured nothing is sent, but the popup still closes.
				if (StringUtils.isNotBlank(clearOrderId)) {
					Map<String, Object> clearMap=new HashMap<>();
					clearMap.put("order_id", clearOrderId);
					clearMap.put("closeReason", closeReason);
					// Builds a fresh close-order task into asynTask; execute must come after this
					// call.
					clearOrderTask();
					asynTask.execute(clearMap);
				}
				// Runs whether or not a request was sent.
				clearPop();
			}
		});

		// Only the fourth option shows the free-text box; the other three hide it.
		clear_groupRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
				case R.id.clear_button1:
					clear_inputEt.setVisibility(View.GONE);
					break;
				case R.id.clear_button2:
					clear_inputEt.setVisibility(View.GONE);
					break;
				case R.id.clear_button3:
					clear_inputEt.setVisibility(View.GONE);
					break;
				case R.id.clear_button4:
					clear_inputEt.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		// Tapping the popup's outer layout closes it, the same as confirming with no order.
		clear_orderRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPop();
			}
		});
	}
	/**
	 * Wires the back button, the title and the picker overlay to onClick, and the picker rows to a
	 * reload.
	 */
	private void setListener() {
		backButton.setOnClickListener(this);
		mTitleTv.setOnClickListener(this);
		select_orgRl.setOnClickListener(this);
		select_orgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the choice first, since initBalanceData and the title both read from
				// orgList at that index.
				selectedOrgPosition=position;
				initBalanceData(orgList.get(selectedOrgPosition).getId());
				select_orgRl.setVisibility(View.GONE);
				mTitleTv.setText("账户明细-"+orgList.get(selectedOrgPosition).getName());
				// The data area stays hidden until handler case 3 shows it for the new
				// organization's result.
				expense_data_layout.setVisibility(View.GONE);
			}
		});
	}
	
	//显示取消订单pop
	private void displayPOP() {
		// Every opening starts on the first reason with the text box hidden, whatever was chosen
		// last time.
		clear_button1.setChecked(true);
		clear_inputEt.setVisibility(View.GONE);
		clear_orderRL.startAnimation(AnimationUtils.loadAnimation(ExpenseAct.this, R.anim.activity_translate_in));
		
		// Anchored at the bottom of the root view with no offset.
		clearOrderPop.showAtLocation(pointView, Gravity.BOTTOM, 0, 0);
	}
		
	//关闭取消订单pop
	private void clearPop() {

		// Dismisses the popup and plays the slide-out animation on its content layout.
		clearOrderPop.dismiss();
		clear_orderRL.startAnimation(AnimationUtils.loadAnimation(ExpenseAct.this, R.anim.activity_translate_out));
	}
	
	/**
	 * Builds the task that closes an order; the callback shows the server's message and, on any
	 * parsable reply, posts code 1 to reload the detail.
	 */
	private void clearOrderTask(){

		asynTask = new NetAsynTask("clear_order_ident", "https://www.edu-server.example:443/app/shopCourse/closeTrade",
				new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					Utils.toast(ExpenseAct.this, "服务器出错，请稍等！");
				}else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						
						Utils.toast(ExpenseAct.this, jsonObject.getString("message"));
						// Only reached when the reply parses and has a "message" field; otherwise
						// the exception is logged and no reload happens.
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						// Closes the dialog on the parsed path whether parsing succeeds or fails.
						dismissDialog();
					}
				}

			}
		});
	}
	/**
	 * Requests the child's organizations with the client type, the stored user id and the child's
	 * uuid.
	 */
	private void initOrgData(){
		Map<String, Object> jqMap = new HashMap<String, Object>();
		jqMap.put("clientType", "1");
		jqMap.put("userUuid", userUuid);
		jqMap.put("uuid", childInfo.getUuid());
		initOrgTask();
		asynTask.execute(jqMap);
		
	}
	/**
	 * Builds the organization list task; no dialog is shown for it.
	 */
	private void initOrgTask(){
		
		
		asynTask = new NetAsynTask("delete_child_ident", "https://www.edu-server.example:8902/AppSvr/StudentOrgs/",
		new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				
			}
			
			@Override
			public void afterTask(String result) {
				if (!StringUtils.isBlank(result)) {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						// Only code 1 is handled; any other code leaves orgList unchanged and
						// posts nothing.
						if (code==1) {
							
							JSONArray array = dataJson.getJSONArray("orgsList");
							// An empty orgsList still reaches code 2, where an empty list produces
							// the "没有机构信息!" toast.
							if(array !=null && array.length()>0){
								// Each entry must hold orgId, name and isBalance; a missing one
								// throws JSONException, which is caught, so code 2 is never posted
								// for that reply.
								for (int i = 0; i < array.length(); i++) {
									JSONObject orgJson = array.getJSONObject(i);
									int id = orgJson.getInt("orgId");
									String name = orgJson.getString("name");
									boolean isBalance = orgJson.getBoolean("isBalance");
									OrgInfo orgInfo= new OrgInfo();
									orgInfo.setId(id);
									orgInfo.setName(name);
									orgInfo.setBalance(isBalance);
									// Entries are appended in response order, so position 0 is the
									// organization the screen opens on.
									orgList.add(orgInfo);
								}
							}
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_orgRl:
			select_orgRl.setVisibility(View.GONE);
			break;
		case R.id.backButton:
				finish();
			break;
		case R.id.titleText:
			// The title works as a switch: the overlay is shown if it is gone and hidden
			// otherwise.
			if (select_orgRl.getVisibility()==View.GONE) {
				select_orgRl.setVisibility(View.VISIBLE);
			}else{
				select_orgRl.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Builds a first-page purchase record request: the child uuid is left blank, index_begin is 0
	 * and index_count is COUNT (10).
	 */
	private void initData() {
		params = new HashMap<String, Object>();
		
		
		params.put("clientType", "1");
		params.put("userUuid", userUuid);
		params.put("uuid", "");
		
		params.put("index_begin", 0);
		params.put("index_count", COUNT);
		initPurchRecordTask();
		asynTask.execute(params);
		
	}
	
	/**
	 * Requests the account detail for the given organization of this child; the task is rebuilt
	 * first so asynTask points to the balance task.
	 */
	private void initBalanceData(int orgId){
		Map<String, Object> balanceMap = new HashMap<String, Object>();
		balanceMap.put("uuid", childInfo.getUuid());
		balanceMap.put("orgId", orgId);
		initBalanceTask();
		asynTask.execute(balanceMap);
		
	}
	
	/**
	 * Builds the account detail task; a reply is parsed with Gson into BalanceReqEntity and only
	 * its success flag decides whether handler case 3 runs.
	 */
	private void initBalanceTask(){
		
		asynTask = new NetAsynTask("balance_ident", "https://www.edu-server.example:443/app/parent/accountDetail",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(ExpenseAct.this, "没有明细数据！");
							dismissDialog();
							
						}else{
							try {
								// Cleared before parsing so a response with no data leaves case 3
								// with null and hides the data area.
								mBalance=null;
								Gson gson = new Gson();
								BalanceReqEntity balanceReqEntity = gson.fromJson(result, BalanceReqEntity.class);
								// On success the dialog stays open until handler case 3 has drawn
								// the result.
								if (balanceReqEntity.isSuccess()) {
									mBalance = balanceReqEntity.getData();
									handler.sendEmptyMessage(3);
								}else{
									Utils.toast(ExpenseAct.this, balanceReqEntity.getMessage());
									dismissDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toast(ExpenseAct.this, "没有明细数据！");
								dismissDialog();
							}
						}
					}
				});
	}
	
	/**
	 * Requests the purchased live courses for the stored user id.
	 */
	private void initLiveCourseData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userUuid", userUuid);
		initCourseInfoTask();
		asynTask.execute(map);
	}
	/**
	 * Builds the live-course order task; the reply is parsed with Gson into ShoppingCourse.
	 */
	private void initCourseInfoTask(){

		asynTask = new NetAsynTask("get_buycourse_ident", "https://www.edu-server.example:443/app/shopCourse/getOrdersByPUid",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(ExpenseAct.this, "获取直播课程服务器出错");
							dismissDialog();
						}else{
							try {
								Gson gson = new Gson();
								ShoppingCourse shoppingCourse = gson.fromJson(result, ShoppingCourse.class);
								// On success the parsed list replaces purchRecords; an empty list
								// posts code 0 to show the empty layout.
								if (shoppingCourse.isSuccess()) {
									purchRecords = shoppingCourse.getData();
									if (purchRecords.size()>0) {
										adapter.notifyDataSetChanged();
									}else{
										handler.sendEmptyMessage(0);
									}
								}else{
									Utils.toast(ExpenseAct.this, shoppingCourse.getMessage());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally {
								// Closes the dialog for every parsed reply, whether it succeeded,
								// failed or threw.
								dismissDialog();
							}
						}
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		boolean is_pay = sp.getBoolean("is_pay_course", false);
		if (is_pay) {
			purchRecords.clear();
			YzConstant.WX_APP_ID = "";
			//机构列表可能尚未加载
			if (selectedOrgPosition < orgList.size()) {
				initBalanceData(orgList.get(selectedOrgPosition).getId());
			}
		}
	}

	/**
	 * Builds the purchase record task; the reply's records array is turned into PurchRecordBean
	 * objects, each with its own history list.
	 */
	private void initPurchRecordTask(){
		
		
		asynTask = new NetAsynTask("Child_Purch_Record", "https://www.edu-server.example:8902/AppSvr/ChildPurchRecord/",
				new NetAsynTask.NetTaskCallback() {
					
					@Override
					public void beforeTask() {
						showDialog();
					}
					
					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(YzApplication.getApplication(), getResources().getString(R.string.server_error1));
							dismissDialog();
						}else{
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								// Only code 1 is parsed; for other codes only the dialog is
								// closed.
								if (code==1) {
									//成功
									List<PurchRecordBean> newPurchRecords = new ArrayList<PurchRecordBean>();
									JSONArray jsonArray = jsonObject.getJSONArray("records");
									if(jsonArray.length()>0){
										for (int j = 0; j < jsonArray.length(); j++) {
											// Every listed field must be present with the right
											// type; a missing one throws JSONException and ends
											// the parse of the whole reply.
											JSONObject subject = jsonArray.getJSONObject(j);
											PurchRecordBean purchRecord = new PurchRecordBean();
											
											String student = subject.getString("student");
											String org = subject.getString("org");
											String course = subject.getString("course");
											String capacity = subject.getString("capacity");
											int cost = subject.getInt("cost");
											int thisHours = subject.getInt("thisHours");
											int totalHours = subject.getInt("totalHours");
											int time = subject.getInt("time");
											String remark = subject.getString("remark");
											// Each history entry takes a message and an integer
											// createTime.
											JSONArray array = subject.getJSONArray("history");
											List<PurchChangeHistory> hisList = new ArrayList<PurchChangeHistory>();
											for (int i = 0; i < array.length(); i++) {
												JSONObject hisJson = array.getJSONObject(i);
												PurchChangeHistory his = new PurchChangeHistory();
												
												String message = hisJson.getString("message");
												int createTime = hisJson.getInt("createTime");
												
												his.setMessage(message);
												his.setCreateTime(createTime);
												hisList.add(his);
											}
											
											purchRecord.setStudent(student);
											purchRecord.setOrg(org);
											purchRecord.setCourse(course);
											purchRecord.setCapacity(capacity);
											purchRecord.setCost(cost);
											purchRecord.setThisHours(thisHours);
											purchRecord.setTotalHours(totalHours);
											purchRecord.setTime(time);
											purchRecord.setRemark(remark);
											purchRecord.setHistory(hisList);
											
											newPurchRecords.add(purchRecord);
										}
										
										if (begin != 0 && newPurchRecords.size() == 0) {
											Toast.makeText(YzApplication.getApplication(), getResources().getString(R.string.not_data), Toast.LENGTH_SHORT).show();
										}
										// New records are added to the existing list, so a later
										// page extends the earlier one.
										purchRecords.addAll(newPurchRecords);
									}
									adapter.notifyDataSetChanged();
									// An empty list after the update posts code 0 to show the
									// empty layout.
									if (purchRecords.size()==0) {
										handler.sendEmptyMessage(0);
									}
								}
								dismissDialog();
							} catch (JSONException e) {
								e.printStackTrace();
							}								
						}
					}
				});
	}
	
	
	/**
	 * Row adapter for the account records; it keeps the list reference it was built with and
	 * treats a null list as empty.
	 */
	class ExpenseListViewAdapter extends BaseAdapter{
		private List<BalanceDataEntity> mList=null;
		public ExpenseListViewAdapter(List<BalanceDataEntity> list) {
			mList=list;
		}
		@Override
		public int getCount() {
			// A null list gives 0 rows, so a response with no record list shows an empty list and
			// does not throw.
			if (mList!=null) {
				return mList.size();
			}
			return 0;
		}
	
		@Override
		public Object getItem(int position) {
			if (mList!=null) {
				return mList.get(position);
			}
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			// Views are looked up once per new row and kept in a ViewHolder tag for reuse.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(ExpenseAct.this, R.layout.item_expense_, null);
				holder.expense_itemIv = (ImageView) convertView.findViewById(R.id.expense_itemIv);
				holder.expense_itemTv1 = (TextView) convertView.findViewById(R.id.expense_itemTv1);
				holder.expense_itemTv2 = (TextView) convertView.findViewById(R.id.expense_itemTv2);
				holder.expense_itemTv3 = (TextView) convertView.findViewById(R.id.expense_itemTv3);
				holder.expense_itemTv4 = (TextView) convertView.findViewById(R.id.expense_itemTv4);
				holder.expense_itemTv5 = (TextView) convertView.findViewById(R.id.expense_itemTv5);
				holder.expense_itemTv6 = (TextView) convertView.findViewById(R.id.expense_itemTv6);
				holder.expense_itemTv7 = (TextView) convertView.findViewById(R.id.expense_itemTv7);
				holder.expense_itemTv8 = (TextView) convertView.findViewById(R.id.expense_itemTv8);
				holder.expense_itemTv9 = (TextView) convertView.findViewById(R.id.expense_itemTv9);
				holder.expense_itemTv10 = (TextView) convertView.findViewById(R.id.expense_itemTv10);
				holder.expense_itemTv11 = (TextView) convertView.findViewById(R.id.expense_itemTv11);
				holder.expense_itemLL1 = (LinearLayout) convertView.findViewById(R.id.expense_itemLL1);
				holder.expense_itemLL2 = (RelativeLayout) convertView.findViewById(R.id.expense_itemLL2);
				holder.cancel_orderLL = (LinearLayout) convertView.findViewById(R.id.cancel_orderLL);
				holder.pay_orderBt = (Button) convertView.findViewById(R.id.pay_orderBt);
				
				
				
				
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// Final so the click listeners below capture this row's record, not whatever the
			// reused row shows later.
			final BalanceDataEntity balanceData=mList.get(position);
			// A reused row keeps what its last record set: reset what only some record types set.
			holder.expense_itemTv11.setText("");
			holder.expense_itemLL1.setVisibility(View.VISIBLE);
			holder.expense_itemLL2.setVisibility(View.GONE);
			// Record types 0 to 5 are handled; other values set nothing beyond the reset below.
			if (balanceData.getIsLive()==0) {
				if (balanceData.getRecordType()==1) {
					//购买课程
					holder.expense_itemIv.setImageResource(R.drawable.expense_img2);
					holder.expense_itemTv1.setText("购买课程");
					holder.expense_itemTv2.setTextColor(Color.parseColor("#D43C33"));
					// Amounts above 0 get a "- " prefix; an amount of 0 or below is printed as-is,
					// so a negative value keeps its own minus sign.
					if (balanceData.getTotalAmount() > 0) {
						holder.expense_itemTv2.setText("- "+balanceData.getTotalAmount());
					} else {
						holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
					}
					holder.expense_itemTv3.setText(balanceData.getCreateTime());
					holder.expense_itemTv4.setText("余额 ￥" + balanceData.getBalance());
					holder.expense_itemTv5.setText("课程：");
					holder.expense_itemTv6.setText("《"+balanceData.getCourseName()+"》");
					holder.expense_itemTv7.setText("学生：");
					holder.expense_itemTv8.setText(balanceData.getStudentName());
					holder.expense_itemTv9.setText("数量：");
					holder.expense_itemTv10.setText(balanceData.getPurchasedNums()+" 课时");
					
				}else if (balanceData.getRecordType()==2) {
					//购买商品
					
					holder.expense_itemIv.setImageResource(R.drawable.expense_img3);
					holder.expense_itemTv1.setText("购买商品");
					holder.expense_itemTv2.setTextColor(Color.parseColor("#D43C33"));
					if (balanceData.getTotalAmount() > 0) {
						holder.expense_itemTv2.setText("- "+balanceData.getTotalAmount());
					} else {
						holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
					}
					holder.expense_itemTv3.setText(balanceData.getCreateTime());
					holder.expense_itemTv4.setText("余额 ￥" + balanceData.getBalance());
					holder.expense_itemTv5.setText("物品：");
					holder.expense_itemTv6.setText(balanceData.getGoodName());
					holder.expense_itemTv7.setText("数量：");
					holder.expense_itemTv8.setText(""+balanceData.getPurchasedNums());
					// Goods rows hide the first extra line and blank the third label pair.
					holder.expense_itemLL1.setVisibility(View.GONE);
					holder.expense_itemTv9.setText("");
					holder.expense_itemTv10.setText("");
				}else if (balanceData.getRecordType()==4) {
					//考勤欠费
					holder.expense_itemIv.setImageResource(R.drawable.expense_img6);
					// Arrears rows use the same hiding as goods rows and show course and student.
					holder.expense_itemTv1.setText("考勤欠费");
					holder.expense_itemTv2.setTextColor(Color.parseColor("#D43C33"));
					if (balanceData.getTotalAmount() > 0) {
						holder.expense_itemTv2.setText("- "+balanceData.getTotalAmount());
					} else {
						holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
					}
					holder.expense_itemTv3.setText(balanceData.getCreateTime());
					holder.expense_itemTv4.setText("余额 ￥" + balanceData.getBalance());
					holder.expense_itemTv5.setText("课程：");
					holder.expense_itemTv6.setText("《"+balanceData.getCourseName()+"》");
					holder.expense_itemTv7.setText("学生：");
					holder.expense_itemTv8.setText(""+balanceData.getStudentName());
					holder.expense_itemLL1.setVisibility(View.GONE);
					holder.expense_itemTv9.setText("");
					holder.expense_itemTv10.setText("");
				}else if (balanceData.getRecordType()==0) {
					//充值记录
					holder.expense_itemIv.setImageResource(R.drawable.expense_img1);
					holder.expense_itemTv1.setText("充值记录");
					// A non-blank remark is shown in full-width brackets next to the title.
					if (StringUtils.isNotBlank(balanceData.getRemark())) {
						holder.expense_itemTv11.setText("（"+balanceData.getRemark()+"）");
					} else {
						holder.expense_itemTv11.setText("");
					}
					holder.expense_itemTv2.setTextColor(Color.parseColor("#4A90E2"));
					
					// Deposits add "+ " for amounts above 0, the reverse of the purchase rows.
					if (balanceData.getTotalAmount() > 0) {
						holder.expense_itemTv2.setText("+ "+balanceData.getTotalAmount());
					} else {
						holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
					}
					holder.expense_itemTv3.setText(balanceData.getCreateTime());
					holder.expense_itemTv4.setText("余额 ￥" + balanceData.getBalance());
					
					holder.expense_itemTv5.setText("充值：");
					holder.expense_itemTv6.setText(""+balanceData.getDepositAmount());
					holder.expense_itemTv7.setText("赠送：");
					holder.expense_itemTv8.setText(""+balanceData.getGiftAmount());
					holder.expense_itemTv9.setText("付款：");
					// A blank payment method is shown as "其他".
					if (StringUtils.isBlank(balanceData.getPayment())) {
						holder.expense_itemTv10.setText("其他");
					} else {
						holder.expense_itemTv10.setText(balanceData.getPayment());
					}
				}else if (balanceData.getRecordType()==3) {
					//结课结算
					holder.expense_itemIv.setImageResource(R.drawable.expense_img5);
					holder.expense_itemTv1.setText("结课结算");
					holder.expense_itemTv2.setTextColor(Color.parseColor("#4A90E2"));
					
					if (balanceData.getTotalAmount() > 0) {
						holder.expense_itemTv2.setText("+ "+balanceData.getTotalAmount());
					} else {
						holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
					}					
					holder.expense_itemTv3.setText(balanceData.getCreateTime());
					holder.expense_itemTv4.setText("余额 ￥" + balanceData.getBalance());
					// Settlement rows show the refunded amount in the deposit slot and put the
					// remark in the last slot.
					holder.expense_itemTv5.setText("退费：");
					holder.expense_itemTv6.setText(""+balanceData.getDepositAmount());
					holder.expense_itemTv7.setText("赠送：");
					holder.expense_itemTv8.setText(""+balanceData.getGiftAmount());
					holder.expense_itemTv9.setText("备注：");
					holder.expense_itemTv10.setText(balanceData.getRemark());
				}else if (balanceData.getRecordType()==5) {
					//余额退费
					holder.expense_itemIv.setImageResource(R.drawable.expense_img7);
					holder.expense_itemTv1.setText("余额退费");
					holder.expense_itemTv2.setTextColor(Color.parseColor("#4A90E2"));
					
					if (balanceData.getTotalAmount() > 0) {
						// Refund rows use the blue color but the "- " prefix.
						holder.expense_itemTv2.setText("- "+balanceData.getTotalAmount());
					} else {
						holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
					}					
					holder.expense_itemTv3.setText(balanceData.getCreateTime());
					holder.expense_itemTv4.setText("余额 ￥" + balanceData.getBalance());
					holder.expense_itemTv5.setText("充值退费：");
					holder.expense_itemTv6.setText(""+balanceData.getDepositAmount());
					// In this branch the label pairs are used in a different order: slots 9 and 10
					// hold the gift reduction and slots 7 and 8 hold the refund method.
					holder.expense_itemTv9.setText("赠送减额：");
					holder.expense_itemTv10.setText(""+balanceData.getGiftAmount());
					holder.expense_itemTv7.setText("退回方式：");
					if (StringUtils.isBlank(balanceData.getPayment())) {
						holder.expense_itemTv8.setText("其他");
					} else {
						holder.expense_itemTv8.setText(balanceData.getPayment());
					}
					
				}
			}else if (balanceData.getIsLive()==1) {
				//直播课
				holder.expense_itemIv.setImageResource(R.drawable.expense_img4);
				holder.expense_itemTv1.setText("《直播课》");
				// Live-course rows replace the balance text with the payment state.
				holder.expense_itemTv2.setTextColor(Color.parseColor("#089107"));
				if (balanceData.getTotalAmount() > 0) {
					holder.expense_itemTv2.setText("- "+balanceData.getTotalAmount());
				} else {
					holder.expense_itemTv2.setText(""+balanceData.getTotalAmount());
				}
				holder.expense_itemTv3.setText(balanceData.getCreateTime());
				// State 1 is paid. State 0 is unpaid and reveals the pay layout. State 2 is cancelled.
				if (balanceData.getState()==1) {
					holder.expense_itemTv4.setText("已支付");
				} else if(balanceData.getState()==0) {
					holder.expense_itemTv4.setText("未支付");
					holder.expense_itemLL2.setVisibility(View.VISIBLE);//支付布局显示
				} else {
					holder.expense_itemTv4.setText("已取消");
				}
				holder.expense_itemTv5.setText("课程：");
				holder.expense_itemTv6.setText("《"+balanceData.getCourseName()+"》");
				holder.expense_itemTv7.setText("学生：");
				holder.expense_itemTv8.setText(balanceData.getStudentName());
				holder.expense_itemTv9.setText("数量：");
				holder.expense_itemTv10.setText(balanceData.getPurchasedNums()+" 课时");
				
			}
			
			
			// Listeners are set on every bind so a reused row acts on the record it now shows.
			holder.cancel_orderLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The order number is stored before the popup opens so the confirm handler can
					// send it.
					clearOrderId = balanceData.getOrderNum();
					displayPOP();
				}
			});
			
			holder.pay_orderBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The whole record is passed to the payment screen under "payInfo".
					Intent intent = new Intent(ExpenseAct.this, VideoCoursePayAct.class);
					intent.putExtra("payInfo", balanceData);
					startActivity(intent);
				}
			});
			
			
			return convertView;
		}
	}
	
	
	
	/**
	 * Holds one account row's views so getView can refill a reused row without looking them up
	 * again.
	 */
	class ViewHolder{
		ImageView expense_itemIv;
		TextView expense_itemTv1;
		TextView expense_itemTv2;
		TextView expense_itemTv3;
		TextView expense_itemTv4;
		TextView expense_itemTv5;
		TextView expense_itemTv6;
		TextView expense_itemTv7;
		TextView expense_itemTv8;
		TextView expense_itemTv9;
		TextView expense_itemTv10;
		TextView expense_itemTv11;
		LinearLayout expense_itemLL1;
		LinearLayout cancel_orderLL;
		Button pay_orderBt;
		RelativeLayout expense_itemLL2;
	}
	/**
	 * Picker adapter that reads orgList directly, so notifyDataSetChanged after the list changes
	 * shows the new entries.
	 */
	class OrgListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows orgList's current size, so a refill shows up on the next
			// notifyDataSetChanged.
			return orgList.size();
		}

		@Override
		public Object getItem(int position) {
			return orgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This ViewHolder is the nested class below with a single text view, not the account
			// row holder.
			ViewHolder holder=null;
			if (convertView==null) {
				holder =new ViewHolder();
				convertView = View.inflate(ExpenseAct.this, R.layout.act_expense_item, null);
				holder.expense_itemTv=(TextView) convertView.findViewById(R.id.expense_itemTv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Each row shows only the organization's name.
			OrgInfo orgInfo = orgList.get(position);
			holder.expense_itemTv.setText(orgInfo.getName());
			return convertView;
		}
		class ViewHolder{
			TextView expense_itemTv;
		}
	}
}
