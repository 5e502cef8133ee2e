/*
 * Shows one child's profile, taken from the launching intent's "child" extra, above three
 * swipeable pages: enrolled courses, a page whose two buttons open TimetableActivity, and paged
 * purchase records. onCreate runs findViews and then setListener. findViews reads preferences,
 * binds views, starts the student-details request and builds the ViewPager, so every view must
 * exist before listeners are attached. Each request runs through a NetAsynTask whose afterTask
 * callback parses JSON, fills a list shared with an adapter and refreshes it. When a reply has no
 * items, a Handler swaps in the matching empty layout. The "modify" flag in the "config"
 * preferences decides whether onRestart reloads the profile and whether a details reply overwrites
 * the child object.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.EnCourseInfoBean;
import com.norratec.yizhijiaoyu.entity.PurchRecordBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetAsynTask.NetTaskCallback;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.MyListView;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for taps on the purchase-record list; initExpenseData registers this activity on
 * that list, and onItemClick handles the tap.
 */
public class MyBabyDatumActivity extends FragmentActivity implements OnItemClickListener {
	private RelativeLayout baby_datum_rl;//个人资料布局
	private MyListView baby_datum_list;//课程列表
	private RoundImageView baby_datum_head;//头像
	private ImageView baby_datum_gender_img;//性别
	private TextView baby_datum_name,baby_datum_intro,
	baby_datum_toschool,baby_datum_kemu,baby_datum_present,titleText/*标题*/;//姓名、介绍、就读学校
	private SharedPreferences sp,sp_config;//读取信息
	private NetAsynTask asynTask;//异步任务（个人信息）
	/**
	 * Request map shared by every purchase-record page request. initExpenseData creates it, and
	 * the pull-to-refresh handlers change only "index_begin", so clientType, userUuid, uuid and
	 * index_count carry over to each later page.
	 */
	private Map<String, Object> params;
	/**
	 * Owned here and handed by reference to MyBabyDatumAdapter. The details callback clears and
	 * refills this same instance, so replacing it with a new list would leave the adapter showing
	 * the old one.
	 */
	private List<CourseInfo> coursesList;
	private MyBabyDatumAdapter adapter;
	private ProgressDialog dialog;
	private String userUuid,uuid;
	private Button backButton;//返回
	/**
	 * The ChildrenInfo read from the intent. The details reply may update its fields in place, and
	 * the same object is passed to the timetable and edit screens.
	 */
	private ChildrenInfo childInfo,child;//孩子对象
	protected static final String TAG = "ExpenseActivity";
	private final static String TAG_REGISTER = "register";
	private ImageView titleBg;//蒙板
	/**
	 * Page size, sent as "index_count" and also the step by which begin advances on each pull-up:
	 * requests start at 0, then 20, then 40.
	 */
	private static final int COUNT = 20;
	private ImageView iv_course,iv_timetable, iv_timetable_slideLine,iv_expense_slideLine,iv_course_slideLine;
	private RelativeLayout course_relative,class_record_relative,timetable_relative,rl_cancel_connect;
	private RelativeLayout course_data_layout,empty_data_layout,expense_data_layout,empty_expense_data_layout;
	/**
	 * Int extra from the intent, passed unchanged to ModifyBabyInfoActivity; Bundle.getInt returns
	 * 0 if it is absent.
	 */
	private int number;
	private View courseView, courseConditionView,expenseView;
	private ViewPager vp_childrenData;
	private ImageView iv_record;
	/**
	 * The three pages in fixed order: courses, course condition, expense. Index 0–2 here must
	 * match the cases in selectedPage, the switch in onPageSelected and the tab clicks in
	 * BabyDatumListener.
	 */
	private List<View> viewLists = new ArrayList<View>();
	private TextView iv_no_over, iv_over;

	private ListView mCourseLv;
	private CourseAdapter courseAdapter;
	/**
	 * Replaced with a new empty list on every initData call. CourseAdapter reads this field each
	 * time rather than keeping its own reference, so it always sees the current list.
	 */
	private List<EnCourseInfoBean> mCourseDatas;
	private NetAsynTask asynTaskCourse;
	private FragmentManager fm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_datum);
		findViews();
		setListener();
	}
	
	/**
	 * Redraws the profile header from child after the details callback has updated it. The
	 * callback posts an empty message, so the message content is ignored. The drawing steps repeat
	 * those in findViews.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			baby_datum_name.setText(child.getName());//姓名
			
			String age_str = getResources().getString(R.string.baby_datum_age);//年龄
			int age = DateUtil.getYear(child.getBirthday());
			String ageStr = String.format(age_str, age+"");
			
			baby_datum_intro.setText(child.getDescription());//宣言
			baby_datum_toschool.setText(child.getSchool());//学校
			
            String imgUrl = child.getIconURL();
            
            if (StringUtils.isNotBlank(imgUrl)) {
            	// A non-blank URL starting with "h" is loaded remotely through the
            	// StringUtils.thumbUrl_145 rewrite. Any other value is treated as a file path and
            	// cropped to 180x180. A blank URL shows the head_failed drawable directly.
            	if(imgUrl.substring(0, 1).equals("h")){
            		Picasso.with(MyBabyDatumActivity.this)
    				.load(StringUtils.thumbUrl_145(imgUrl))
    				.placeholder(R.drawable.head_failed)
    				.error(R.drawable.head_failed)
    				.into(baby_datum_head);
            	}else{
            		//本地图片
            		Picasso.with(MyBabyDatumActivity.this)
    				.load(new File(imgUrl))
    				.resize(180, 180).centerCrop()
    				.placeholder(R.drawable.head_failed)
    				.error(R.drawable.head_failed)
    				.into(baby_datum_head);
            	}
            } else {
                baby_datum_head.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
            }
			
			//设置性别
            int sex = child.getSex();
            // Sex 1 shows the boy drawable and 2 the girl drawable; any other value leaves the
            // gender image as it already was.
            if (sex == 1) {
                baby_datum_gender_img.setImageDrawable(getResources().getDrawable(R.drawable.boy));

                baby_datum_gender_img.setVisibility(View.VISIBLE);
            } else if (sex == 2) {
                baby_datum_gender_img.setImageDrawable(getResources().getDrawable(R.drawable.girl));

                baby_datum_gender_img.setVisibility(View.VISIBLE);
            }
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        // The profile is fetched again only when the "config" store says the child was modified.
        // It is cleared in "config" by findViews and after a successful reload.
        if (sp_config.getBoolean("modify", false) && StringUtils.isNotBlank(child.getUuid())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("clientType", "1");
            params.put("userUuid", userUuid);
            params.put("uuid", child.getUuid());

            // A new task is built before every execute. Each call site here pairs initTask with
            // exactly one execute.
            initTask();
            asynTask.execute(params);
            
        }
    }
	/**
	 * Highlights the selected tab: its icon switches to the colored drawable and its slide line
	 * becomes visible, while the other two get white icons and hidden lines. A position outside
	 * 0–2 changes nothing.
	 */
	public void selectedPage(int position) {
		switch(position) {
		case 0:
			iv_course.setImageResource(R.drawable.course);
			iv_timetable.setImageResource(R.drawable.timetable_white);
			iv_record.setImageResource(R.drawable.expense_white);
			
			iv_course_slideLine.setVisibility(View.VISIBLE);
			iv_timetable_slideLine.setVisibility(View.INVISIBLE);
			iv_expense_slideLine.setVisibility(View.INVISIBLE);
			break;
		case 1:
			iv_course.setImageResource(R.drawable.course_white);
			iv_timetable.setImageResource(R.drawable.timetable);
			iv_record.setImageResource(R.drawable.expense_white);
			
			iv_course_slideLine.setVisibility(View.INVISIBLE);
			iv_timetable_slideLine.setVisibility(View.VISIBLE);
			iv_expense_slideLine.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv_course.setImageResource(R.drawable.course_white);
			iv_timetable.setImageResource(R.drawable.timetable_white);
			iv_record.setImageResource(R.drawable.expense);

			iv_course_slideLine.setVisibility(View.INVISIBLE);
			iv_timetable_slideLine.setVisibility(View.INVISIBLE);
			iv_expense_slideLine.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * 暂停时执行
	 */
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 初始页面
	 */
	@SuppressLint("NewApi")
	private void findViews() {
		// "userInfo" supplies userUuid, which is an empty string when none was saved; "config"
		// holds the modify flag.
		sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		sp_config = getSharedPreferences("config", Context.MODE_PRIVATE);
		// The modify flag is cleared before anything else. A stale true value left from earlier
		// would otherwise make the first details reply overwrite child and make onRestart reload
		// at once. commit writes synchronously, so the flag is false before the request below
		// starts.
		Editor edit = sp_config.edit();
		edit.putBoolean("modify", false);
		edit.commit();
		userUuid = sp.getString("userUuid", "");
		coursesList = new ArrayList<CourseInfo>();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras containing "child"; without any extras, getExtras
		// returns null and this line throws.
		child = (ChildrenInfo) bundle.getSerializable("child");
		number = bundle.getInt("number");
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		
		titleText.setText(child.getName());
		backButton.setVisibility(View.VISIBLE);
		
		titleBg = (ImageView) findViewById(R.id.titleBg);
		// View.setAlpha(float) needs API 11, which is why this method carries the NewApi
		// suppression.
		titleBg.setAlpha(0.8f);
		
		baby_datum_head = (RoundImageView) findViewById(R.id.baby_datum_head);
		baby_datum_list = (MyListView) findViewById(R.id.baby_datum_list);
		baby_datum_name = (TextView) findViewById(R.id.baby_datum_name);
		baby_datum_gender_img = (ImageView) findViewById(R.id.baby_datum_gender_img);
		baby_datum_intro = (TextView) findViewById(R.id.baby_datum_intro);
		baby_datum_toschool = (TextView) findViewById(R.id.baby_datum_toschool);
		baby_datum_kemu = (TextView) findViewById(R.id.baby_datum_kemu);
		baby_datum_present = (TextView) findViewById(R.id.baby_datum_present);
		baby_datum_rl = (RelativeLayout) findViewById(R.id.baby_datum_rl);
		class_record_relative = (RelativeLayout) findViewById(R.id.class_record_relative);//消课记录
		course_relative = (RelativeLayout) findViewById(R.id.course_relative);//课程
		timetable_relative = (RelativeLayout) findViewById(R.id.timetable_relative);//课表

		vp_childrenData = (ViewPager) findViewById(R.id.vp_childrenData);//vp
		iv_course = (ImageView) findViewById(R.id.iv_course);
		iv_timetable = (ImageView) findViewById(R.id.iv_timetable);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		
		iv_expense_slideLine = (ImageView) findViewById(R.id.iv_expense_slideLine);
		iv_timetable_slideLine = (ImageView) findViewById(R.id.iv_timetable_slideLine);
		iv_course_slideLine = (ImageView) findViewById(R.id.iv_course_slideLine);
		
		// One dialog serves both the details task and the enrolled-course task; each shows it in
		// beforeTask and dismisses it in afterTask.
		if(dialog==null){
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍候...");
			dialog.setCanceledOnTouchOutside(false);
		}

		fm = getSupportFragmentManager();

		// The details request is sent only for a child with a non-blank uuid. The header below is
		// drawn right away from the intent data, so it shows before any reply arrives.
		if (StringUtils.isNotBlank(child.getUuid())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("clientType", "1");
            params.put("userUuid", userUuid);
            params.put("uuid", child.getUuid());

            initTask();
            asynTask.execute(params);
        }
		
		baby_datum_name.setText(child.getName());//姓名
		
		String age_str = getResources().getString(R.string.baby_datum_age);//年龄
		int age = DateUtil.getYear(child.getBirthday());
		String ageStr = String.format(age_str, age+"");
		
		baby_datum_intro.setText(child.getDescription());//宣言
		baby_datum_toschool.setText(child.getSchool());//学校
		
        String imgUrl = child.getIconURL();
        
        if (StringUtils.isNotBlank(imgUrl)) {
        	if(imgUrl.substring(0, 1).equals("h")){
        		Picasso.with(MyBabyDatumActivity.this)
				.load(StringUtils.thumbUrl_145(imgUrl))
				.placeholder(R.drawable.head_failed)
				.error(R.drawable.head_failed)
				.into(baby_datum_head);
        	}else{
        		//本地图片
        		Picasso.with(MyBabyDatumActivity.this)
				.load(new File(imgUrl))
				.resize(180, 180).centerCrop()
				.placeholder(R.drawable.head_failed)
				.error(R.drawable.head_failed)
				.into(baby_datum_head);
        	}
        } else {
            baby_datum_head.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
        }
		
		//设置性别
        int sex = child.getSex();
        if (sex == 1) {
            baby_datum_gender_img.setImageDrawable(getResources().getDrawable(R.drawable.boy));

            baby_datum_gender_img.setVisibility(View.VISIBLE);
        } else if (sex == 2) {
            baby_datum_gender_img.setImageDrawable(getResources().getDrawable(R.drawable.girl));

            baby_datum_gender_img.setVisibility(View.VISIBLE);
        }

		adapter = new MyBabyDatumAdapter(coursesList);
		baby_datum_list.setAdapter(adapter);
        
		// Each page is inflated once with no parent. The same View objects are kept for the life
		// of the screen, so initView and initExpenseView look up their children inside these
		// instances.
		courseView = View.inflate(this, R.layout.activity_course, null);
		courseConditionView = View.inflate(this, R.layout.activity_item_course, null);
		expenseView = View.inflate(this, R.layout.activity_expense, null);
		
		iv_no_over = (TextView) courseConditionView.findViewById(R.id.iv_no_over);
		iv_over = (TextView) courseConditionView.findViewById(R.id.iv_over);

		viewLists.add(courseView);
		viewLists.add(courseConditionView);
		viewLists.add(expenseView);
		MyViewPagerAdapter myViewPagerAdapter = null;
		if (myViewPagerAdapter == null) {
			myViewPagerAdapter = new MyViewPagerAdapter(viewLists);
			vp_childrenData.setAdapter(myViewPagerAdapter);
		} else {
			myViewPagerAdapter.notifyDataSetChanged();
		}

		// The page-change listener is attached only after this point, so the first page is loaded
		// and highlighted directly here instead of through onPageSelected.
		initData();
		initView(courseView);
		selectedPage(0);
		
		vp_childrenData.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectedPage(position);
				
				switch(position) {
				case 0:
					initData();
					initView(courseView);
					break;
				case 1:

					// These click listeners are attached only when page 1 is selected. Both open
					// TimetableActivity with the child and its uuid; the "course" extra is 0 for
					// iv_no_over and 1 for iv_over.
					iv_no_over.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent timetableIntent = new Intent(MyBabyDatumActivity.this,
									TimetableActivity.class);
							bundle.putSerializable("child", child);
							timetableIntent.putExtra("uuid", child.getUuid());
							timetableIntent.putExtra("course", 0);
							timetableIntent.putExtras(bundle);
							startActivity(timetableIntent);
						}
					});
					
					iv_over.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent timetableIntent = new Intent(MyBabyDatumActivity.this,
									TimetableActivity.class);
							bundle.putSerializable("child", child);
							timetableIntent.putExtra("uuid", child.getUuid());
							timetableIntent.putExtra("course", 1);
							timetableIntent.putExtras(bundle);
							startActivity(timetableIntent);
						}
					});
					break;
				case 2:
					// Order matters. initExpenseView binds the empty and data layouts that
					// expenseHandler toggles. initExpenseData starts the request and looks up
					// mPullRefreshListView. initRefresh then sets that list's refresh listener and
					// adapter, so it must come last.
					initExpenseView(expenseView);
					initExpenseData();
					initRefresh();
					break;
				}	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * 显示进度条
	 */
	protected void showDialog() {
		// Null-guarded, although findViews always creates the dialog before any task can call
		// this.
		if (dialog != null) {
			dialog.show();
		}
	}
	/**
	 * 关闭进度条
	 */
	protected void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * toast提示
	 * @param val
	 */
	public void showToast(Context context,String val){
		Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 孩子信息异步
	 */
	private void initTask() {
		// beforeTask shows the dialog. In afterTask, a blank result gives a toast and closes the
		// dialog. A "code" of 1 rebuilds the course list and may refresh the profile; any other
		// code only closes the dialog. JSON errors are caught and printed.
		asynTask = new NetAsynTask("student_details_ident", "http://www.school-app.example:8801/AppSvr/StudentDetails/", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				showDialog();
			}
			
			@Override
			public void afterTask(String result) {
				if(StringUtils.isBlank(result)){
					showToast(MyBabyDatumActivity.this, "连接服务器出错");
					dismissDialog();
					return;
				}else{
					try {
						JSONObject jsonData = new JSONObject(result);
						int code = jsonData.getInt("code");
						//1请求成功
						if(code == 1){
							//拿到课程信息
							JSONArray courses = jsonData.getJSONArray("courses");
							// Each reply replaces the courses, so a reload from onRestart shows
							// them once.
							coursesList.clear();
							// Entries are read in order; each needs "course", "organization",
							// "totalHours" and "beenHours", and getString or getInt throws
							// JSONException when a key is missing.
							if(courses != null && courses.length() > 0){
								for(int i = 0; i < courses.length(); i++){
									//拿到每门课程的数据
									JSONObject cour = courses.getJSONObject(i);
									CourseInfo cousInfo = new CourseInfo();
									//拿到课程、机构、总课时、已上课时
									String course = cour.getString("course");
									String organization = cour.getString("organization");
									int totalHours = cour.getInt("totalHours");
									int beenHours = cour.getInt("beenHours");
									cousInfo.setCourse(course);
									cousInfo.setOrganization(organization);
									cousInfo.setTotalClass(totalHours);
									cousInfo.setBeenClass(beenHours);
									coursesList.add(cousInfo);
								}
								adapter.notifyDataSetChanged();
							}
                            // The profile fields are applied only while the modify flag is set,
                            // that is, on a reload triggered from onRestart. The first load after
                            // findViews cleared the flag keeps the intent's data.
                            if (sp_config.getBoolean("modify", false)) {
                                String childName = jsonData.getString("name");
                                String childiconURL = jsonData.getString("iconURL");
                                String childbirthday = jsonData.getString("birthday");
                                int childsex = jsonData.getInt("sex");
                                String school = jsonData.getString("school");
                                String description = jsonData.getString("description");

                                child.setName(childName);
                                child.setIconURL(childiconURL);
                                child.setBirthday(childbirthday);
                                child.setSex(childsex);
                                child.setSchool(school);
                                child.setDescription(description);

                                // The header is redrawn through handler. The flag is then cleared,
                                // so the next onRestart reloads only if the flag has been set to
                                // true again.
                                handler.sendEmptyMessage(0);

                                Editor editor = sp_config.edit();
                                editor.putBoolean("modify", false);
                                editor.commit();
                            }
						}
						dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * 页面监听
	 */
	private void setListener() {
		// One listener instance serves every clickable area and dispatches on the view id.
		BabyDatumListener listener = new BabyDatumListener();
		backButton.setOnClickListener(listener);
		class_record_relative.setOnClickListener(listener);
		baby_datum_rl.setOnClickListener(listener);
		course_relative.setOnClickListener(listener);
		timetable_relative.setOnClickListener(listener);
		
		baby_datum_head.setOnClickListener(listener);
		class_record_relative.setOnClickListener(listener);//消课记录
		course_relative.setOnClickListener(listener);//课程
		timetable_relative.setOnClickListener(listener);
	}
	
	/**
	 * A head tap opens ImageShowActivity with the raw icon URL under "img_show", but only when
	 * that URL is non-blank. A tap on the profile area opens ModifyBabyInfoActivity with child
	 * under "childInfo" plus number. The three tab areas move the pager to pages 0, 1 and 2, and
	 * the back button finishes the activity.
	 */
	class BabyDatumListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch(v.getId()){
			case R.id.baby_datum_head:
				if (child != null) {
		                String headUrl = child.getIconURL();
		                if (StringUtils.isNotBlank(headUrl)) {
		                    Intent headImg = new Intent(MyBabyDatumActivity.this, ImageShowActivity.class);
		                    Bundle headBundle = new Bundle();
		                    headBundle.putString("img_show", headUrl);
		                    headImg.putExtras(headBundle);
		                    startActivity(headImg);
		                }
	            }
				break;
			case R.id.baby_datum_rl:
				Intent modifyintent = new Intent(MyBabyDatumActivity.this,ModifyBabyInfoActivity.class);
				bundle.putSerializable("childInfo", child);
				bundle.putInt("number", number);
				modifyintent.putExtras(bundle);
				startActivity(modifyintent);
				break;
			case R.id.course_relative:
				// Changing the pager item goes through the page-change listener, so the tab is
				// highlighted and its page reloaded just as with a swipe.
				vp_childrenData.setCurrentItem(0);
				break;
			case R.id.timetable_relative:
				vp_childrenData.setCurrentItem(1);
				break;
			case R.id.class_record_relative:
				vp_childrenData.setCurrentItem(2);
				break;
			case R.id.backButton:
				MyBabyDatumActivity.this.finish();
				break;
			}
		}
	}
	
	// ViewPager是google SDK中自带的一个附加包的一个类，可以用来实现屏幕间的切换。
	class MyViewPagerAdapter extends PagerAdapter {
		List<View> viewLists;

		public MyViewPagerAdapter(List<View> lists) {
			this.viewLists = lists;// 构造方法，参数是页卡
		}

		@Override
		public int getCount() {
			return viewLists.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}
	}
	
	/**
	 * Starts each call with a new empty list so repeated visits to page 0 do not accumulate
	 * courses. The request is sent only when YzConstant.respParentInfoPack is non-null; otherwise
	 * the list stays empty.
	 */
	private void initData(){
		mCourseDatas = new ArrayList<EnCourseInfoBean>();
		
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		if (YzConstant.respParentInfoPack != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", child.getUuid());
			
			initEnCourseTask();
			asynTaskCourse.execute(params);
		}
	}
	
	/**
	 * Builds a new CourseAdapter each call and binds it to the page's list. The enrolled-course
	 * callback notifies courseAdapter and may toggle the layouts found here, so callers run this
	 * right after initData starts the request.
	 */
	private void initView(View view) {
		mCourseLv = (ListView) view.findViewById(R.id.lv_course);
		empty_data_layout = (RelativeLayout) view.findViewById(R.id.empty_data_layout);
		course_data_layout = (RelativeLayout) view.findViewById(R.id.course_data_layout);

		courseAdapter = new CourseAdapter();
		mCourseLv.setAdapter(courseAdapter);
	}
	
	/**
	 * 课程异步任务EnrolledCourses
	 */
	private void initEnCourseTask() {
		// A code-1 reply appends one EnCourseInfoBean per "courses" entry to mCourseDatas and
		// refreshes the adapter. An empty array instead posts to courseHandler, which shows the
		// empty layout. A blank result toasts through the application context and closes the
		// dialog.
		asynTaskCourse = new NetAsynTask("Enrolled_Courses", "http://www.school-app.example:8801/AppSvr/EnrolledCourses/", new NetTaskCallback() {
					
					@Override
					public void beforeTask() {
						showDialog();
					}
					
					@Override
					public void afterTask(String result) {
						if(StringUtils.isBlank(result)){
							Utils.toast(YzApplication.getApplication(), "服务器连接出错");
							dismissDialog();
							return;
						}else{
							try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								
								JSONArray jsonArray = jsonObject.getJSONArray("courses");
								// getJSONArray throws when "courses" is absent; the catch below
								// then prints the error.
								if(jsonArray.length() > 0){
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
									
									courseAdapter.notifyDataSetChanged();
									
								}else{
									courseHandler.sendEmptyMessage(0);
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
	
	class CourseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The null checks keep the adapter usable whether or not a course list is set.
			return mCourseDatas != null ? mCourseDatas.size() : 0;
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
			// The row's TextViews are looked up once, when the row is inflated, and kept in the
			// tag. Recycled rows reuse them.
			ViewHoider hoider;
			if (convertView == null) {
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
			hoider.tv_class_been.setText("已上课时：" + enCourseInfoBean.getBeenHours());
			// Remaining hours are the total minus the hours already taken: a total of 40 with 12
			// taken shows "剩余课时：28".
			hoider.tv_class_remain.setText("剩余课时：" + (enCourseInfoBean.getTotalHours() - enCourseInfoBean.getBeenHours()));
			hoider.tv_class_total.setText("总课时：" + enCourseInfoBean.getTotalHours());
			hoider.tv_course.setText(enCourseInfoBean.getName());
			hoider.tv_course_hours.setText(enCourseInfoBean.getLength() + "分钟/课时");
			hoider.tv_organization.setText(enCourseInfoBean.getOrgName());
			// The per-class-hour cost is wrapped in full-width parentheses, so a cost of 150 shows
			// "（150元/课时）".
			hoider.tv_course_price.setText("（" + enCourseInfoBean.getCost() + "元/课时" + "）");
			// Method 1 and method 2 each set their own label; any other value leaves the TextView
			// untouched.
			if(enCourseInfoBean.getMethod() == 1){
				hoider.tv_course_method.setText("一对一");
			}else if(enCourseInfoBean.getMethod() == 2){
				hoider.tv_course_method.setText("一对多");
			}
			return convertView;
		}
	}
	
	/**
	 * Row view cache for CourseAdapter, stored as each row's tag.
	 */
	class ViewHoider {
		private TextView tv_organization;
		private TextView tv_course;
		private TextView tv_class_been;
		private TextView tv_class_remain;
		private TextView tv_class_total;
		private TextView tv_course_price;
		private TextView tv_course_hours;
		private TextView tv_course_method;
	}
	
	
	/**
	 * Rows come from the CourseInfo entries built by the details callback. The list is the
	 * activity's coursesList, so that callback's clear and refill show up after
	 * notifyDataSetChanged.
	 */
	class MyBabyDatumAdapter extends BaseAdapter{
		private List<CourseInfo> courseList;

		public MyBabyDatumAdapter(List<CourseInfo> courseList) {
			this.courseList = courseList;
		}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				// Inflating against the parent without attaching applies the row layout's own
				// layout params inside the list.
				convertView = LayoutInflater.from(MyBabyDatumActivity.this).inflate(R.layout.baby_datum_item, parent, false);
				holder.baby_course_name = (TextView) convertView.findViewById(R.id.baby_course_name);
				holder.baby_course_hours = (TextView) convertView.findViewById(R.id.baby_course_hours);
				holder.baby_org_name = (TextView) convertView.findViewById(R.id.baby_org_name);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			CourseInfo info = courseList.get(position);
			holder.baby_course_name.setText(info.getCourse());
			
			String text = getResources().getString(R.string.baby_course_hours);
			// Taken and remaining hours go into the format string as two string arguments: 5 taken
			// of 20 gives "5" and "15".
			int shengyu = info.getTotalClass()-info.getBeenClass();
			String showText = String.format(text, info.getBeenClass()+"",shengyu+"");
			holder.baby_course_hours.setText(showText);
			
			holder.baby_org_name.setText(info.getOrganization());
			return convertView;
		}

		/**
		 * Row view cache for this adapter only; inside MyBabyDatumAdapter this nested class hides
		 * the activity-level ViewHolder.
		 */
		class ViewHolder {
			TextView baby_org_name;
			TextView baby_course_name;
			TextView baby_course_hours;
		}
	}
	
	/**
	 * The empty layout shares its id with the course page's, but because it is looked up inside
	 * the expense view, it is a separate view.
	 */
	private void initExpenseView(View view) {
		empty_expense_data_layout = (RelativeLayout) view.findViewById(R.id.empty_data_layout);
		expense_data_layout = (RelativeLayout) view.findViewById(R.id.expense_data_layout);
	}

	private PullToRefreshListView mPullRefreshListView;
	private ExpenseListViewAdapter expenseAdapter;
	private List<PurchRecordBean> purchRecords;
	private NetAsynTask expenseAsynTask;
	
	/**
	 * Mode BOTH enables both gestures: pulling down reloads from offset 0, and pulling up asks for
	 * the next COUNT records. Each call also builds a new adapter that reads purchRecords.
	 */
	private void initRefresh(){
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down clears the shown records, requests from index 0 with a new task and
                // resets begin, so the next pull-up asks for index 20.
                purchRecords.clear();
                params.put("index_begin", 0);
                initPurchRecordTask();
                expenseAsynTask.execute(params);
                begin = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // begin moves forward before the request, so successive pull-ups ask for 20, 40,
                // 60 and so on, with index_count fixed at COUNT.
                begin += COUNT;
                params.remove("index_begin");
                params.put("index_begin", begin);
                initPurchRecordTask();
                expenseAsynTask.execute(params);
            }
        });
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
       
        expenseAdapter = new ExpenseListViewAdapter();
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(expenseAdapter);        
	}
	
	/**
	 * Rebuilds the record list and the shared params map for the first page, with index_begin 0
	 * and index_count COUNT. The request is sent only when YzConstant.respParentInfoPack is
	 * non-null.
	 */
	private void initExpenseData() {
		
		purchRecords = new ArrayList<PurchRecordBean>();
		
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		if (YzConstant.respParentInfoPack != null) {
			params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", child.getUuid());
			params.put("index_begin", 0);
			params.put("index_count", COUNT);
			initPurchRecordTask();
			expenseAsynTask.execute(params);
		}
		
		// Found here rather than in initExpenseView. initRefresh, which runs next, and the
		// purchase callback both use this field.
		mPullRefreshListView = (PullToRefreshListView) expenseView.findViewById(R.id.plv_expense_container);
		mPullRefreshListView.setOnItemClickListener(this);
	}
	/**
	 * Offset of the most recently requested purchase-record page; the pull handlers update it.
	 */
	private int begin = 0;
	/**
	 * Reads the purchRecords field on every call, so after a reset it shows the current list
	 * instead of a stale one.
	 */
	class ExpenseListViewAdapter extends BaseAdapter{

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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView	= View.inflate(MyBabyDatumActivity.this, R.layout.item_expense, null);
				holder.expense_tv_class = (TextView) convertView.findViewById(R.id.expense_tv_class);
				holder.expense_tv_time = (TextView) convertView.findViewById(R.id.expense_tv_time);
				holder.expense_tv_school = (TextView) convertView.findViewById(R.id.expense_tv_school);
				holder.expense_tv_amount = (TextView) convertView.findViewById(R.id.expense_tv_amount);
				holder.expense_tv_price = (TextView) convertView.findViewById(R.id.expense_tv_price);
				holder.expense_tv_amount_buy = (TextView)convertView.findViewById(R.id.expense_tv_amount_buy);
                holder.expense_tv_amount_check = (TextView)convertView.findViewById(R.id.expense_tv_amount_check);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.expense_tv_class.setText(recordBean.getCourse());
			// A time of 0 leaves the time text unset. Any other value is formatted as "yyyy-MM-dd
			// HH:mm" by DateUtil.formatTimeToDateString.
			if (recordBean.getTime() != 0) {
				holder.expense_tv_time.setText(DateUtil.formatTimeToDateString(recordBean.getTime(), "yyyy-MM-dd HH:mm"));
			}
			holder.expense_tv_school.setText(recordBean.getOrg());
			holder.expense_tv_amount.setText("累计购买" +String.valueOf(recordBean.getTotalHours()) + "课时");
			// When thisHours is 0, the check label is shown and the purchase line hidden.
			// Otherwise the purchase line is shown, for example "本次购买10课时" for 10 hours.
			if(recordBean.getThisHours() == 0){
			    holder.expense_tv_amount_check.setVisibility(View.VISIBLE);
			    holder.expense_tv_amount_buy.setVisibility(View.GONE);
			}else{
			    holder.expense_tv_amount_check.setVisibility(View.GONE);
                holder.expense_tv_amount_buy.setVisibility(View.VISIBLE);
			    holder.expense_tv_amount_buy.setText("本次购买" +recordBean.getThisHours() + "课时");
			}
            holder.expense_tv_price.setText(String.valueOf(recordBean.getCost()) + "元/课时");
			return convertView;
		}
	}
	
	/**
     * 消费记录异步任务Child_Purch_Record
     */
    private void initPurchRecordTask() {
        // beforeTask does nothing here, so purchase requests show no dialog. On code 1, the
        // "records" entries are parsed into a temporary list and appended. The adapter is
        // refreshed and the refresh indicator ended, and if the combined list is still empty,
        // expenseHandler shows the empty layout.
        expenseAsynTask = new NetAsynTask("Child_Purch_Record", "http://www.school-app.example:8801/AppSvr/ChildPurchRecord/",
                new NetTaskCallback() {
                    @Override
                    public void beforeTask() {
                    }
                    @Override
                    public void afterTask(String result) {
                        if(StringUtils.isBlank(result)){
                        	Utils.toast(YzApplication.getApplication(), "服务器连接出错");		
                        }else{
                        	try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                            	List<PurchRecordBean> newPurchRecords = new ArrayList<PurchRecordBean>();
                                JSONArray jsonArray = jsonObject.getJSONArray("records");
                                if (jsonArray.length() > 0) {
                                	for (int i = 0; i < jsonArray.length(); i++) {
                                		JSONObject subject = jsonArray.getJSONObject(i);
                                        PurchRecordBean purchRecord = new PurchRecordBean();
                                        String org = subject.getString("org");
                                        String course = subject.getString("course");
                                        String capacity = subject.getString("capacity");
                                        int cost = subject.getInt("cost");
                                        int thisHours = subject.getInt("thisHours");
                                        int totalHours = subject.getInt("totalHours");
                                        int time = subject.getInt("time");
                                        String remark = subject.getString("remark");
                                        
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
                                	    //如果得到的购课记录条数为零，提示用户无更多
                                	    Toast.makeText(YzApplication.getApplication(), "暂无更多购课记录", Toast.LENGTH_SHORT).show();
                                	}
                                	
                                	// Appending rather than replacing lets pulled-up pages pile up
                                	// below earlier ones; only a pull-down or initExpenseData
                                	// starts from an empty list.
                                	purchRecords.addAll(newPurchRecords);
                                }
                                expenseAdapter.notifyDataSetChanged();
                                // Ends the pull-to-refresh indicator so the list leaves its
                                // refreshing state.
                                mPullRefreshListView.onRefreshComplete();
                                
                                if (purchRecords.size() == 0) {
    						expenseHandler.sendEmptyMessage(0);
                                }
                            }
                            
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        }
                    }
                });
	}
    
    /**
     * mPullRefreshListView条目点击事件监听
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// The position is shifted by one before indexing, so a tap reported at position 1 opens
    	// purchRecords.get(0).
    	PurchRecordBean purchRecordBean = purchRecords.get(position-1);
    	Intent intent = new Intent(this,ExpenseRemarkActivity.class);
    	String remark = purchRecords.get(position-1).getRemark();
    	Bundle bundle=new Bundle();
    	bundle.putSerializable("purchRecord", purchRecordBean);
    	// The remark travels twice: as the "remark" string extra and inside the serialized record.
    	intent.putExtra("remark", remark);
    	intent.putExtras(bundle);
    	startActivity(intent);
	}
	
	/**
	 * Row view cache for ExpenseListViewAdapter, kept in each row's tag.
	 */
	class ViewHolder{
		TextView expense_tv_class;
		TextView expense_tv_time ;
		TextView expense_tv_school ;
		TextView expense_tv_amount ;
		TextView expense_tv_mode_normal;
		TextView expense_tv_mode_arrearage;
		TextView expense_tv_price;
		TextView expense_tv_amount_buy;
		TextView expense_tv_amount_check;
	}
	/**
	 * 课程的Handler
	 */
	private Handler courseHandler = new Handler(){
		// Swaps the course page to its empty layout. The layouts come from initView, which runs
		// before any enrolled-course reply is handled.
		public void handleMessage(Message msg) {
			empty_data_layout.setVisibility(View.VISIBLE);
			course_data_layout.setVisibility(View.GONE);
		};
	};
	/**
	 * 消费历史记录的Handler
	 */
	private Handler expenseHandler = new Handler(){
		// Swaps the expense page to its empty layout, using the views bound by initExpenseView
		// before the first purchase request.
		public void handleMessage(Message msg) {
			empty_expense_data_layout.setVisibility(View.VISIBLE);
			expense_data_layout.setVisibility(View.GONE);
		};
	};
}
