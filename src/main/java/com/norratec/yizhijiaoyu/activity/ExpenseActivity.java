/*
 * Shows the signed-in user's purchased course orders in a list, and lets the user pay for or
 * cancel live-course orders. On creation the user id is read from the "userInfo" preferences and a
 * network task fetches the orders; its callback replaces the activity's purchRecords list, which
 * the adapter reads on every call, and redraws the rows. Cancelling goes through a bottom popup
 * whose confirm button posts the order id and a reason, after which a Handler message clears the
 * list and fetches it again. Each request builder stores its new task in the shared asynTask
 * field, so the builder must run just before asynTask.execute. Paying opens a separate pay screen,
 * and onResume fetches again when a preference flag marks a course payment.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.BalanceDataEntity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.PurchChangeHistory;
import com.norratec.yizhijiaoyu.entity.PurchRecordBean;
import com.norratec.yizhijiaoyu.entity.ShoppingCourse;
import com.norratec.yizhijiaoyu.utils.DateUtil;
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

public class ExpenseActivity extends BaseActivity {
    /**
     * Binds each PurchRecordBean in purchRecords to one row. Because it reads the outer field on
     * every call, swapping in a new list and calling notifyDataSetChanged is enough to show new
     * data.
     */
    class ExpenseListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return purchRecords != null ? purchRecords.size() :0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when there is no list, matching getCount.
            return purchRecords != null ? purchRecords.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final so the click listeners made below capture this row's record, and not whatever
            // record a recycled view shows later.
            final PurchRecordBean recordBean= purchRecords.get(position);
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once and cached in a
            // ViewHolder stored as the view's tag. A recycled row takes the holder back from the
            // tag and skips the lookups.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(ExpenseActivity.this, R.layout.item_expense_new, null);
                holder.expense_tv_student = (TextView) convertView.findViewById(R.id.expense_tv_student);
                holder.expense_tv_class = (TextView) convertView.findViewById(R.id.expense_tv_class);
                holder.expense_tv_time = (TextView)convertView.findViewById(R.id.expense_tv_time);
                holder.expense_tv_school = (TextView) convertView.findViewById(R.id.expense_tv_school);
                holder.expense_tv_amount = (TextView) convertView.findViewById(R.id.expense_tv_amount);
                holder.expense_tv_price = (TextView)convertView.findViewById(R.id.expense_tv_price);
                holder.expense_tv_amount_buy = (TextView) convertView.findViewById(R.id.expense_tv_amount_buy);
                holder.expense_tv_amount_check = (TextView) convertView.findViewById(R.id.expense_tv_amount_check);
                holder.expense_tv_all = (TextView) convertView.findViewById(R.id.expense_tv_all);
                holder.all_history_linear = (LinearLayout) convertView.findViewById(R.id.all_history_linear);
                holder.one_history_relative = (RelativeLayout) convertView.findViewById(R.id.one_history_relative);
                holder.one_history_msgTv = (TextView) convertView.findViewById(R.id.one_history_msgTv);
                holder.one_history_timeTv = (TextView) convertView.findViewById(R.id.one_history_timeTv);
                holder.two_history_relative = (RelativeLayout) convertView.findViewById(R.id.two_history_relative);
                holder.two_history_msgTv = (TextView) convertView.findViewById(R.id.two_history_msgTv);
                holder.two_history_timeTv = (TextView) convertView.findViewById(R.id.two_history_timeTv);

                holder.is_live_courseLL = (LinearLayout) convertView.findViewById(R.id.is_live_courseLL);
                holder.cancel_orderLL = (LinearLayout) convertView.findViewById(R.id.cancel_orderLL);
                holder.total_amountTv = (TextView) convertView.findViewById(R.id.total_amountTv);
                holder.pay_orderBt = (Button) convertView.findViewById(R.id.pay_orderBt);
                holder.pay_buttonLL = (LinearLayout) convertView.findViewById(R.id.pay_buttonLL);
                holder.pay_stateTv = (TextView) convertView.findViewById(R.id.pay_stateTv);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // Concatenating with an empty string turns a null name into the text "null".
            holder.expense_tv_student.setText(""+recordBean.getStudentName());
            holder.expense_tv_class.setText("《"+recordBean.getCourseName()+"》");
            if(recordBean.getCreateTime()!=0L){
                // The order's createTime is in milliseconds and is divided by 1000 before
                // formatting, so 1,500,000,000,000 becomes 1,500,000,000. History times further
                // down are passed to the same formatter without this division.
                holder.expense_tv_time.setText(DateUtil.formatTimeToDateString(recordBean.getCreateTime()/1000L,"yy/MM/dd HH:mm"));
            }
            holder.expense_tv_school.setText(recordBean.getOrgName());
            holder.expense_tv_amount_buy.setText(""+recordBean.getPurchasedHours());
            // Amount for this entry is price times this entry's hours, with a space on each side.
            // For example, cost 50 and thisHours 2 show " 100 ". The total row below uses
            // totalHours the same way, so 50 and 12 show " 600 ".
            holder.expense_tv_amount.setText(" "+recordBean.getCost()*recordBean.getThisHours()+" ");
            holder.expense_tv_amount_check.setText(""+String.valueOf(recordBean.getTotalHours()));
            holder.expense_tv_all.setText(" "+(recordBean.getCost()*recordBean.getTotalHours())+" ");
            // Unit price with a per-class-hour suffix, e.g. cost 50 shows "50元/课时".
            holder.expense_tv_price.setText(String.valueOf(recordBean.getCost())+"元/课时");

            // Only the first two history entries are shown. A list of five still fills just the
            // two fixed slots.
            List<PurchChangeHistory> pchList = recordBean.getHistory();
            if(pchList!=null&&pchList.size()>0){  //说明此学生存在着消课记录
                holder.all_history_linear.setVisibility(View.VISIBLE);
                // With a single entry the second slot is hidden, so a recycled row cannot keep
                // showing the second entry of another record.
                if(pchList.size() ==1){
                    //说明只有一条记录
                    PurchChangeHistory history = pchList.get(0);
                    holder.one_history_msgTv.setText(""+history.getMessage());
                    holder.one_history_timeTv.setText(DateUtil.formatTimeToDateString(history.getCreateTime(),"yy/MM/dd HH:mm"));
                    holder.one_history_relative.setVisibility(View.VISIBLE);
                    holder.two_history_relative.setVisibility(View.GONE);
                }else if(pchList.size()>1){
                    //说明有两条以上的数据
                    PurchChangeHistory history = pchList.get(0);
                    holder.one_history_msgTv.setText(""+history.getMessage());
                    holder.one_history_timeTv.setText(DateUtil.formatTimeToDateString(history.getCreateTime(),"yy/MM/dd HH:mm"));
                    PurchChangeHistory history1 = pchList.get(1);
                    holder.two_history_msgTv.setText(""+history1.getMessage());
                    holder.two_history_timeTv.setText(DateUtil.formatTimeToDateString(history1.getCreateTime(),"yy/MM/dd HH:mm"));
                    holder.one_history_relative.setVisibility(View.VISIBLE);
                    holder.two_history_relative.setVisibility(View.VISIBLE);
                }
            }else{
                holder.all_history_linear.setVisibility(View.GONE);
            }
            // Live courses (isLive other than 0) show the order total and a payment area chosen by
            // state. State 0 shows the pay button, 1 a blue paid label, and 2 a red cancelled
            // label.
            if(recordBean.getIsLive() == 0){
                holder.is_live_courseLL.setVisibility(View.GONE);
            }else{
                holder.is_live_courseLL.setVisibility(View.VISIBLE);
                holder.total_amountTv.setText(""+ recordBean.getTotalAmount());
                // The pay button and the state label are toggled as a pair, so only one of them is
                // visible for states 0 to 2.
                if(recordBean.getState()==0){
                    holder.pay_buttonLL.setVisibility(View.VISIBLE);
                    holder.pay_stateTv.setVisibility(View.GONE);
                }else if (recordBean.getState()==1){
                    holder.pay_buttonLL.setVisibility(View.GONE);
                    holder.pay_stateTv.setText("已支付");
                    holder.pay_stateTv.setTextColor(Color.parseColor("#4A90E2"));
                    holder.pay_stateTv.setVisibility(View.VISIBLE);
                }else if (recordBean.getState()==2){
                    holder.pay_buttonLL.setVisibility(View.GONE);
                    holder.pay_stateTv.setText("订单已取消");
                    holder.pay_stateTv.setTextColor(Color.parseColor("#EE3A29"));
                    holder.pay_stateTv.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are set again on every bind so they always refer to the record now shown.
            // The chosen order id is parked in clearOrderId, where the popup's confirm button
            // reads it.
            holder.cancel_orderLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearOrderId = recordBean.getOrderId();
                    displayPOP();
                }
            });

            holder.pay_orderBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gson copies the data through JSON text. Order fields with no matching name
                    // in BalanceDataEntity are dropped, and entity fields with no match keep their
                    // defaults.
                    Intent intent = new Intent(ExpenseActivity.this, VideoCoursePayAct.class);
                    // VideoCoursePayAct reads a BalanceDataEntity: the order's fields go over under
                    // the same names.
                    intent.putExtra("payInfo", new Gson().fromJson(new Gson().toJson(recordBean), BalanceDataEntity.class));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    /**
     * Only the plain inner ListView of the pull-to-refresh widget is kept and given the adapter.
     */
    private ListView mPullRefreshListView;
    private ExpenseListViewAdapter adapter;
    /**
     * Rows for the adapter. The live-course loader replaces this reference, the handler and
     * onResume clear it before a reload, and the older record loader appends to it.
     */
    private List<PurchRecordBean> purchRecords;
    private ChildrenInfo child;
    private NetAsynTask asynTask;
    private Map<String, Object> params;
    SharedPreferences sp;
    private String userUuid;
    private String uuid;
    /**
     * Paging offset; the older record loader only checks whether it is non-zero.
     */
    private int begin = 0;
    private Button backButton;
    private TextView mTitleTv;
    private RelativeLayout empty_data_layout;   //没有数据的提示布局
    private RelativeLayout expense_data_layout; //消费记录的数据布局
    /**
     * Created on the main thread, so its messages are handled there. Message 0 switches to the
     * empty layout. Message 1, sent after a cancel request, clears the rows and fetches them
     * again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Only hides the data layout; the live-course loader turns it back on when a later
                // load returns rows.
                case 0: //暂时没数据
                    empty_data_layout.setVisibility(View.VISIBLE);
                    expense_data_layout.setVisibility(View.GONE);
                    break;
                case 1: //刷新数据的
                    purchRecords.clear();
                    initLiveCourseData();
                    break;
            }
        }
    };
    protected static final String TAG = "ExpenseActivity";

    /**
     * Page size sent as index_count by initData.
     */
    private static final int COUNT = 10;    //每次加载十条
    /**
     * Root view of the screen, kept as the anchor for showing the cancel popup.
     */
    private View pointView ;    //布局的父视图

    /************************直播课************************/
    private PopupWindow clearOrderPop = null;
    /**
     * Root of the popup content: it carries the slide animations, and tapping it closes the popup.
     */
    private RelativeLayout clear_orderRL;   //清除订单
    private TextView clear_confirmTv;
    private RadioButton clear_button1,clear_button2,clear_button3,clear_button4;
    private EditText clear_inputEt;
    private RadioGroup clear_groupRG;
    /**
     * Set by a row's cancel click and read when the popup's confirm button is pressed.
     */
    private String clearOrderId;  //清除订单的ID
    /**
     * Filled from the checked option when confirming, then sent as closeReason.
     */
    private String closeReason; //订单关闭的原因

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand, not by layout id, so pointView can be kept for the popup.
        pointView = View.inflate(this,R.layout.activity_expense, null);
        setContentView(pointView);
        backButton = (Button)findViewById(R.id.backButton);
        mTitleTv = (TextView)findViewById(R.id.titleText);
        empty_data_layout = (RelativeLayout)findViewById(R.id.empty_data_layout);
        expense_data_layout = (RelativeLayout)findViewById(R.id.expense_data_layout);
        mPullRefreshListView =((PullToRefreshListView)findViewById(R.id.plv_expense_container)).getRefreshableView();
        mTitleTv.setText(R.string.course_record);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // The list exists before the first request and before the adapter is set, so getView and
        // the loaders start with an empty list rather than null.
        purchRecords = new ArrayList<>();

        // The same "userInfo" preferences are read again in onResume for the payment flag.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
        initLiveCourseData();
        adapter = new ExpenseListViewAdapter();
        mPullRefreshListView.setAdapter(adapter);

        /************************直播课************************/
        //清除订单
        clearOrderPop = new PopupWindow(this);
        // The popup content is inflated once and reused for every cancel.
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
        // A background drawable plus outside-touchable lets touches outside the popup, and the
        // back key, dismiss it; without a background, older platform versions ignore those
        // touches.
        clearOrderPop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the free-text field can take keyboard input.
        clearOrderPop.setFocusable(true);
        clearOrderPop.setOutsideTouchable(true);
        clearOrderPop.setContentView(clearView);
        // The reason is the text of the checked preset option. For the fourth option it is the
        // trimmed input, falling back to "其他" when blank, so input of only spaces gives "其他".
        clear_confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消订单
                if(clear_button1.isChecked()){
                    closeReason = clear_button1.getText().toString();
                }else if(clear_button2.isChecked()){
                    closeReason = clear_button2.getText().toString();
                }else if(clear_button3.isChecked()){
                    closeReason = clear_button3.getText().toString();
                }else if(clear_button4.isChecked()){
                    closeReason = clear_inputEt.getText().toString().trim();
                    if(StringUtils.isBlank(closeReason)){
                        closeReason = "其他";
                    }
                }
                // The request goes out only when a row has set a non-blank order id; the popup
                // closes either way.
                if(StringUtils.isNotBlank(clearOrderId)){
                    // The order id is sent as order_id and the reason as closeReason.
                    Map<String,Object> clearMap = new HashMap<>();
                    clearMap.put("order_id",clearOrderId);
                    clearMap.put("closeReason",closeReason);
                    clearOrderTask();
                    asynTask.execute(clearMap);
                }
                clearPop();
            }
        });
        // Only the fourth option reveals the free-text field; the other three hide it.
        clear_groupRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId){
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
                }
            }
        });
        // Tapping the popup's root layout closes it without sending anything.
        clear_orderRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPop();
            }
        });
    }

    /**
     * Resets the popup to the first reason with the text field hidden, so each opening starts from
     * the same state.
     */
    private void displayPOP() {
        clear_button1.setChecked(true);
        clear_inputEt.setVisibility(View.GONE);
        // Slides the content in, then shows the popup across the bottom of the screen.
        clear_orderRL.startAnimation(AnimationUtils.loadAnimation(ExpenseActivity.this, R.anim.activity_translate_in));   //添加动画效果
        clearOrderPop.showAtLocation(pointView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Dismisses the popup and starts the slide-out animation on its content.
     */
    private void clearPop(){
        clearOrderPop.dismiss();
        clear_orderRL.startAnimation(AnimationUtils.loadAnimation(ExpenseActivity.this, R.anim.activity_translate_out));  //添加动画效果
    }
    /**
     * 取消订单
     */
    private void clearOrderTask(){
        // Posts the cancel request. On a blank reply it toasts an error and hides the dialog.
        asynTask = new NetAsynTask("clear_order_ident", "https://www.edu-host.example:443/app/shopCourse/closeTrade", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
                showDialog();
            }

            @Override
            public void afterTask(String resultData) {
                if (StringUtils.isBlank(resultData)) {
                    Utils.toast(ExpenseActivity.this,"服务器出错，请稍等！");
                    dismissDialog();
                } else {
                    try {
                        // For a non-blank reply the message field is toasted and message 1 is sent
                        // to reload the list. If parsing or the message lookup throws, the error
                        // is logged and no reload happens. The dialog is hidden on every path.
                        JSONObject jsonObject  =new JSONObject(resultData);
                        Utils.toast(ExpenseActivity.this,jsonObject.getString("message"));
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }
                }
            }
        });
    }

    private void initRefresh() {}

    /**
     * Loads the first page of ten purchase records. The begin offset is not used here, so it
     * always starts at index 0.
     */
    private void initData() {
        //消费记录
        params = new HashMap<String, Object>();
        params.put("clientType","1");
        params.put("userUuid",userUuid);
        params.put("uuid","");
        params.put("index_begin",0);
        // Page size comes from COUNT, so one call asks for at most ten rows.
        params.put("index_count",COUNT);
        initPurchRecordTask();
        asynTask.execute(params);
    }

    /************************直播课************************/
    private void initLiveCourseData(){
        // Only the user id is sent and no paging parameters. The reply replaces the whole list.
        Map<String,Object> map = new HashMap<>();
        map.put("userUuid",userUuid);
        initCourseInfoTask();
        asynTask.execute(map);
    }

    /**
     * 获取购买的直播课程信息
     */
    private void initCourseInfoTask(){
        // Fetches the user's orders. On a blank reply it toasts an error and hides the dialog.
        asynTask = new NetAsynTask("get_buycourse_ident", "https://www.edu-host.example:443/app/shopCourse/getOrdersByPUid", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
                showDialog();
            }

            @Override
            public void afterTask(String resultData) {
                if (StringUtils.isBlank(resultData)) {
                    Utils.toast(ExpenseActivity.this,"获取直播课程服务器出错");
                    dismissDialog();
                } else {
                    try {
                        // The reply is mapped by Gson onto ShoppingCourse. A parse error is logged
                        // and leaves the list as it was, and the dialog is hidden on every path.
                        Gson gson = new Gson();
                        ShoppingCourse shoppingCourse = gson.fromJson(resultData,ShoppingCourse.class);
                        if(shoppingCourse.isSuccess()){
                            // The list is replaced by the server's list rather than appended to.
                            // This makes the clear before a reload redundant for the data, but it
                            // is still needed so the screen empties while loading. A missing list
                            // counts as an empty one.
                            purchRecords = shoppingCourse.getData() != null ? shoppingCourse.getData() : new ArrayList<PurchRecordBean>();
                            if(purchRecords.size()>0){
                                // A non-empty result redraws the rows and switches the layouts
                                // back. Message 0 may have hidden the data layout during an
                                // earlier load.
                                adapter.notifyDataSetChanged();
                                empty_data_layout.setVisibility(View.GONE);
                                expense_data_layout.setVisibility(View.VISIBLE);
                            }else{
                                // An empty result switches to the empty layout.
                                handler.sendEmptyMessage(0);
                            }
                        }else{
                            // When the success flag is false, the server's message is shown and
                            // the current rows stay.
                            Utils.toast(ExpenseActivity.this,shoppingCourse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The is_pay_course flag triggers a fresh load on return to this screen. It is only read
        // here, so every resume reloads while the flag stays true.
        boolean is_pay = sp.getBoolean("is_pay_course",false);
        if(is_pay){
            // Emptied first so the rows do not show old data while the new load runs.
            purchRecords.clear();
            YzConstant.WX_APP_ID = "";
            initLiveCourseData();
        }
    }

    private void initPurchRecordTask() {
        // Parses the older endpoint's JSON by hand. Code 1 means success, and each entry of
        // records becomes a PurchRecordBean carrying its history entries. A missing key or a wrong
        // type throws JSONException, which is logged. Because rows are collected in a separate
        // list before being appended, one bad entry drops the whole page.
        asynTask = new NetAsynTask("Child_Purch_Record", "https://www.edu-host.example:8902/AppSvr/ChildPurchRecord/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
                showDialog();
            }

            @Override
            public void afterTask(String resultData) {
                // A blank reply shows the server-error string through the application context and
                // hides the dialog.
                if (StringUtils.isBlank(resultData)) {
                    Utils.toast(YzApplication.getApplication(), getResources().getString(R.string.server_error1));
                    dismissDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        int code = jsonObject.getInt("code");
                        // Codes other than 1 leave the list unchanged.
                        if (code == 1) {
                            List<PurchRecordBean> newPurchRecords = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("records");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subject = jsonArray.getJSONObject(i);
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
                                    //解析history
                                    JSONArray array = subject.getJSONArray("history");
                                    List<PurchChangeHistory> hisList = new ArrayList<PurchChangeHistory>();
                                    for(int j=0;j<array.length();j++){
                                        JSONObject hisJson = array.getJSONObject(j);
                                        PurchChangeHistory his=new PurchChangeHistory();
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
                                    Toast toast = Toast.makeText(YzApplication.getApplication(), getResources().getString(R.string.not_data), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                // Appending keeps rows from earlier pages, unlike the live-course
                                // loader, which replaces the list.
                                purchRecords.addAll(newPurchRecords);
                            }
                            adapter.notifyDataSetChanged();
                            // A successful reply that leaves the list empty switches to the empty
                            // layout through message 0.
                            if(purchRecords.size()==0){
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
     * Holds the child views of one inflated row, cached as its tag so that binding a recycled row
     * needs no lookups.
     */
    class ViewHolder {
        public TextView expense_tv_all;
        TextView expense_tv_amount, expense_tv_amount_buy, expense_tv_amount_check;
        TextView expense_tv_class;
        TextView expense_tv_mode_arrearage; //课时就扣
        TextView expense_tv_mode_normal;    //课时累加
        TextView expense_tv_student;
        TextView expense_tv_time;
        TextView expense_tv_school;
        TextView expense_tv_price;

        /**
         * Container for the two history slots, hidden when a record has no history.
         */
        LinearLayout all_history_linear; //放两个历史编辑的
        RelativeLayout one_history_relative; //放置历史信息的布局【有两条】---1
        TextView one_history_msgTv; //【1】
        TextView one_history_timeTv; //【1】
        RelativeLayout two_history_relative; //放置历史信息的布局【有两条】---2
        TextView two_history_msgTv; //【2】
        TextView two_history_timeTv; //【2】

        /************************直播课************************/
        LinearLayout is_live_courseLL;  //是否是直播课程
        /**
         * Tapping it stores the row's order id and opens the cancel popup.
         */
        LinearLayout cancel_orderLL;   //直播课取消订单
        TextView total_amountTv;    //总的消费多少金额
        Button pay_orderBt;         //去支付
        LinearLayout pay_buttonLL;  //支付的按钮
        TextView pay_stateTv;       //支付的状态
    }
}
