/*
 * Runs the parent's message home screen. On every resume it looks up views, attaches click
 * listeners and starts HTTP requests for parent info, banner adverts, organisation news, leave and
 * attendance notices, arrears and organisation replies, plus a version check when a preference
 * flag asks for it. Each init method builds a request into the shared asynTask field, and the
 * caller must execute it right away, before another init method replaces it. Network callbacks
 * store their results in fields and post integer codes to handler or dongHandler. Those handlers
 * run on the main thread and update the badges, the banner and the news list, using read markers
 * kept in the userInfo preferences.
 */
package com.norratec.yizhijiaoyu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.activity.ExpenseAct;
import com.norratec.yizhijiaoyu.activity.FeedbackMessageAct;
import com.norratec.yizhijiaoyu.activity.FeedbackMsgAct;
import com.norratec.yizhijiaoyu.activity.FindTeacherActivity;
import com.norratec.yizhijiaoyu.activity.GameActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongContentActivity;
import com.norratec.yizhijiaoyu.activity.MsgKaoqinActivity;
import com.norratec.yizhijiaoyu.activity.MsgTixingActivity;
import com.norratec.yizhijiaoyu.activity.MyChildActivity;
import com.norratec.yizhijiaoyu.activity.VideoLiveCourseAct;
import com.norratec.yizhijiaoyu.activity.WorkActivity;
import com.norratec.yizhijiaoyu.entity.CheckUpdate;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.FeedbackInfo;
import com.norratec.yizhijiaoyu.entity.ImageInfo;
import com.norratec.yizhijiaoyu.entity.MsgContent;
import com.norratec.yizhijiaoyu.entity.PrOweInfo;
import com.norratec.yizhijiaoyu.entity.RespBossOrgFeedbacksPack;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetManager;
import com.norratec.yizhijiaoyu.utils.NetTool;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.MyListView;
import com.norratec.yizhijiaoyu.widget.RoundImageView;
import com.norratec.yizhijiaoyu.widget.ViewPagerAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
@Instrumented
public class FragmentMsg extends Fragment {

	private RadioGroup msg_radio;
	private RoundImageView msg_redPoint;
	private RelativeLayout msg_tixing_linear;
	private ImageView is_new_tixing;
	private RelativeLayout msg_huodong_linear;
	private RelativeLayout msg_paike_linear;
	private RelativeLayout work_msg_linear;
	private RelativeLayout msg_qingjia_linear;
	private RelativeLayout my_teacher_linear;
	private RelativeLayout child_schedule_linear;
	private RelativeLayout child_course_linear;
	private RelativeLayout purchase_records_linear;
	private RelativeLayout rl_Game;
	private LinearLayout rl_viewPager;
	private LinearLayout chat_permissionsLL;//个人对话权限
	private ImageView iv;
	private ImageView is_new_child_schedule;
	private ImageView is_new_course_change;
	private ImageView is_new_kaoqin_msg;
	private ImageView is_new_dongtai_img;
	private RelativeLayout view_pageRl;

	private RoundImageView msg_tixing_icon;
	private RoundImageView msg_huodong_icon;

	/**
	 * Holds the last value read from the is_NEW_tixing preference when code 6 is handled.
	 */
	private boolean is_see_tixing = false;
	boolean isRead = false;
	View layout;
	/**
	 * Progress dialog created at most once per fragment instance in onCreateView. The news request
	 * shows it in beforeTask, and both that callback and dongHandler dismiss it.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the most recently built network request. Every init method overwrites it, so building
	 * a request and executing it must stay adjacent. Building a second request in between would
	 * make the pending execute call run the second one.
	 */
	private NetAsynTask asynTask;
	/**
	 * Both are read in onCreateView. The userInfo preferences hold the user id, the test flag, the
	 * update flag and every read marker the badges compare against.
	 */
	private SharedPreferences sp,sp_config;
	/**
	 * Organisation ids taken from the cached parent info in init. They decide whether the news
	 * list is fetched directly.
	 */
	private List<Integer> org;
	/**
	 * Organisation ids used to add push tags and sent as the deviceToke parameter. The cached
	 * parent info seeds it in findViews, and the parent info response replaces it.
	 */
	private List<Integer> orgList = new ArrayList<Integer>();// 机构id集
	/**
	 * News items bound to lv_data. init replaces it with an empty list, and the news callback
	 * appends to it and publishes it to YzConstant.msgContentList.
	 */
	private List<MsgContent> dongList;
	/**
	 * Ids of recent news, collected by initNewsTask. findViews recreates the list on each resume,
	 * so the ids from the previous round do not accumulate.
	 */
	private List<MsgContent> msgList = null;
	/**
	 * Replies taken from feedbackInfo when code 9 is handled. The child_schedule click uses their
	 * count to choose between the single-reply screen and the list screen.
	 */
	private List<FeedbackInfo> feedbacks;

	private DongTaiAdapter adapter;
	private PushAgent mPushAgent;
	private CheckUpdate checkUpdate;
	/**
	 * Scratch flag shared by the adapter's getView and dongHandler. Each caller rewrites it before
	 * reading it.
	 */
	private boolean hasNews;
	private RespBossOrgFeedbacksPack feedbackInfo; //机构回复信息

	private FragmentActivity activity;  //获得Activity

	private ViewPager mViewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private String imageUrl = "";
	private String titleName = "";
	private String content = "";
	private String icon = "";
	private String userUuid = "";
	/**
	 * Creation time of the last item in the leave notification response. Code 2 compares it with
	 * the stored is_new_course_change marker.
	 */
	private long new_course_change_times = 0;
	/**
	 * Creation time of the last item in the attendance response. Code 3 compares it with the
	 * stored is_new_kaoqin_msg marker.
	 */
	private long new_kaoqin_msg_times = 0;
	private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
	private ArrayList<String> sourceList = new ArrayList<String>();
	/**
	 * Recomputed on each code 9. It becomes true when any reply is newer than the stored view time
	 * for its organisation.
	 */
	private boolean isNotSeeBack = false; //是否有未查看的回复
	private MyListView lv_data;

	private Button mPreSelectedBt;
	protected int mLength;
	private TextView titleText;
	private TextView text_1;
	private boolean is_test = false;
	/**
	 * The slide timer's first tick only sets this flag. Nothing in the shown code sets it back to
	 * false, so only the first tick in the fragment instance's life leaves the banner page
	 * unchanged.
	 */
	private boolean vpFlag;
	/**
	 * Created by getTimerTask when the banner has images. onPause shuts it down and clears it.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Last per-organisation view time read while scanning replies for code 9.
	 */
	private long seeBackTime;
	/**
	 * Arrears rows. findViews recreates the list, and the arrears callback refills it. The tixing
	 * click passes it to the next screen.
	 */
	private List<PrOweInfo> oweList;
	private ListView msg_tixing_list;
	private ListView msg_dongtai_list;

	/**
	 * Main-thread handler for the network callbacks and the slide timer. Code 1 binds the banner,
	 * 2 and 3 set the notice badges, 5 and 6 follow the arrears result, 7 advances the banner, 8
	 * shows the update prompt and 9 sets the reply badge.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 1:
				if (imageList.size() > 0) {

					viewPagerAdapter = new ViewPagerAdapter(imageList, activity);
					mViewPager.setAdapter(viewPagerAdapter);
					// Starts far into the pager so swiping back also works. The indicator uses
					// position % imageList.size(): with 4 images the start item is 4000, and 4000
					// % 4 = 0, which marks the first dot.
					mViewPager.setCurrentItem(imageList.size() * 1000);
					view_pageRl.setVisibility(View.VISIBLE);
					// A new timer is started each time a non-empty banner list arrives. onPause is
					// where a running timer is stopped.
					getTimerTask();
				}else{
					view_pageRl.setVisibility(View.GONE);
				}				
				break;
			case 2:

				// A stored marker defaults to 0, so any positive server timestamp shows the badge
				// until a larger marker is saved. For example, a stored 1000 against a latest time
				// of 1500 shows the dot.
				long is_new_course_change_long = sp.getLong(
						"is_new_course_change", 0);

				if (new_course_change_times > is_new_course_change_long) {
					is_new_course_change.setVisibility(View.VISIBLE);
				} else {
					is_new_course_change.setVisibility(View.GONE);
				}

				break;
			case 3:
				// Same rule as code 2, applied to the attendance badge and its is_new_kaoqin_msg
				// marker.
				long is_new_kaoqin_msg_long = sp.getLong("is_new_kaoqin_msg", 0);

				if (new_kaoqin_msg_times > is_new_kaoqin_msg_long) {
					is_new_kaoqin_msg.setVisibility(View.VISIBLE);
				} else {
					is_new_kaoqin_msg.setVisibility(View.GONE);
				}
				break;
			case 4:
				int isNews = 0;
				if (msgList != null) {
					for (int i = 0; i < msgList.size(); i++) {
						MsgContent msg_c = msgList.get(i);
						boolean hasNews = sp.getBoolean("dongtai"
								+ String.valueOf(msg_c.getId()), true);
						if (hasNews) {
							isNews++;
							break;
						}
					}
				}
				break;
			case 5:
				// The arrears dot shows only when at least one arrears row exists and the red
				// preference is still false. An empty list or a set flag hides it.
				boolean red = sp.getBoolean("red", false);
				if(oweList.size()>0&&!red){
					is_new_tixing.setVisibility(View.VISIBLE);
				}else{
					is_new_tixing.setVisibility(View.GONE);
				}
				break;
			case 6:
				// Reached when the arrears response code is not 1.
				is_see_tixing = sp.getBoolean("is_NEW_tixing", false);
				if (is_see_tixing) {
					is_new_tixing.setVisibility(View.GONE);
				} else {
					is_new_tixing.setVisibility(View.GONE);
				}
				break;
			case 7:
				// Posted from the timer thread every 6 seconds. The page advances by one, so the
				// index keeps growing and the indicator shows it modulo the image count.
				if (!vpFlag) {
					vpFlag = true;
				} else {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
				break;
			case 8:
				// A blank version means no usable update info. The force flag from the server
				// chooses the dialog without a cancel button.
				if (checkUpdate != null && !StringUtils.isBlank(checkUpdate.getVersion())) { // 有新版本信息时弹出更新框
					if (checkUpdate.isForce()) {
						forceUpdateDialog(checkUpdate);
					} else {
						updateDialog(checkUpdate);
					}
				}
				break;
			case 9: //机构回复的提示显示
				isNotSeeBack = false;
				// For each reply, the scan stops at the first whose createTime is later than
				// seeBackMsgTime_<orgId>. For example, a reply from org 12 created at 1500 against
				// a stored 1000 lights the dot.
				feedbacks = feedbackInfo.getFeedbacks();
				if(feedbacks.size()>0){
					for (int i = 0; i < feedbacks.size(); i++) {
						FeedbackInfo feedback = feedbacks.get(i);
						seeBackTime = sp.getLong("seeBackMsgTime_"+feedback.getOrgId(), 0);
						long createTime = feedback.getCreateTime();
						if (createTime > seeBackTime) {
							isNotSeeBack = true;
							break;
						}

					}
					
					if (isNotSeeBack) {
						is_new_child_schedule.setVisibility(View.VISIBLE);
					} else {
						is_new_child_schedule.setVisibility(View.GONE);
					}

					// Cleared only when there is at least one reply. An empty reply list leaves
					// both the flag and the dot as they were.
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("isSendBack", false);
					edit.commit();
				}
				break;
			}

		};
	};
	private List<ImageView> imageViewList = new ArrayList<ImageView>();

	protected void installApk(File file) {
		// Hands the file to the package installer through ACTION_VIEW with the APK MIME type. The
		// download threads call this after the signature comparison passes.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 校验安装包与当前应用的包名和签名一致
	private boolean hasSameSignature(File file) {
		// Returns true only when the archive parses, both signature arrays exist, the archive's
		// package name equals the running app's, and the arrays are equal element by element in
		// order. A missing installed package returns false.
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || installed.signatures == null
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cached before the container check because the later lifecycle methods,
		// dialogs and adapters all use it.
		activity = getActivity();

		if(container == null){

			return null;
		}

		// Created only when absent, so a recreated view reuses the same progress dialog.
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getResources().getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
		}
		sp_config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// userUuid goes into every request. is_test decides whether the work_msg row opens the
		// video course or shows the permission notice.
		userUuid = sp.getString("userUuid", "");
		is_test = sp.getBoolean("is_test", false);
		LayoutInflater inflater2 = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false; the fragment manager attaches the returned view.
		layout = inflater2.inflate(R.layout.fragment_new_msg, container, false);
		lv_data = (MyListView) layout.findViewById(R.id.lv_data);
		lv_data.setFocusable(false);
		// The push agent is kept in a field because the tag threads started in findViews use it.
		mPushAgent = PushAgent.getInstance(activity);
		mPushAgent.onAppStart();
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// All setup runs on every resume, not once. findViews must come before setListener,
		// because the listeners attach to the views it looks up. init needs lv_data from
		// onCreateView, and each resume sends every request again.
		VdsAgent.onFragmentResume(this);
		findViews();
		setListener();
		init();
		initFeedNet();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果点击过公告，则将公告的已读信息更新
		dongHandler.sendEmptyMessage(1);
		super.onActivityResult(requestCode, resultCode, data);
		
	}

    /**
     * 消息回复
     */
	private void initFeedNet() {
		// Asks for replies across all organisations (orgId 0), first page of 20. initFeedMessage
		// must run before execute because it replaces asynTask.
		Map<String, Object> feedMap = new HashMap<String, Object>();
		feedMap.put("clientType", "1");
		feedMap.put("userUuid", userUuid);
		feedMap.put("orgId", 0);
		feedMap.put("userUuid", userUuid);
		feedMap.put("index_begin", 0);
		feedMap.put("index_count", 20);
		initFeedMessage(); //获取机构回复信息
		asynTask.execute(feedMap);
		
	}
	
	//机构通知的信息回复
	private void initFeedMessage() {
		// The Gson result is stored even when its code is not 1, but code 9 is posted only for
		// code 1. Malformed JSON is printed and ignored.
		asynTask = new NetAsynTask("feedback_msg_ident",
				"https://www.edu-server.example:8902/AppSvr/BossOrgFeedbacks/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {

						if (StringUtils.isBlank(result))
							return;
						try {
							Gson gson = new Gson();
							feedbackInfo = gson.fromJson(result, RespBossOrgFeedbacksPack.class);
							if (feedbackInfo.getCode() == 1) {
								handler.sendEmptyMessage(9);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onPause() {
		VdsAgent.onFragmentPause(this);
		// Stops the banner timer and clears the field, so the next non-empty banner response
		// starts a fresh executor.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		// Resets the update flag to -1, so the next findViews skips the version check unless
		// something sets the flag back to 1.
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(YzConstant.UPDATE, -1);
		edit.commit();
		super.onPause();
	}

	// 启动轮播定时器
	private void getTimerTask() {
		// The first tick comes 1 second after start. Ticks only post code 7, so the pager itself
		// is changed on the main thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 6,
				TimeUnit.SECONDS);// 每隔6秒钟切换一张图片
	}

	/**
	 * 更新提示框
	 * 
	 * @param checkUpdate
	 *            数据模型
	 */
	private void updateDialog(final CheckUpdate checkUpdate) {
		// The progress dialog is shown first and the update prompt is shown over it. Choosing to
		// update starts the download with this dialog as its progress display.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(activity.getResources().getString(R.string.downloading));
		pd.setCancelable(false);
		// 屏蔽搜索键
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		// pd is a non-null ProgressDialog, so the instanceof test is true and the dialog is shown
		// through VdsAgent.
		if (!(pd instanceof ProgressDialog)) {
			pd.show();
		} else {
			VdsAgent.showDialog(pd);
		}
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.isNew_version) + "(" + checkUpdate.getVersion() + ")");
		String log = checkUpdate.getChangeLog();
		// Double quotes become spaces and the two-character sequence backslash-n becomes a real
		// line break. For example, a\nb is shown as a and b on separate lines.
		log = log.replace("\"", " "); // 将双引号替换为空格
		log = log.replace("\\n", "\n"); // 将字面的\n转换为换行
		builder.setMessage(log);
		builder.setPositiveButton(activity.getResources().getString(R.string.to_update),new android.content.DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// Downloads on a new thread, then waits a second before the signature comparison.
				// Success installs, closes the progress dialog and runs the version check again. A
				// null file, a mismatch or an exception shows the prompt again.
				new Thread() {

					@Override
					public void run() {
						try {
							NetManager nm = new NetManager(activity);
							File file = nm.getFileFromServer(
									checkUpdate.getUrl(), pd, activity); // 这个下载需要耗时间：io操作
							sleep(1000);
							// 安装apk
							if (file != null && hasSameSignature(file)) {
								installApk(file);
								pd.dismiss(); // 结束掉进度条对话框
											getNetCheckUpdate();
										} else {
											// 校验不通过时回到主线程再弹一次更新框
											showUpdateDialogAgain(builder);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// 下载失败时同样回到主线程再弹一次更新框
										showUpdateDialogAgain(builder);
									}
								}
							}.start();
						}
					});
			builder.setNegativeButton(activity.getResources().getString(R.string.cancel),new android.content.DialogInterface.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					// Declining closes both dialogs, because the progress dialog was already shown
					// when the prompt appeared.
					dialog.dismiss(); // 不更新 关闭对话框
					pd.dismiss(); // 下载掉用户的时候那个进度条对话框也应该消失
				}
			});
			// Back or a touch outside closes the prompt as well; the progress dialog goes with it.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					pd.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			if (!(dialog instanceof AlertDialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog(dialog);
			}
		}

		/**
		 * 回到主线程再弹一次更新框
		 */
		private void showUpdateDialogAgain(final AlertDialog.Builder builder) {
			// Called from the download thread, so it posts to the UI thread to build and show the
			// dialog. The builder keeps the original buttons and listeners, so a retry repeats the
			// same download path.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog dialog = builder.create();
					if (!(dialog instanceof AlertDialog)) {
						dialog.show();
					} else {
						VdsAgent.showDialog(dialog);
					}
				}
			});
		}

		/**
		 * 更新提示框
		 * 
		 * @param checkUpdate
		 *            数据模型
		 */
		private void forceUpdateDialog(final CheckUpdate checkUpdate) {
			// Works like updateDialog but offers no cancel button. The prompt is also not
			// cancelable and swallows the search key, so the only way out is to update. A failed
			// or mismatched download shows the prompt again.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage(activity.getResources().getString(R.string.downloading));
			pd.setCancelable(false);
			// 屏蔽搜索键
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			if (!(pd instanceof ProgressDialog)) {
				pd.show();
			} else {
				VdsAgent.showDialog(pd);
			}
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.isNew_version) + "(" + checkUpdate.getVersion() + ")");
			String log = checkUpdate.getChangeLog();
			log = log.replace("\"", " "); // 将双引号替换为空格
			log = log.replace("\\n", "\n"); // 将字面的\n转换为换行
			builder.setMessage(log);
			builder.setPositiveButton(activity.getResources().getString(R.string.to_update),new android.content.DialogInterface.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					new Thread() {

						@Override
						public void run() {
							try {
								NetManager nm = new NetManager(activity);
								File file = nm.getFileFromServer(
										checkUpdate.getUrl(), pd, activity); // 这个下载需要耗时间：io操作
								sleep(1000);
								// 安装apk
								if (file != null && hasSameSignature(file)) {
									installApk(file);
									pd.dismiss(); // 结束掉进度条对话框
												  getNetCheckUpdate();
												  } else {
													  // 校验不通过时回到主线程再弹一次更新框
													  showUpdateDialogAgain(builder);
												  }
											} catch (Exception e) {
												// 下载失败时同样回到主线程再弹一次更新框
												showUpdateDialogAgain(builder);
											}
										}
									}.start();
					            }
					        });
							builder.setCancelable(false);
							// 屏蔽搜索键
							builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {

									if (keyCode == KeyEvent.KEYCODE_SEARCH) {
										return true;
									}
									return false;
								}
							});
							AlertDialog dialog = builder.create();
							if (!(dialog instanceof AlertDialog)) {
								dialog.show();
							} else {
								VdsAgent.showDialog(dialog);
							}
						}

						
						private void findViews() {
							// A value of 1 starts the version check. onPause writes -1, so the
							// check runs again only if the flag is set back to 1.
							int update = sp.getInt(YzConstant.UPDATE, -1);
							if(update==1){
								getNetCheckUpdate();
							}
							// Fresh lists on each resume, so ids and arrears from earlier rounds
							// are not mixed with new results.
							msgList = new ArrayList<MsgContent>();
							if(YzConstant.respParentInfoPack!=null){
								orgList = YzConstant.respParentInfoPack.getOrgList();
							}
							oweList = new ArrayList<PrOweInfo>();
							Map<String, Object> pamap = new HashMap<String, Object>();
							pamap.put("clientType", "1");
							pamap.put("userUuid", userUuid);
							// The parent info request is built and executed at once. Its callback
							// chains the banner and news-count requests.
							initParentInfoTask();
							asynTask.execute(pamap);
							// Most views are looked up through the host activity, so this must run
							// after the fragment's view is attached. msg_redPoint,
							// chat_permissionsLL and view_pageRl come from the inflated layout.
							titleText = (TextView) getActivity().findViewById(R.id.titleText);
							titleText.setText(activity.getResources().getString(R.string.bottom_item_one));
							msg_tixing_linear = (RelativeLayout) getActivity().findViewById(
									R.id.msg_tixing_linear);
							is_new_tixing = (ImageView) getActivity().findViewById(
									R.id.is_new_tixing);
							msg_huodong_linear = (RelativeLayout) getActivity()
									.findViewById(R.id.msg_huodong_linear);
							msg_paike_linear = (RelativeLayout) getActivity().findViewById(
									R.id.msg_paike_linear);
							work_msg_linear = (RelativeLayout) getActivity().findViewById(
									R.id.work_msg_linear);
							is_new_kaoqin_msg = (ImageView) getActivity().findViewById(
									R.id.is_new_kaoqin_msg);
							msg_qingjia_linear = (RelativeLayout) getActivity().findViewById(
									R.id.msg_qingjia_linear);
							is_new_course_change = (ImageView) getActivity().findViewById(
									R.id.is_new_course_change);
							msg_redPoint = (RoundImageView) layout
									.findViewById(R.id.msg_redPoint);
					
							my_teacher_linear = (RelativeLayout) getActivity().findViewById(
									R.id.my_teacher_linear);
							child_schedule_linear = (RelativeLayout) getActivity()
									.findViewById(R.id.child_schedule_linear);
							child_course_linear = (RelativeLayout) getActivity()
									.findViewById(R.id.child_course_linear);
							purchase_records_linear = (RelativeLayout) getActivity()
									.findViewById(R.id.purchase_records_linear);
							rl_Game = (RelativeLayout) getActivity()
									.findViewById(R.id.rl_Game);
							rl_viewPager = (LinearLayout) getActivity()
									.findViewById(R.id.rl_viewPager);
							mViewPager = (ViewPager) getActivity().findViewById(
									R.id.fragment_msg_share);
					
							is_new_child_schedule = (ImageView) getActivity().findViewById(
									R.id.is_new_child_schedule);
							
							// 会话权限提示
							chat_permissionsLL = (LinearLayout) layout
									.findViewById(R.id.chat_permissionsLL);
							view_pageRl = (RelativeLayout) layout
									.findViewById(R.id.view_pageRl);
					
							// 为每个机构添加推送标签
							if (orgList != null && orgList.size() > 0) {
								// One thread per organisation index. orgList is read inside each
								// thread when it runs, not when the thread is created.
								for (int j = 0; j < orgList.size(); j++) {
									InitTagManager initTagManager = new InitTagManager(j);
									initTagManager.start();
								}
							}
					
							// Both notice tasks get the user id and two "1" arguments, which
							// NetTool.get1 places in the request. Their results post codes 2 and
							// 3.
							MsgQingjiaTask msg_qingjia_task = new MsgQingjiaTask();
							msg_qingjia_task.execute(userUuid, "1", "1");
					
							MsgKaoqinTask msg_kaoqin_task = new MsgKaoqinTask();
							msg_kaoqin_task.execute(userUuid, "1", "1");
							Map<String, Object> owesMap = new HashMap<String, Object>();
							owesMap.put("clientType", "1");
							owesMap.put("userUuid", userUuid);
							// The arrears request goes last, after the other requests have already
							// been started.
							initArrearsTask();
							asynTask.execute(owesMap);
						}

						/**
						 * Only forwards the change to VdsAgent.
						 */
						class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

								
							@Override
									@Instrumented
							public void onCheckedChanged(RadioGroup group, int checkedId) {
									VdsAgent.onCheckedChanged(this,group,checkedId);}
					    }

							/**
							 * Adds the organisation id at index, as a decimal string, as a push
							 * tag. The outcome is only printed, and exceptions from the tag call
							 * are printed and dropped.
							 */
							class InitTagManager extends Thread {
								private int index;

								public InitTagManager(int index) {
									this.index = index;
								}

								@Override
								public void run() {
									try {
										if (orgList.size() > 0) {
											mPushAgent.getTagManager().add(
													new TagManager.TCallBack() {

														@Override
														public void onMessage(
																boolean isSuccess,
																ITagManager.Result result) {
															if (isSuccess) {
																System.out
																		.println("打用户标签成功!");
															} else {
																System.out
																		.println("打用户标签失败!");
															}
														}
													}, orgList.get(index) + "");
										}
									} catch (Exception e) {
								
										e.printStackTrace();
									}
								}
							}

							/**
							 * 监听事件
							 */
							private void setListener() {

								// A single MsgClickListener serves every row and dispatches on the
								// clicked view's id.
								MsgClickListener listener = new MsgClickListener();

								msg_tixing_linear.setOnClickListener(listener);
								msg_huodong_linear.setOnClickListener(listener);
								msg_qingjia_linear.setOnClickListener(listener);
								msg_paike_linear.setOnClickListener(listener);
								mViewPager.setOnClickListener(listener);

								work_msg_linear.setOnClickListener(listener);
								my_teacher_linear.setOnClickListener(listener);
								child_course_linear.setOnClickListener(listener);
								child_schedule_linear.setOnClickListener(listener);
								purchase_records_linear.setOnClickListener(listener);
								rl_Game.setOnClickListener(listener);
								chat_permissionsLL.setOnClickListener(listener);

								mViewPager
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
											public void onPageSelected(int position) {

												// Rebuilds the indicator row on each page change:
												// one dot per banner image, with the dot at position
												// % size marked current and a 10-pixel left margin.
												// For example, with 3 images, position 3001 marks
												// the second dot.
												rl_viewPager.removeAllViews();
												for (int i = 0; i < imageList.size(); i++) {
													iv = new ImageView(activity);
													iv.setBackgroundResource(R.drawable.indicators_default);
													LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.WRAP_CONTENT,
															LinearLayout.LayoutParams.WRAP_CONTENT);
													if (i == position
															% imageList.size()) {
														iv.setBackgroundResource(R.drawable.indicators_now);
													}
													params.setMargins(10, 0, 0, 0);
													iv.setLayoutParams(params);
													rl_viewPager.addView(iv);
												}
											}

							
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {

							}

							public void onPageScrollStateChanged(int state) {

							}
						});
					}

					/**
					 * Maps each row to its screen. Several cases choose the target from data
					 * loaded earlier: the arrears list, the test flag, the cached children and the
					 * organisation replies.
					 */
					class MsgClickListener implements View.OnClickListener {
					
						@Override
						@Instrumented
						public void onClick(View v) {
								VdsAgent.onClick(this,v);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							switch (v.getId()) {
							case R.id.rl_Game:
								intent.setClass(getActivity(), GameActivity.class);
								startActivity(intent);
								break;
							case R.id.msg_tixing_linear:
								intent.setClass(getActivity(),
										MsgTixingActivity.class);
								// The arrears list is cast to Serializable to travel as an extra,
								// so the screen gets the rows loaded by the last arrears response.
								intent.putExtra("oweList", (Serializable)oweList);
								startActivity(intent);
								break;
							case R.id.msg_qingjia_linear:
								intent.setClass(getActivity(),
										MsgKaoqinActivity.class);
								startActivity(intent);
								break;
							case R.id.msg_huodong_linear:
								intent.setClass(getActivity(),
										MsgHuodongActivity.class);
								// Started for a result so that returning triggers
								// onActivityResult, which redraws the news dots with updated read
								// markers.
								startActivityForResult(intent, 0);
								break;
							case R.id.my_teacher_linear:
								intent.setClass(getActivity(),
										FindTeacherActivity.class);
								startActivity(intent);
								break;
							case R.id.msg_paike_linear:

								intent.setClass(getActivity(),
										WorkActivity.class);
								startActivity(intent);
								break;
							case R.id.work_msg_linear:
								// Outside test mode the row only reveals the permission notice.
								// Tapping the notice hides it again.
								if (is_test) {
									intent.setClass(getActivity(),
											VideoLiveCourseAct.class);
									startActivity(intent);
								} else {
									chat_permissionsLL.setVisibility(View.VISIBLE);
								}
								break;
							case R.id.child_course_linear:
								intent.setClass(getActivity(),
										MyChildActivity.class);
								intent.putExtra("act_ident", 1);
								startActivity(intent);
								break;
							case R.id.purchase_records_linear:
								// Reads the static parent info cache. No children shows a toast,
								// several open a chooser with act_ident 2, and exactly one goes
								// straight to its expense screen.
								List<ChildrenInfo> childList = YzConstant.respParentInfoPack.getChildrenInfo();
								if (childList ==null||childList.size()<=0) {
									Utils.toast(getActivity(), "请先关联小孩！");
								}else if(childList.size() > 1){
									intent.setClass(getActivity(),
											MyChildActivity.class);
									intent.putExtra("act_ident", 2);
									startActivity(intent);
								}else if(childList.size() == 1){
									ChildrenInfo childrenInfo = childList.get(0);
									intent.setClass(getActivity(),
											ExpenseAct.class);
									intent.putExtra("child", childrenInfo);
									startActivity(intent);
								}
								break;
							case R.id.child_schedule_linear:

								// A single reply opens its detail screen directly. Several open
								// the list screen with the whole response pack. With no replies
								// the click does nothing.
								if (feedbacks != null&&feedbacks.size()>0) {
									if(feedbacks.size()==1){
										intent.setClass(getActivity(),
												FeedbackMessageAct.class);
										bundle.putSerializable("backInfo", feedbacks.get(0));
									}else{
										intent.setClass(getActivity(),
												FeedbackMsgAct.class);
										bundle.putSerializable("feedbackInfo", feedbackInfo);
									}
									intent.putExtras(bundle);
									startActivity(intent);
								} 
								break;
							case R.id.chat_permissionsLL:
								chat_permissionsLL.setVisibility(View.GONE);
								break;
					
							}
						}

					}

		/**
		 * Fetches attendance notices in the background. A network exception leaves the result
		 * null, which onPostExecute treats as blank and ignores.
		 */
		class MsgKaoqinTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				String str_result = null;
				try {
					str_result = NetTool.get1("https://www.edu-server.example:443/appnotify/pAttendence/", params[0], params[1],params[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str_result;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (StringUtils.isBlank(result))
					return;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					// Each item overwrites the time, so the last item's createTime is kept. For
					// times 100, 300 and 200 the kept value is 200. An empty list keeps the
					// previous value but still posts code 3.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataJson = jsonArray.getJSONObject(i);
						new_kaoqin_msg_times = dataJson.getLong("createTime");
					}

					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}

		/**
		 * Same shape as MsgKaoqinTask, but for leave notices. It feeds new_course_change_times and
		 * posts code 2.
		 */
		class MsgQingjiaTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				String str_result = null;
				try {
					str_result = NetTool.get1("https://www.edu-server.example:443/appnotify/pMsg/", params[0], params[1],params[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str_result;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (StringUtils.isBlank(result))
					return;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					// As with attendance, the last item's createTime is what code 2 compares
					// against the stored marker.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataJson = jsonArray.getJSONObject(i);
						new_course_change_times = dataJson.getLong("createTime");
					}

					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}

		private void initArrearsTask() {
			// Parses the parent's arrears into PrOweInfo rows. Code 1 posts 5; any other code
			// posts 6.
			asynTask = new NetAsynTask("find_myteacher",
					"https://www.edu-server.example:8902/AppSvr/ParentOwes/",
					new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(String result) {

							if (StringUtils.isBlank(result))
								return;
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								// Cleared before the code is checked, so a response with a code
								// other than 1 leaves the list empty. A missing field throws
								// mid-loop and leaves a partial list with no code posted.
								oweList.clear();
								if (code == 1) {
									JSONArray dataArray = jsonObject.getJSONArray("owes");
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject dataOwe = dataArray.getJSONObject(i);
										String orgName = dataOwe.getString("orgName");
										String orgPhotoURL = dataOwe.getString("orgPhotoURL");
										String courseName = dataOwe.getString("courseName");
										String studentName = dataOwe.getString("studentName");
										int cost = dataOwe.getInt("cost");
										int purchHours = dataOwe.getInt("purchHours");
										int purchPrice = dataOwe.getInt("purchPrice");
										int beenHours = dataOwe.getInt("beenHours");
										int beenPrice = dataOwe.getInt("beenPrice");
										int owePrice = dataOwe.getInt("owePrice");

										PrOweInfo info = new PrOweInfo();
										info.setOrgName(orgName);
										info.setOrgPhotoURL(orgPhotoURL);
										info.setCourseName(courseName);
										info.setStudentName(studentName);
										info.setCost(cost);
										info.setPurchHours(purchHours);
										info.setPurchPrice(purchPrice);
										info.setBeenHours(beenHours);
										info.setBeenPrice(beenPrice);
										info.setOwePrice(owePrice);
										oweList.add(info);
									}
									handler.sendEmptyMessage(5);
								} else {
									handler.sendEmptyMessage(6);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		/**
		 * Runs on the executor thread and only posts code 7, leaving all view work to the main
		 * thread.
		 */
		class SlideShowTask implements Runnable {

			// 轮播切换到下一张图片
			public void run() {
					handler.sendEmptyMessage(7);
				}

			}

		

		private void initNewsTask() {

			// Collects only the news ids into msgList and posts code 4. It appends without
			// clearing, relying on findViews to supply a fresh list.
			asynTask = new NetAsynTask("message_ident",
					"https://www.edu-server.example:443/app/orgNew/parent/recentlyNew",
					new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(String result) {

							if (StringUtils.isBlank(result))
								return;
							try {
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject dataJson = jsonArray
											.getJSONObject(i);
									MsgContent msg_c = new MsgContent();
									int id = dataJson.getInt("id");
									msg_c.setId(id);
									msgList.add(msg_c);
								}
								handler.sendEmptyMessage(4);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}

		private void initParentInfoTask() {
			// Parses the parent profile, replaces orgList and stores the result in
			// YzConstant.respParentInfoPack. init and the purchase click read that cache. A code
			// other than 1 changes nothing.
			asynTask = new NetAsynTask("find_myteacher","https://www.edu-server.example:8902/AppSvr/ParentInfo/",
					new NetAsynTask.NetTaskCallback() {
						
						@Override
						public void beforeTask() {
							
						}
						
						@Override
						public void afterTask(String result) {
							
							if (StringUtils.isBlank(result))
								return;
							try {
								RespParentInfoPack info = new RespParentInfoPack();
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									String name = jsonObject.getString("name");
									int sex = jsonObject.getInt("sex");
									String iconKey = jsonObject.getString("iconKey");
									String iconURL = jsonObject.getString("iconURL");
									String phone = jsonObject.getString("phone");
									String email = jsonObject.getString("email");
									
									List<Integer> org = new ArrayList<Integer>();
									JSONArray orgArray = jsonObject.getJSONArray("orgList");
									for (int j = 0; j < orgArray.length(); j++) {
										org.add(orgArray.getInt(j));
									}
									orgList = org;
									
									ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();	
									JSONArray childArray = jsonObject.getJSONArray("childrenInfo");
									for (int j = 0; j < childArray.length(); j++) {
										JSONObject dataChild = childArray.getJSONObject(j);
										String uuid = dataChild.getString("uuid");
										String c_name = dataChild.getString("name");
										String c_iconKey = dataChild.getString("iconKey");
										String c_iconURL = dataChild.getString("iconURL");
										String c_birthday = dataChild.getString("birthday");
										int c_sex = dataChild.getInt("sex");
										String card = dataChild.getString("card");
										String school = dataChild.getString("school");
										String description = dataChild.getString("description");
										
										ChildrenInfo info_c = new ChildrenInfo();
										info_c.setUuid(uuid);
										info_c.setName(c_name);
										info_c.setIconKey(c_iconKey);
										info_c.setIconURL(c_iconURL);
										info_c.setBirthday(c_birthday);
										info_c.setSex(c_sex);
										info_c.setCard(card);
										info_c.setSchool(school);
										info_c.setDescription(description);
										childInfoList.add(info_c);
										
									}
									info.setName(name);
									info.setIconKey(iconKey);
									info.setIconURL(iconURL);
									info.setSex(sex);
									info.setPhone(phone);
									info.setEmail(email);
									info.setOrgList(orgList);
									info.setChildrenInfo(childInfoList);

									YzConstant.respParentInfoPack = info;
								
									// The organisation ids go under the deviceToke key. The banner
									// request is built and executed before the news-count request
									// replaces asynTask; the 100 ms sleep blocks whichever thread
									// runs this callback.
									Map<String, Object> pamap = new HashMap<String, Object>();
									pamap.put("deviceToke", orgList);
									Log.d("FragmentMsg", orgList.toString());
									initViewPagerTask();
									asynTask.execute(pamap);
									
									SystemClock.sleep(100);
									
									// 顺道请求动态接口,只拿个数
									Map<String, Object> newsMap = new HashMap<String, Object>();
									newsMap.put("deviceToke", orgList);
									initNewsTask();
									asynTask.execute(newsMap);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		private void initViewPagerTask() {
			// Replaces imageList with the returned adverts and posts code 1. A parse error partway
			// through leaves a partial list and posts nothing.
			asynTask = new NetAsynTask("deviceAdd", "https://www.edu-server.example:443/app/pAdvert/list",
					new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(String result) {

							if (StringUtils.isBlank(result))
								return;
							try {
								JSONArray jsonArray = new JSONArray(result);

								imageList.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject dataJson = jsonArray.getJSONObject(i);									
									String title = dataJson.getString("title");
									String content = dataJson.getString("content");
									String bannerKey = dataJson
											.getString("bannerKey");
									String sourceUrl = dataJson
											.getString("sourceUrl");
									String imageKeys = dataJson
											.getString("imageKeys");
									ImageInfo imageInfo = new ImageInfo();
									imageInfo.setTitle(title);
									imageInfo.setContent(content);									
									imageInfo.setBannerKey(bannerKey);
									imageInfo.setSourceUrl(sourceUrl);
									imageInfo.setImageKeys(imageKeys);
									imageList.add(imageInfo);
								}
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		/**
		 * Adapter over news items that shows at most three rows. For example, 5 items give 3 rows
		 * and 2 items give 2.
		 */
		class DongTaiAdapter extends BaseAdapter{
			private List<MsgContent> msglist;
			public DongTaiAdapter(List<MsgContent> msglist){
				this.msglist = msglist;
			}
			@Override
			public int getCount() {
				return msglist.size() <= 3 ? msglist.size() : 3;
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
				// Rows are recycled through a ViewHolder stored as the view tag, so the lookups
				// run only when a row is first inflated.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(activity).inflate(R.layout.dongtai_item, parent,false);
					holder.tixing_img_item = (RoundImageView)convertView.findViewById(R.id.tongzhi_img_item);
					holder.tixing_name = (TextView)convertView.findViewById(R.id.tv_orgName);
					holder.tixing_connect = (TextView)convertView.findViewById(R.id.tv_condition);
					holder.msg_tixing_item_icon = (RoundImageView)convertView.findViewById(R.id.msg_tixing_item_icon);
					holder.tixing_time = (TextView)convertView.findViewById(R.id.tv_time);
					holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
					holder.view_diver = convertView.findViewById(R.id.view_diver);
					convertView.setTag(holder);	
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				// Only rows after the first show the divider line.
				if(position > 0){
					holder.view_diver.setVisibility(View.VISIBLE);
				}
				MsgContent msg = msglist.get(position);
				String photoUrl = msg.getPhotoKey();
				
				// A non-blank key loads a 145 thumbnail, resized to 120x120 and centre-cropped,
				// with the fallback image as placeholder and error. A blank key shows the fallback
				// directly.
				if(StringUtils.isNotBlank(photoUrl)){
					
					Picasso.with(activity).load(StringUtils.thumbUrl_145(photoUrl)).
					resize(120, 120).
					centerCrop().
					placeholder(R.drawable.pic_jg_failed).
					error(R.drawable.pic_jg_failed).
					into(holder.tixing_img_item); 
				}else{
					holder.tixing_img_item.setImageDrawable(FragmentMsg.this.getResources().getDrawable(R.drawable.pic_jg_failed));
				}
				holder.tv_title.setText(msg.getTitle());
				// A missing dongtai<id> marker reads as true, so news never opened counts as
				// unread. The item click writes false.
				hasNews = sp.getBoolean("dongtai"+String.valueOf(msg.getId()), true);
				if(hasNews){
					holder.msg_tixing_item_icon.setVisibility(View.VISIBLE);
				}else{
					holder.msg_tixing_item_icon.setVisibility(View.GONE);
				}
				holder.tixing_name.setText(msg.getOrgName());
				String content = msg.getContent();
				if(StringUtils.isNotBlank(content)){
					// Removes literal &nbsp; entities before display. Blank content becomes an
					// empty string.
					content = content.replaceAll("&nbsp;", "");
					holder.tixing_connect.setText(content);
				}else{
					holder.tixing_connect.setText("");
				}
				
				holder.tixing_time.setText(DateUtil.formatDateLongSec(DateUtil.df4, msg.getAnnounceTime()));
				return convertView;
			}
			class ViewHolder{
				RoundImageView tixing_img_item;	
				TextView tixing_name;
				TextView tixing_connect;
				TextView tixing_time;
				RoundImageView msg_tixing_item_icon;
				TextView tv_title;
				View view_diver;
			}
			
		}

		/**
		 * Binds the news list. Only code 1 is handled; the code 0 sent for an empty organisation
		 * list or an empty news response changes nothing here.
		 */
		private Handler dongHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					 lv_data.setVisibility(View.VISIBLE);
					 int count = 0;
					 // Counts unread markers over all of dongList, not only the three rows shown.
					 // So a fourth unread item still lights msg_redPoint.
					 for(int i = 0;i < dongList.size();i++){
							MsgContent msgContent = dongList.get(i);		
							hasNews = sp.getBoolean("dongtai"+msgContent.getId(),true);
							if(hasNews){
								count++;
							}
					  }
					  if(count > 0){
						  msg_redPoint.setVisibility(View.VISIBLE);
					  }else{
						// INVISIBLE rather than GONE keeps the dot's space in the layout.
						msg_redPoint.setVisibility(View.INVISIBLE);
					  }
					   // A new adapter over the current dongList makes the list show the items
					   // appended by the last news response.
					   adapter = new DongTaiAdapter(dongList);
					   lv_data.setAdapter(adapter);	
					   dismissDialog();
					break;
				}

			}
			
		};
		/**
		 * dongList is replaced on every call. The item click listener reads the row from the list's
		 * adapter, so positions index the news shown until the new list is bound.
		 */
		private void init(){
			dongList = new ArrayList<MsgContent>();
			// A cached profile with organisations fetches news directly, and a cached profile
			// without them posts 0. With no cache, the profile is fetched first and its callback
			// requests news if it finds organisations.
			if(YzConstant.respParentInfoPack!=null){
	    		org = YzConstant.respParentInfoPack.getOrgList();
	    		if(org!=null&&org.size()>0){

				Map<String, Object> pamap = new HashMap<String, Object>();
				pamap.put("deviceToke", org);
				initNewsTaskData();
				asynTask.execute(pamap);
	    		}else{
	    			dongHandler.sendEmptyMessage(0);
	    		}
	    	}else{
	    		Map<String, Object> parentMap = new HashMap<String, Object>();
				parentMap.put("clientType", "1");
				parentMap.put("userUuid", userUuid);
				initParentInfoTaskData();
				asynTask.execute(parentMap);
	    	}
			lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					VdsAgent.onItemClick(this,parent,view,position,id);
					// The row is read from the list's adapter, so the position maps to what is on
					// screen.
					MsgContent info = (MsgContent) parent.getItemAtPosition(position);
					// Marking the item read and notifying the adapter hides its dot at once. The
					// content screen then opens with the item's uuid.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("dongtai"+String.valueOf(info.getId()), false);
					editor.commit();
					adapter.notifyDataSetChanged();
					String uuid = info.getUuid();
					Intent intent = new Intent(activity,MsgHuodongContentActivity.class);	
					Bundle bundle = new Bundle();
					bundle.putString("uuid", uuid);				
					intent.putExtras(bundle);
					startActivity(intent);				
				}

			});
		}
		/**
		 * 获取机构的通知信息
		 */
		private void initNewsTaskData() {
			asynTask = new NetAsynTask("message_ident",
					"https://www.edu-server.example:443/app/orgNew/parent/recentlyNew",
					new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {
							// The shared progress dialog stays up until the response is handled.
							showDialog();
						}

						@Override
						public void afterTask(String result) {
							Log.d("FragmentMsg", result);
							// A blank response shows a server-error toast and closes the dialog
							// without touching the list.
							if (StringUtils.isBlank(result)){
								Utils.toast(activity, activity.getResources().
										getString(R.string.server_error1));
								dismissDialog();
								return;
							}
							try {
								JSONArray jsonArray = new JSONArray(result);
								// An empty array posts code 0 and leaves dongList empty. The
								// finally block still closes the dialog.
								if (jsonArray == null || jsonArray.length() <= 0) {
									dongHandler.sendEmptyMessage(0);
									return;
								}
								// Appends to the list init created, so one init followed by one
								// response gives one copy of each item.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject dataJson = jsonArray
											.getJSONObject(i);
									MsgContent msg_c = new MsgContent();
									int id = dataJson.getInt("id");
									String uuid = dataJson.getString("uuid");
									int organizationId = dataJson.getInt("organizationId");
									String title = dataJson.getString("title");
									String content = dataJson.getString("content");
									long announceTime = dataJson.getLong("announceTime");
									String photoKey = dataJson.getString("photoKey");
									int isDeleted = dataJson.getInt("isDeleted");
									String orgName = dataJson.getString("orgName");
									msg_c.setId(id);
									msg_c.setUuid(uuid);
									msg_c.setOrganizationId(organizationId);
									msg_c.setTitle(title);
									msg_c.setContent(content);
									msg_c.setAnnounceTime(announceTime);
									msg_c.setPhotoKey(photoKey);
									msg_c.setIsDeleted(isDeleted);
									msg_c.setOrgName(orgName);
									dongList.add(msg_c);
								}		
								// Publishes the list through the shared static, then posts code 1
								// to bind it.
								YzConstant.msgContentList = dongList;
								dongHandler.sendEmptyMessage(1);
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								// Runs after every parse attempt, including JSONException and the
								// empty-array return, so the dialog never stays open after a
								// response.
								dismissDialog();
							}
						}
					});
		}

		private void initParentInfoTaskData() {

			// Same parsing as initParentInfoTask, but the organisation ids stay in a local list
			// and the orgList field is not touched. Only the full news request is chained, and
			// only when that list is non-empty.
			asynTask = new NetAsynTask("find_myteacher", "https://www.edu-server.example:8902/AppSvr/ParentInfo/",
					new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(String result) {

							if (StringUtils.isBlank(result))
								return;
							try {
								RespParentInfoPack info = new RespParentInfoPack();
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									String name = jsonObject.getString("name");
									int sex = jsonObject.getInt("sex");
									String iconKey = jsonObject
											.getString("iconKey");
									String iconURL = jsonObject
											.getString("iconURL");
									String phone = jsonObject
											.getString("phone");
									String email = jsonObject
											.getString("email");

									List<Integer> org = new ArrayList<Integer>();
									JSONArray orgList = jsonObject
											.getJSONArray("orgList");
									for (int j = 0; j < orgList.length(); j++) {
										org.add(orgList.getInt(j));
									}

									ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
									JSONArray childArray = jsonObject
											.getJSONArray("childrenInfo");
									for (int j = 0; j < childArray.length(); j++) {
										JSONObject dataChild = childArray
												.getJSONObject(j);
										String uuid = dataChild
												.getString("uuid");
										String c_name = dataChild
												.getString("name");
										String c_iconKey = dataChild
												.getString("iconKey");
										String c_iconURL = dataChild
												.getString("iconURL");
										String c_birthday = dataChild
												.getString("birthday");
										int c_sex = dataChild.getInt("sex");
										String card = dataChild
												.getString("card");
										String school = dataChild
												.getString("school");
										String description = dataChild
												.getString("description");

										ChildrenInfo info_c = new ChildrenInfo();
										info_c.setUuid(uuid);
										info_c.setName(c_name);
										info_c.setIconKey(c_iconKey);
										info_c.setIconURL(c_iconURL);
										info_c.setBirthday(c_birthday);
										info_c.setSex(c_sex);
										info_c.setCard(card);
										info_c.setSchool(school);
										info_c.setDescription(description);
										childInfoList.add(info_c);
									}
									info.setName(name);
									info.setIconKey(iconKey);
									info.setIconURL(iconURL);
									info.setSex(sex);
									info.setPhone(phone);
									info.setEmail(email);
									info.setOrgList(org);
									info.setChildrenInfo(childInfoList);

									// The cache is refreshed before the news request, so later
									// resumes take the cached path in init.
									YzConstant.respParentInfoPack = info;
									if(org.size()>0){
										Map<String, Object> pamap = new HashMap<String, Object>();
										pamap.put("deviceToke", org);
										initNewsTaskData();
										asynTask.execute(pamap);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		/**
		 * Sets the list view's height to the sum of its rows plus dividers. For example, 3 rows of
		 * 100 pixels with a 2-pixel divider give 300 + 2 × 2 = 304.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes an unspecified spec in both directions, so each row reports
				// its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
		private void showDialog(){
			// dialog is a non-null ProgressDialog here, so the dialog is shown through VdsAgent.
			if(dialog!=null){
				ProgressDialog showDialog = dialog;
				if (!(showDialog instanceof ProgressDialog)) {
					showDialog.show();
				} else {
					VdsAgent.showDialog(showDialog);
				}
			}
		}
		private void dismissDialog(){
			// Dismisses only a showing dialog, so repeated calls from the callback and dongHandler
			// do nothing after the first.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
		}
		/**
		 * 获取版本更新情况
		 */
		private void getNetCheckUpdate() {
			// Sends the installed version string. initCheckUpdate must build the request before
			// execute runs it.
			String version = Utils.getVersion(activity);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("check_version", version);
			initCheckUpdate();
			asynTask.execute(map);
		}

		/**
		 * 检查版本更新
		 */
		private void initCheckUpdate() {
			// A code of 1 builds a fresh CheckUpdate from the response. Code 8 is posted whatever
			// the code, and the handler decides from checkUpdate's version and force flag.
			asynTask = new NetAsynTask("find_checkupdate",
					"https://www.edu-server.example:8902/AppSvr/CheckUpdateA/",
					new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(String result) {

							if (StringUtils.isBlank(result))
								return;
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									checkUpdate = new CheckUpdate();
									String message = jsonObject
											.getString("message");
									String version = jsonObject
											.getString("version");
									String url = jsonObject.getString("url");
									String changeLog = jsonObject
											.getString("changeLog");
									boolean force = jsonObject
											.getBoolean("force");

									checkUpdate.setMessage(message);
									checkUpdate.setVersion(version);
									checkUpdate.setUrl(url);
									checkUpdate.setChangeLog(changeLog);
									checkUpdate.setForce(force);

								}
								 handler.sendEmptyMessage(8);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

	 @Override
	public void onHiddenChanged(boolean hidden) {
		// Reports visibility changes to VdsAgent after the default handling.
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Also forwards the visibility hint to VdsAgent, after the default handling.
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
