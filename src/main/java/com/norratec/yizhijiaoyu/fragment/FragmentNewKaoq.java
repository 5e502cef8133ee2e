/*
 * Shows a parent's scheduled courses as an expandable list, grouped by the month (yyyy/MM) of each
 * course's start time. Pull-down loads earlier finished courses and pull-up loads more unfinished
 * ones. Each request builds a fresh NetAsynTask into the shared asynTask field and executes it at
 * once. A reply fills a one-page buffer and posts a handler message, and the handler merges that
 * buffer into listData and listKey, which the adapter reads directly. On view creation the
 * fragment also fetches the server clock, which decides whether a row offers check-in, and runs a
 * parent and enrolled-course chain that ends by showing or hiding the booking button; a confirmed
 * check-in reloads both lists.
 */
package com.norratec.yizhijiaoyu.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.activity.BookingCourseAct;
import com.norratec.yizhijiaoyu.activity.NewWorkDetailActivity;
import com.norratec.yizhijiaoyu.activity.KeBiaoActivity;
import com.norratec.yizhijiaoyu.activity.StuBookCourseAct;
import com.norratec.yizhijiaoyu.activity.VideoHomeworkAct;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.EnCourseInfoBean;
import com.norratec.yizhijiaoyu.entity.HomeworkInfo;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.SharedPrefsUtil;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.widget.PullToRefreshLayout;
import com.norratec.yizhijiaoyu.widget.PullableExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤列表
 *
 */
@Instrumented
public class FragmentNewKaoq extends Fragment implements View.OnClickListener
{
    /**
     * Root view inflated in onCreateView; every view lookup in findViews goes through it, so
     * findViews may only run after inflation.
     */
    private View layout;

    /**
     * tv_FloatDate is the floating month label over the list; it shows the group of the top
     * visible row and hides while the first row is at the top.
     */
    private TextView tv_FloatDate, titleText;

    /**
     * Its refreshFinish(0) is called after each list reply, whether blank or parsed, to end the
     * pull gesture that started the request.
     */
    private PullToRefreshLayout refreshLayout;

    private PullableExpandableListView pullListView;

    /**
     * Holds only the most recently built request. Each init...Task method replaces it and the
     * caller executes it on the next line, so an init call must be followed by its execute before
     * any other init call.
     */
    private NetAsynTask asynTask;

    private FragmentActivity activity;

    private Button backButton_1;

    private ImageView titleImage, titleImage_button;

    /**
     * Request parameters for the unfinished-course pages. unFinishTask fills every key and
     * onLoadMore only moves index_begin, so the other keys persist from page to page.
     */
    private Map<String, Object> unFinishMap = new HashMap<String, Object>();

    /**
     * Request parameters for the finished-course pages. onRefresh rewrites index_begin and
     * index_count on each pull and keeps the keys finishTash set.
     */
    private Map<String, Object> finishMap = new HashMap<String, Object>();

    /**
     * Paging offsets sent as index_begin. Every reset puts both back to 0 together with refState,
     * and the pull-down arithmetic in onRefresh depends on that.
     */
    private int unFinishBegin = 0, finishBegin = 0;

    private String userUuid, currentDate;

    /**
     * Buffers holding only the latest page of each kind: each reply clears and refills one, then
     * the handler appends its contents to listData.
     */
    private List<CourseInfo> unFinishClasses = new ArrayList<CourseInfo>(),

    finishClasses = new ArrayList<CourseInfo>();

    /**
     * Month key (yyyy/MM of timeBegin) mapped to that month's courses. Pages are appended without
     * a check for repeats, so a course that is fetched twice is listed twice.
     */
    private Map<String, List<CourseInfo>> listData = new HashMap<String, List<CourseInfo>>();

    /**
     * Group order for the adapter, one GroupKey per key of listData. Each is added in the same
     * step as its key, so both structures always have the same size.
     */
    private List<GroupKey> listKey = new ArrayList<GroupKey>();

    private static final int SECONDS = 12 * 60 * 60; // 12小时

    /**
     * Group index of the row at the top-left of the list, updated on every scroll event; a
     * negative value skips the label update.
     */
    private int datePosition = 0;

    /**
     * Set once when the fragment is created. The title, currentDate and the device-time values in
     * getChildView all come from this moment, not from the server clock.
     */
    private Date date = new Date();

    private Map<String, Map<Integer, Boolean>> chatMap = new HashMap<String, Map<Integer, Boolean>>();

    /**
     * Applies the results posted by the reply callbacks. 1 and 2 merge a page of unfinished or
     * finished courses, 3 follows a successful check-in and 4 ends the enrolled-course chain.
     * Built without a Looper argument, it delivers on the thread that created the fragment.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Merging: a course whose month key already exists joins that list. A new key gets
                // a fresh list and a GroupKey whose time is the start second of the first course
                // seen for it.
                case 1:
                    if (unFinishClasses.size() > 0)
                    {
                        for (CourseInfo c : unFinishClasses)
                        {
                            String key = c.getDate();
                            if (listData.containsKey(key))
                            {
                                listData.get(key).add(c);
                            }
                            else
                            {
                                List<CourseInfo> listValue = new ArrayList<CourseInfo>();
                                listValue.add(c);
                                listData.put(key, listValue);
                                // Start times are seconds, which fit in an int. Every course of an
                                // earlier month starts before every course of a later one, so any
                                // single course's time orders its group correctly.
                                int order = (int) c.getTimeBegin();
                                GroupKey groupKey = new GroupKey();
                                groupKey.setKey(key);
                                groupKey.setTime(order);
                                listKey.add(groupKey);
                            }
                        }
                    }

                    // Groups are ordered ascending by that start second, so earlier months come
                    // first; group times 5000 and 1000 end up in the order 1000, 5000.
                    Collections.sort(listKey, new Comparator<GroupKey>()
                    {

                        @Override
                        public int compare(GroupKey lhs, GroupKey rhs)
                        {
                            return lhs.getTime().compareTo(rhs.getTime());
                        }
                    });
                    for (List<CourseInfo> l : listData.values())
                    {
                        // Each month's courses are sorted by CourseInfo's own compareTo.
                        // getChildView compares each row with the one above it, so this order
                        // decides which rows share a day label.
                        Collections.sort(l);
                    }
                    // Expands every group, counting through listData, which has as many entries as
                    // listKey. Groups have to be opened here because onGroupClick consumes taps,
                    // so the user cannot open them.
                    if ((adapter != null) && (listData.size() > 0))
                    {
                        for (int i = 0; i < listData.size(); i++)
                        {
                            pullListView.expandGroup(i);
                        }
                    }
                    // Redraws the rows, ends the pull gesture and closes the progress dialog that
                    // initUnFinishTask showed when the request started.
                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshFinish(0);
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                    break;

                // Same merge as message 1, fed from the finished-course buffer. Both kinds share
                // one listData, so a month with both unfinished and finished courses forms a
                // single group.
                case 2:
                    if (finishClasses.size() > 0)
                    {
                        for (CourseInfo c : finishClasses)
                        {
                            String key = c.getDate();
                            if (listData.containsKey(key))
                            {
                                listData.get(key).add(c);
                            }
                            else
                            {
                                List<CourseInfo> listValue = new ArrayList<CourseInfo>();
                                listValue.add(c);
                                listData.put(key, listValue);
                                int order = (int) c.getTimeBegin();
                                GroupKey groupKey = new GroupKey();
                                groupKey.setKey(key);
                                groupKey.setTime(order);
                                listKey.add(groupKey);
                            }
                        }
                    }

                    Collections.sort(listKey, new Comparator<GroupKey>()
                    {

                        @Override
                        public int compare(GroupKey lhs, GroupKey rhs)
                        {
                            return lhs.getTime().compareTo(rhs.getTime());
                        }
                    });
                    for (List<CourseInfo> l : listData.values())
                    {
                        Collections.sort(l);
                    }
                    if ((adapter != null) && (listData.size() > 0))
                    {
                        for (int i = 0; i < listData.size(); i++)
                        {
                            pullListView.expandGroup(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshFinish(0);
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                    break;

                case 3:// 考勤
                    Utils.toast(getActivity(), activity.getResources().getString(R.string.attendance_success));

                    // Check-in succeeded: paging and groups are reset exactly as the back button
                    // does, then both lists are fetched again from their first pages.
                    unFinishBegin = 0;
                    finishBegin = 0;
                    refState = 0;

                    if (listKey.size() > 0)
                    {
                        listKey.clear();
                    }
                    if (listData.size() > 0)
                    {
                        listData.clear();
                    }
                    unFinishTask();
                    finishTash();
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }

                    // scheduleUuid was saved when the check-in was confirmed. A non-blank value
                    // sends a follow-up request with attendance_type 2 after the two list
                    // requests; each request has its own task object, so replacing the asynTask
                    // field does not affect the ones already started.
                    if (StringUtils.isNotBlank(scheduleUuid))
                    {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("scheduleUuid", scheduleUuid);
                        params.put("attendance_type", 2);
                        initAttendanceNotfiyTask();
                        asynTask.execute(params);
                    }

                    break;

                // Runs once the enrolled-course chain ends: the booking button shows only when at
                // least one course was collected across all the children.
                case 4:
                    if (courseList.size() > 0)
                    {
                        titleImage_button.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        titleImage_button.setVisibility(View.GONE);

                    }
                    // Records which of the first four children have a null or empty course list;
                    // children after the fourth are never checked.
                    int child_0 = -1, child_1 = -1, child_2 = -1, child_3 = -1;
                    for (int i = 0; i < childInfoList.size(); i++)
                    {
                        ChildrenInfo childInfo = childInfoList.get(i);
                        int length = 0;
                        if (childInfo.getCourses() != null)
                        {
                            length = childInfo.getCourses().size();
                        }

                        if ((i == 0) && (length == 0))
                        {
                            child_0 = i;
                        }
                        else if ((i == 1) && (length == 0))
                        {
                            child_1 = i;
                        }
                        else if ((i == 2) && (length == 0))
                        {
                            child_2 = i;
                        }
                        else if ((i == 3) && (length == 0))
                        {
                            child_3 = i;
                        }
                    }
                    // Removal runs from index 3 down to 0, so each removal leaves the lower
                    // indices in place. With children 0 and 2 empty, index 2 is removed first and
                    // index 0 second, which leaves the old children 1 and 3.
                    if (child_3 != -1)
                    {
                        childInfoList.remove(child_3);
                    }
                    if (child_2 != -1)
                    {
                        childInfoList.remove(child_2);
                    }
                    if (child_1 != -1)
                    {
                        childInfoList.remove(child_1);
                    }
                    if (child_0 != -1)
                    {
                        childInfoList.remove(child_0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created in findViews after the first list requests are sent. Messages 1 and 2 call it, so it
     * must exist before any list reply is merged.
     */
    private PullListViewAdapter adapter;

    /**
     * Parameters for the enrolled-course requests. initMapData sets the fixed keys and each chain
     * step replaces uuid with the next child's id.
     */
    private HashMap<String, Object> params;

    /**
     * Replaced by the server's children list on a successful parent reply and trimmed by message
     * 4. The chain writes courses into entries 0 to 3 by index.
     */
    private List<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();

    /**
     * Every enrolled course of every child, appended by each chain step. Its size decides the
     * booking button's visibility and which booking screen opens.
     */
    private List<EnCourseInfoBean> courseList = new ArrayList<EnCourseInfoBean>();

    private RespParentInfoPack parentInfo;

    private ProgressDialog dialog;

    private SharedPreferences sp;

    /**
     * Schedule uuid of the course whose check-in was last confirmed; message 3 uses it for the
     * follow-up notice. Empty until the first check-in is confirmed.
     */
    private String scheduleUuid = "";

    /**
     * tea_before and tea_after come from the prefs keys parBefore and parAfter and widen the
     * check-in window around a course start. nowTime is the server clock in seconds and stays 0
     * until its reply arrives.
     */
    private int tea_before = 0, tea_after = 0, nowTime = 0;

    /**
     * Stays 0 until the first pull-down after a reset; onRefresh uses it to choose between the
     * first finished page and the later ones.
     */
    private int refState = 0;

    /**
     * Page size sent as index_count, and the step by which both paging offsets advance.
     */
    private static final int COUNT = 10;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created here rather than in findViews so that initMapData and the chain always find a
        // map to write to.
        params = new HashMap<String, Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no container there is nothing to attach to, so no views, prefs or requests are set
        // up. onResume reads sp, which only findViews sets.
        if (container == null)
        {
            return null;
        }

        activity = getActivity();
        // Inflated without attaching; the returned view is added to the container by the fragment
        // machinery itself.
        layout = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_new_kaoq,
                container, false);

        // findViews must run first, because setListener attaches listeners to the views it looks
        // up.
        findViews();
        setListener();

        return layout;
    }

    @Override
    public void onResume()
    {
        VdsAgent.onFragmentResume(this);
        // Flags set elsewhere after a teacher review or a booking; either one asks for a full
        // reload of both lists on this resume.
        boolean is_review = SharedPrefsUtil.getValue(activity, "is_review_teacher", false);

        boolean isBooking = sp.getBoolean("isBooking", false);

        if (is_review || isBooking)
        {
            // Both flags are cleared at once, so one booking or review causes exactly one reload
            // and later resumes do not repeat it.
            if (isBooking)
            {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isBooking", false);
                editor.commit();
            }
            if (is_review)
            {
                SharedPrefsUtil.putValue(activity, "is_review_teacher", false);
            }
            // Same reset as the back button: offsets and refState go to 0 and both group
            // structures are emptied, so the reloaded first pages merge into an empty list.
            unFinishBegin = 0;
            finishBegin = 0;
            refState = 0;
            if (listKey.size() > 0)
            {
                listKey.clear();
            }
            if (listData.size() > 0)
            {
                listData.clear();
            }
            unFinishTask();
            finishTash();
        }
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    private void findViews()
    {

        String title;
        // Cleared before the first load so that a leftover review flag does not make the coming
        // onResume reload what this method already requests.
        SharedPrefsUtil.putValue(activity, "is_review_teacher", false);

        // Both strings use the device time in seconds. The title is yyyy/MM/dd, and currentDate is
        // yyyy/MM, the same format as the group keys, so the current month's group can be matched
        // and highlighted.
        title = DateUtil.formatTimeToDateString((date.getTime() / 1000), "yyyy/MM/dd");
        currentDate = DateUtil.formatTimeToDateString((date.getTime() / 1000), "yyyy/MM");

        titleText = (TextView) layout.findViewById(R.id.titleText);
        titleImage = (ImageView) layout.findViewById(R.id.titleImage);
        titleImage_button = (ImageView) layout.findViewById(R.id.titleImage_button);
        backButton_1 = (Button) layout.findViewById(R.id.backButton_1);

        titleText.setTextColor(Color.parseColor("#000000"));

        titleText.setText(title + "");

        titleImage.setImageDrawable(getResources().getDrawable(R.drawable.title_right_img));
        titleImage.setVisibility(View.VISIBLE);

        backButton_1.setTextColor(Color.parseColor("#ff9600"));
        backButton_1.setText(activity.getResources().getString(R.string.back_recentCourse));
        backButton_1.setVisibility(View.VISIBLE);

        // The userInfo prefs supply the user id and the check-in window offsets. They must be read
        // before the requests below, which all send userUuid.
        sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
        tea_before = sp.getInt("parBefore", 0);
        tea_after = sp.getInt("parAfter", 0);

        // One progress dialog is shared by the list and check-in requests; touching outside does
        // not close it, only a reply path does.
        if (dialog == null)
        {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
        }

        refreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.refresh_layout);
        pullListView = (PullableExpandableListView) layout.findViewById(R.id.kaoq_listview);

        pullListView.setGroupIndicator(null);// 去掉默认带的箭头
        tv_FloatDate = (TextView) layout.findViewById(R.id.tv_FloatDate);

        // First load: ten unfinished courses from offset 0 and a single finished course from
        // offset 0. Further pages come only from the pull gestures.
        unFinishTask();

        finishTash();

        // Fills the fixed enrolled-course parameters; it must run before findChilds, whose chain
        // sends params.
        initMapData();

        // The adapter holds no copies: it reads listKey and listData each time, so every merge
        // shows after notifyDataSetChanged.
        adapter = new PullListViewAdapter(activity);
        pullListView.setAdapter(adapter);
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            /**
             * firstVisibleItem为展示出来的列表中的第一个从0开始的position值
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The group at the top-left point comes from the flat position there, converted by
                // getExpandableListPosition into a packed group and child value.
                int npos = view.pointToPosition(0, 0);
                long pos = pullListView.getExpandableListPosition(npos);
                int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                // The floating label hides while the first row is on top, where the real group
                // header already shows the month.
                tv_FloatDate.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
                if (datePosition != groupPos)
                {
                    datePosition = groupPos;
                }
                chageTextContent();
            }

            private void chageTextContent()
            {
                // Skipped while no groups exist or no group is found at the top. Otherwise the
                // label shows that group's month, orange for the current month and grey for
                // others, matching getGroupView.
                if ((listKey.size() > 0) && (datePosition >= 0))
                {
                    String key = listKey.get(datePosition).getKey();
                    if (key.equals(currentDate))
                    {
                        tv_FloatDate.setBackgroundColor(Color.parseColor("#ff9600"));
                        tv_FloatDate.setTextColor(Color.parseColor("#ffffff"));
                    }
                    else
                    {
                        tv_FloatDate.setBackgroundColor(Color.parseColor("#f0f2f3"));
                        tv_FloatDate.setTextColor(Color.parseColor("#343637"));
                    }
                    tv_FloatDate.setText(key);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Pull-down loads finished courses. The first pull after a reset asks for ten from
                // offset 1, since finishTash already fetched the one at offset 0. finishBegin then
                // becomes 0+1 = 1, and later pulls use 11, 21 and so on, so each pull asks for the
                // next ten without overlap.
                if (refState == 0)
                {
                    finishMap.remove("index_begin");
                    finishMap.remove("index_count");
                    finishMap.put("index_begin", 1);
                    finishMap.put("index_count", COUNT);
                    initFinishTask();
                    asynTask.execute(finishMap);
                    refState = refState + 1;
                    finishBegin = finishBegin + refState;
                }
                else
                {
                    finishBegin = finishBegin + COUNT;
                    finishMap.remove("index_begin");
                    finishMap.remove("index_count");
                    finishMap.put("index_begin", finishBegin);
                    finishMap.put("index_count", COUNT);
                    initFinishTask();
                    asynTask.execute(finishMap);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                // Pull-up asks for the next ten unfinished courses at offsets 10, 20, 30 and so on
                // after the initial page at 0; index_count is still COUNT from unFinishTask.
                unFinishBegin = unFinishBegin + COUNT;

                unFinishMap.remove("index_begin");
                unFinishMap.put("index_begin", unFinishBegin);
                initUnFinishTask();
                asynTask.execute(unFinishMap);
            }
        });
        // Starts the parent-info chain that fills childInfoList and courseList and ends in message
        // 4.
        findChilds();

        // Server-time request; its reply sets nowTime, which decides the check-in windows in
        // getChildView.
        Map<String, Object> nowTimeMap = new HashMap<String, Object>();
        nowTimeMap.put("clientType", "1");
        nowTimeMap.put("userUuid", userUuid);
        initNowTimeTask();
        asynTask.execute(nowTimeMap);

    }

    /**
     * Builds the server-time request. A reply with code 1 sets nowTime, and a value of 0 or less
     * falls back to the device clock in seconds. The list is not redrawn here, so rows bound
     * before the reply keep the states computed with nowTime 0 until they are bound again.
     */
    private void initNowTimeTask()
    {
        asynTask = new NetAsynTask("find_myteacher", "https://api.lesson-service.example:8902/AppSvr/GetTimeNow/",
                new NetAsynTask.NetTaskCallback()
        {
            @Override
            public void beforeTask()
            {

            }

            @Override
            public void afterTask(String result)
            {
                // A blank reply or any other code leaves nowTime unchanged and only shows a toast;
                // a reply that does not parse is only logged.
                if (StringUtils.isBlank(result))
                {
                    Utils.toast(activity, "获取服务器当前时间出错！");
                }
                else
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1)
                        {
                            nowTime = jsonObject.getInt("nowTime");
                            if (nowTime <= 0)
                            {
                                nowTime = (int) (System.currentTimeMillis() / 1000);
                            }
                        }
                        else
                        {
                            Utils.toast(activity, "未获取到服务器当前时间！" + code);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fills the unfinished-course request from offset unFinishBegin, ten at a time, and sends it
     * at once. The uuid, subjectId and isLive values are the same for every page.
     */
    private void unFinishTask()
    {
        unFinishMap.put("clientType", "1");
        unFinishMap.put("userUuid", userUuid);
        unFinishMap.put("uuid", "");
        unFinishMap.put("subjectId", 0);
        unFinishMap.put("index_begin", unFinishBegin);
        unFinishMap.put("index_count", COUNT);
        unFinishMap.put("isLive", false);
        initUnFinishTask();
        asynTask.execute(unFinishMap);
    }

    /**
     * Fills the finished-course request from offset finishBegin, but with index_count 1. After any
     * reset the list therefore shows just one finished course until the user pulls down.
     */
    private void finishTash()
    {
        finishMap.put("clientType", "1");
        finishMap.put("userUuid", userUuid);
        finishMap.put("uuid", "");
        finishMap.put("subjectId", 0);
        finishMap.put("index_begin", finishBegin);
        finishMap.put("index_count", 1);
        finishMap.put("isLive", false);
        initFinishTask();
        asynTask.execute(finishMap);
    }

    private void findChilds()
    {
        // The chain adds every child's courses again, so a rebuilt view starts from an empty list.
        courseList.clear();
        // Only the parent-info request is sent here; each later request in the chain is started
        // from the previous reply's callback.
        Map<String, Object> parentMap = new HashMap<String, Object>();
        parentMap.put("clientType", "1");
        parentMap.put("userUuid", userUuid);
        initParentInfoTask();
        asynTask.execute(parentMap);
    }

    private void setListener()
    {
        // Group taps are consumed by returning true, so groups stay as the handler expanded them.
        pullListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                VdsAgent.handleClickResult(Boolean.TRUE);
                return true;
            }

        });
        pullListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int localPosition,
                    long id)
            {
                VdsAgent.onChildClick(this, parent, view, groupPosition, localPosition, id);
                // The tapped course is found through the group's month key and the row index, the
                // same way getChildView binds it.
                String key = listKey.get(groupPosition).getKey();
                CourseInfo course = listData.get(key).get(localPosition);
                int method = course.getMethod();
                Bundle bundle = new Bundle();
                // A live course opens the video homework screen only when it carries a homework
                // id, which parsing took from homeworkId or, when that was 0, from subHomeworkId.
                // Otherwise a toast says the teacher has not reviewed it.
                if (course.isLive())
                {
                    if (course.getHomeworkId() > 0)
                    {
                        // Only the fields the video screen reads are copied into a fresh
                        // CourseInfo, which travels as the courseInfo extra.
                        CourseInfo courseInfo = new CourseInfo();
                        courseInfo.setHomeworkId(course.getHomeworkId());
                        courseInfo.setCourseName(course.getCourse());
                        courseInfo.setTimeBegin(course.getTimeBegin());
                        courseInfo.setTimeEnd(course.getTimeEnd());
                        courseInfo.setStudentUuid(course.getStudentUuid());
                        courseInfo.setScheduleUuid(course.getScheduleUuid());
                        courseInfo.setOrgId(course.getOrgId());
                        Intent intent = new Intent(activity, VideoHomeworkAct.class);
                        intent.putExtra("courseInfo", courseInfo);
                        startActivity(intent);
                    }
                    else
                    {
                        Utils.toast(getActivity(), "老师没有点评");
                    }
                }
                else
                {
                    Intent intent;
                    // method 1 opens the homework screen as one-to-one, every other value as
                    // one-to-many: the same HomeworkInfo fields and a different work_ident.
                    if (method == 1)
                    {
                        intent = new Intent(activity, NewWorkDetailActivity.class);
                        // 查看该课程资料的详情
                        HomeworkInfo workInfo = new HomeworkInfo();
                        workInfo.setReviewId(course.getReviewId());
                        workInfo.setStudentName(course.getStudent());
                        workInfo.setScheduleId(course.getScheduleId());
                        workInfo.setScheduleUuid(course.getScheduleUuid());
                        workInfo.setStudentUuid(course.getStudentUuid());
                        workInfo.setStudentIconURL(course.getStudentIconURL());
                        workInfo.setCourseName(course.getCourse());
                        workInfo.setTeacherName(course.getTeacher());
                        workInfo.setHomeworkId(course.getHomeworkId());
                        workInfo.setTimeBegin(course.getTimeBegin());
                        workInfo.setTimeEnd(course.getTimeEnd());
                        workInfo.setOrgid(course.getOrgId());
                        workInfo.setOrgName(course.getOrganization());
                        workInfo.setIs_Live(course.isLive());
                        bundle.putSerializable("workInfo", workInfo);
                        bundle.putString("work_ident", "kaoqin_OneToOne");
                    }
                    else
                    {
                        intent = new Intent(activity, NewWorkDetailActivity.class);
                        HomeworkInfo workInfo = new HomeworkInfo();
                        workInfo.setReviewId(course.getReviewId());
                        workInfo.setStudentName(course.getStudent());
                        workInfo.setScheduleId(course.getScheduleId());
                        workInfo.setScheduleUuid(course.getScheduleUuid());
                        workInfo.setStudentUuid(course.getStudentUuid());
                        workInfo.setStudentIconURL(course.getStudentIconURL());
                        workInfo.setCourseName(course.getCourse());
                        workInfo.setTeacherName(course.getTeacher());
                        workInfo.setHomeworkId(course.getHomeworkId());
                        workInfo.setTimeBegin(course.getTimeBegin());
                        workInfo.setTimeEnd(course.getTimeEnd());
                        workInfo.setOrgid(course.getOrgId());
                        workInfo.setOrgName(course.getOrganization());
                        workInfo.setIs_Live(course.isLive());
                        bundle.putSerializable("workInfo", workInfo);
                        bundle.putString("work_ident", "kaoqin_OneToMany");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Returns false, so the tap is reported as not consumed.
                VdsAgent.handleClickResult(Boolean.FALSE);
                return false;
            }
        });

        titleImage.setOnClickListener(this);
        backButton_1.setOnClickListener(this);
        titleImage_button.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            case R.id.titleImage:
                Intent intent = new Intent(activity, KeBiaoActivity.class);
                startActivity(intent);
                break;

            // Back to recent courses: the same reset as after a check-in, plus an immediate redraw
            // so the old rows disappear before the first pages come back.
            case R.id.backButton_1:
                unFinishBegin = 0;
                finishBegin = 0;
                refState = 0;
                if (listKey.size() > 0)
                {
                    listKey.clear();
                }
                if (listData.size() > 0)
                {
                    listData.clear();
                }
                adapter.notifyDataSetChanged();
                unFinishTask();
                finishTash();
                break;
            case R.id.titleImage_button:
                Intent intent_1 = null;
                Bundle bundle = new Bundle();
                // More than one child or more than one course opens the screen that gets the whole
                // children list. Exactly one child with exactly one course opens booking directly,
                // with that child and its first course.
                if ((childInfoList.size() > 1) || (courseList.size() > 1))
                {
                    intent_1 = new Intent(activity, StuBookCourseAct.class);
                    bundle.putSerializable("childInfoList", (Serializable) childInfoList);
                }
                else if ((childInfoList.size() == 1) && (courseList.size() == 1))
                {
                    intent_1 = new Intent(activity, BookingCourseAct.class);
                    ChildrenInfo childInfo = childInfoList.get(0);
                    EnCourseInfoBean enCourse = childInfo.getCourses().get(0);

                    bundle.putSerializable("child", childInfo);
                    bundle.putSerializable("course", enCourse);
                }

                intent_1.putExtras(bundle);
                startActivity(intent_1);
                break;

            default:
                break;
        }

    }

    /**
     * Fixed keys of the enrolled-course request; isBook is always true here, and uuid is added per
     * child by the chain.
     */
    private void initMapData()
    {
        params.put("clientType", "1");
        params.put("userUuid", userUuid);
        params.put("isBook", true);
    }

    /**
     * Parent-info step. The reply is parsed with Gson, and code 1 replaces childInfoList and
     * requests the first child's enrolled courses if any child exists. No children, another code
     * or a parse failure ends the chain without message 4, so the booking button keeps its current
     * visibility.
     */
    private void initParentInfoTask()
    {
        asynTask = new NetAsynTask("find_myteacher", "https://api.lesson-service.example:8902/AppSvr/ParentInfo/",
                new NetAsynTask.NetTaskCallback()
        {
            @Override
            public void beforeTask()
            {
            }

            @Override
            public void afterTask(String result)
            {
                try
                {
                    if (StringUtils.isBlank(result))
                    {
                        Utils.toast(getActivity(), activity.getResources().getString(R.string.server_error1));
                    }
                    else
                    {
                        Gson gson = new Gson();
                        parentInfo = gson.fromJson(result, RespParentInfoPack.class);
                        if (parentInfo.getCode() == 1)
                        {
                            childInfoList = parentInfo.getChildrenInfo();
                            if ((childInfoList != null)
                                    && (childInfoList.size() > 0))
                            {
                                ChildrenInfo child = childInfoList.get(0);
                                params.put("uuid", child.getUuid());
                                initEnCourseTask_0();
                                asynTask.execute(params);
                            }
                        }
                        else
                        {
                            Utils.toast(getActivity(), activity.getResources().getString(
                                    R.string.dataBack_error)
                                    + "("
                                    + parentInfo.getCode()
                                    + ")");
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chain step for child 0: stores the reply's courses on that child and adds them to
     * courseList. It then moves to child 1, or posts message 4 when there is only one child. A
     * blank reply, another code or an exception stops the chain without message 4.
     */
    private void initEnCourseTask_0()
    {
        asynTask = new NetAsynTask("Enrolled_Courses", "https://api.lesson-service.example:8902/AppSvr/EnrolledCourses/",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {

                    }

                    @Override
                    public void afterTask(String result)
                    {
                        if (StringUtils.isBlank(result))
                        {
                            Utils.toast(YzApplication.getApplication(), activity.getResources().getString(
                                    R.string.server_error1));
                        }
                        else
                        {
                            try
                            {
                                Gson gson = new Gson();
                                ChildrenInfo childInfo = gson.fromJson(result, ChildrenInfo.class);

                                if (childInfo.getCode() == 1)
                                {

                                    // A reply without a course list leaves the child with none,
                                    // and the chain goes on.
                                    childInfoList.get(0).setCourses(childInfo.getCourses());
                                    if (childInfo.getCourses() != null)
                                    {
                                        courseList.addAll(childInfo.getCourses());
                                    }
                                    if (childInfoList.size() > 1)
                                    {
                                        // uuid is replaced in the shared params map, so the next
                                        // request asks for child 1 while keeping the fixed keys.
                                        ChildrenInfo child = childInfoList.get(1);
                                        params.remove("uuid");
                                        params.put("uuid", child.getUuid());
                                        initEnCourseTask_1();
                                        asynTask.execute(params);
                                    }
                                    else
                                    {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Chain step for child 1, the same as for child 0 but moving on to child 2 only when there are
     * more than two children.
     */
    private void initEnCourseTask_1()
    {
        asynTask = new NetAsynTask("Enrolled_Courses", "https://api.lesson-service.example:8902/AppSvr/EnrolledCourses/",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {

                    }

                    @Override
                    public void afterTask(String result)
                    {
                        if (StringUtils.isBlank(result))
                        {
                            Utils.toast(YzApplication.getApplication(), activity.getResources().getString(
                                    R.string.server_error1));
                        }
                        else
                        {
                            try
                            {
                                Gson gson = new Gson();
                                ChildrenInfo childInfo = gson.fromJson(result, ChildrenInfo.class);

                                if (childInfo.getCode() == 1)
                                {

                                    childInfoList.get(1).setCourses(childInfo.getCourses());
                                    if (childInfo.getCourses() != null)
                                    {
                                        courseList.addAll(childInfo.getCourses());
                                    }

                                    if (childInfoList.size() > 2)
                                    {
                                        ChildrenInfo child = childInfoList.get(2);
                                        params.remove("uuid");
                                        params.put("uuid", child.getUuid());
                                        initEnCourseTask_2();
                                        asynTask.execute(params);
                                    }
                                    else
                                    {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Chain step for child 2; it continues to child 3 only when a fourth child exists, otherwise
     * it posts message 4.
     */
    private void initEnCourseTask_2()
    {
        asynTask = new NetAsynTask("Enrolled_Courses", "https://api.lesson-service.example:8902/AppSvr/EnrolledCourses/",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {

                    }

                    @Override
                    public void afterTask(String result)
                    {

                        if (StringUtils.isBlank(result))
                        {
                            Utils.toast(YzApplication.getApplication(), activity.getResources().getString(
                                    R.string.server_error1));
                        }
                        else
                        {
                            try
                            {
                                Gson gson = new Gson();
                                ChildrenInfo childInfo = gson.fromJson(result, ChildrenInfo.class);

                                if (childInfo.getCode() == 1)
                                {

                                    childInfoList.get(2).setCourses(childInfo.getCourses());
                                    if (childInfo.getCourses() != null)
                                    {
                                        courseList.addAll(childInfo.getCourses());
                                    }
                                    if (childInfoList.size() > 3)
                                    {
                                        ChildrenInfo child = childInfoList.get(3);
                                        params.remove("uuid");
                                        params.put("uuid", child.getUuid());
                                        initEnCourseTask_3();
                                        asynTask.execute(params);
                                    }
                                    else
                                    {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Last chain step, for child 3. It posts message 4 whenever the reply has code 1, so children
     * after the fourth are never asked for courses.
     */
    private void initEnCourseTask_3()
    {
        asynTask = new NetAsynTask("Enrolled_Courses", "https://api.lesson-service.example:8902/AppSvr/EnrolledCourses/",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {

                    }

                    @Override
                    public void afterTask(String result)
                    {
                        if (StringUtils.isBlank(result))
                        {
                            Utils.toast(YzApplication.getApplication(), activity.getResources().getString(
                                    R.string.server_error1));
                        }
                        else
                        {
                            try
                            {
                                Gson gson = new Gson();
                                ChildrenInfo childInfo = gson.fromJson(result, ChildrenInfo.class);

                                if (childInfo.getCode() == 1)
                                {

                                    childInfoList.get(3).setCourses(childInfo.getCourses());
                                    if (childInfo.getCourses() != null)
                                    {
                                        courseList.addAll(childInfo.getCourses());
                                    }
                                    handler.sendEmptyMessage(4);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Builds the unfinished-course request. The dialog is shown when the request starts and is
     * closed on each reply path except a parse failure.
     */
    private void initUnFinishTask()
    {

        asynTask = new NetAsynTask("Unfinished_Courses", "https://api.lesson-service.example:8902/AppSvr/UnfinishedCourses/",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {
                        if (dialog != null)
                        {
                            VdsAgent.showDialog(dialog);
                        }
                    }

                    @Override
                    public void afterTask(String result)
                    {
                        // A blank reply ends the pull and closes the dialog without touching the
                        // buffer or the groups.
                        if (StringUtils.isBlank(result))
                        {
                            Utils.toast(YzApplication.getApplication(), activity.getResources().getString(
                                    R.string.server_error1));
                            refreshLayout.refreshFinish(0);
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }

                        }
                        else
                        {
                            try
                            {
                                ArrayList<CourseInfo> classes = new ArrayList<CourseInfo>();
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 1)
                                {
                                    // Each field is read with a getter that throws when its key is
                                    // missing or cannot be converted. One bad entry sends control
                                    // to the catch below, which drops the whole page and leaves
                                    // the pull and the dialog open.
                                    JSONArray jArr = jsonObject.getJSONArray("courses");

                                    if (jArr.length() > 0)
                                    {
                                        for (int i = 0; i < jArr.length(); i++)
                                        {
                                            JSONObject json = jArr.getJSONObject(i);

                                            CourseInfo courseinfo = new CourseInfo();
                                            int scheduleId = json.getInt("scheduleId");
                                            String scheduleUuid = json.getString("scheduleUuid");
                                            int id = json.getInt("courseId");
                                            String student = json.getString("studentName");
                                            String studentUuid = json.getString("studentUuid");
                                            String studentIconURL = json.getString("studentIconURL");
                                            int method = json.getInt("method");
                                            int orgId = json.getInt("orgId");
                                            String teacher = json.getString("teacherName");
                                            long timeBegin = json.getLong("timeBegin");
                                            long timeEnd = json.getLong("timeEnd");
                                            String orgnazation = json.getString("orgName");
                                            String course = json.getString("courseName");
                                            int status = json.getInt("status");
                                            long timeSigned = json.getLong("timeSigned");
                                            int homeworkId = json.getInt("homeworkId");
                                            int teacherScore = json.getInt("teacherScore");
                                            int reviewId = json.getInt("reviewId");
                                            int subHomeworkId = json.getInt("subHomeworkId");
                                            String isBook = json.getString("isBook");
                                            boolean isLive = json.getBoolean("isLive");
                                            // The month key for grouping comes from timeBegin,
                                            // which is in seconds like every course time here.
                                            String date = DateUtil.formatTimeToDateString(timeBegin, "yyyy/MM");
                                            courseinfo.setScheduleId(scheduleId);
                                            courseinfo.setScheduleUuid(scheduleUuid);
                                            courseinfo.setId(id);
                                            courseinfo.setOrganization(orgnazation);
                                            courseinfo.setStudent(student);
                                            courseinfo.setStudentUuid(studentUuid);
                                            courseinfo.setOrgId(orgId);
                                            courseinfo.setStudentIconURL(studentIconURL);
                                            courseinfo.setCourse(course);
                                            courseinfo.setTeacher(teacher);
                                            courseinfo.setMethod(method);
                                            courseinfo.setTimeBegin(timeBegin);
                                            // order is the start second cast to int, the same
                                            // value that GroupKey uses for its month.
                                            courseinfo.setOrder((int) timeBegin);
                                            courseinfo.setTimeEnd(timeEnd);
                                            courseinfo.setTimeSigned(timeSigned);
                                            // A homeworkId of 0 falls back to subHomeworkId, so
                                            // every later getHomeworkId check sees whichever of
                                            // the two is set.
                                            if (homeworkId == 0)
                                            {
                                                courseinfo.setHomeworkId(subHomeworkId);
                                            }
                                            else
                                            {
                                                courseinfo.setHomeworkId(homeworkId);
                                            }
                                            courseinfo.setTeacherScore(teacherScore);
                                            courseinfo.setReviewId(reviewId);
                                            courseinfo.setStatus(status);
                                            courseinfo.setDate(date);
                                            courseinfo.setIsBook(isBook);
                                            courseinfo.setLive(isLive);
                                            // Courses with status 16 are left out of the list
                                            // entirely; a page made only of them still posts
                                            // message 1 with an empty buffer.
                                            if (status != 16)
                                            {
                                                classes.add(courseinfo);
                                            }
                                        }
                                        // The buffer is replaced, not added to, because message 1
                                        // appends it to listData; keeping the old page would merge
                                        // it a second time.
                                        if (unFinishClasses.size() > 0)
                                        {
                                            unFinishClasses.clear();
                                        }
                                        unFinishClasses.addAll(classes);
                                        handler.sendEmptyMessage(1);
                                    }
                                    // An empty page after the first means there is no more.
                                    // The buffer still holds the previous page here, so its size
                                    // tells nothing.
                                    else if (unFinishBegin > 0)
                                    {
                                        Toast toast = Toast.makeText(YzApplication.getApplication(),
                                                activity.getResources().getString(R.string.not_data), Toast.LENGTH_SHORT);
                                        VdsAgent.showToast(toast);
                                    }
                                }
                                // Reached for every reply that parses, including codes other than
                                // 1, which add nothing to the list.
                                refreshLayout.refreshFinish(0);
                                if (dialog != null)
                                {
                                    dialog.dismiss();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the finished-course request. It parses the same fields with the same status-16 filter
     * and homework fallback, but shows no dialog when it starts. After a parsed reply it also
     * makes the floating month label visible.
     */
    private void initFinishTask()
    {
        asynTask = new NetAsynTask("Finished_Courses", "https://api.lesson-service.example:8902/AppSvr/FinishedCourses/",
                new NetAsynTask.NetTaskCallback()
        {
            @Override
            public void beforeTask()
            {

            }

            @Override
            public void afterTask(String result)
            {
                if (StringUtils.isBlank(result))
                {
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(
                            R.string.server_error1));
                    refreshLayout.refreshFinish(0);
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
                else
                {
                    try
                    {
                        ArrayList<CourseInfo> classes = new ArrayList<CourseInfo>();
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1)
                        {
                            JSONArray jArr = jsonObject.getJSONArray("courses");

                            if (jArr.length() > 0)
                            {
                                for (int i = 0; i < jArr.length(); i++)
                                {
                                    JSONObject json = jArr.getJSONObject(i);

                                    CourseInfo courseinfo = new CourseInfo();
                                    // 课程排期ID号
                                    int scheduleId = json.getInt("scheduleId");
                                    String scheduleUuid = json.getString("scheduleUuid");
                                    // 课程ID号
                                    int id = json.getInt("courseId");
                                    String student = json.getString("studentName");
                                    String studentUuid = json.getString("studentUuid");
                                    int orgId = json.getInt("orgId");
                                    int method = json.getInt("method");
                                    String teacher = json.getString("teacherName");
                                    long timeBegin = json.getLong("timeBegin");
                                    long timeEnd = json.getLong("timeEnd");
                                    String orgnazation = json.getString("orgName");
                                    String course = json.getString("courseName");
                                    int status = json.getInt("status");
                                    long timeSigned = json.getLong("timeSigned");
                                    int homeworkId = json.getInt("homeworkId");
                                    int teacherScore = json.getInt("teacherScore");
                                    int reviewId = json.getInt("reviewId");
                                    String studentIconURL = json.getString("studentIconURL");
                                    String date = DateUtil.formatTimeToDateString(timeBegin, "yyyy/MM");
                                    int subHomeworkId = json.getInt("subHomeworkId");
                                    String isBook = json.getString("isBook");
                                    boolean isLive = json.getBoolean("isLive");

                                    courseinfo.setScheduleId(scheduleId);
                                    courseinfo.setScheduleUuid(scheduleUuid);
                                    courseinfo.setId(id);
                                    courseinfo.setOrganization(orgnazation);
                                    courseinfo.setStudent(student);
                                    courseinfo.setStudentUuid(studentUuid);
                                    courseinfo.setOrgId(orgId);
                                    courseinfo.setMethod(method);
                                    courseinfo.setCourse(course);
                                    courseinfo.setTeacher(teacher);
                                    courseinfo.setTimeBegin(timeBegin);
                                    courseinfo.setOrder((int) timeBegin);
                                    courseinfo.setTimeEnd(timeEnd);
                                    courseinfo.setTimeSigned(timeSigned);
                                    if (homeworkId == 0)
                                    {
                                        courseinfo.setHomeworkId(subHomeworkId);
                                    }
                                    else
                                    {
                                        courseinfo.setHomeworkId(homeworkId);
                                    }
                                    courseinfo.setTeacherScore(teacherScore);
                                    courseinfo.setReviewId(reviewId);
                                    courseinfo.setStudentIconURL(studentIconURL);
                                    courseinfo.setStatus(status);
                                    courseinfo.setDate(date);
                                    courseinfo.setIsBook(isBook);
                                    courseinfo.setLive(isLive);
                                    if (status != 16)
                                    {

                                        classes.add(courseinfo);
                                    }
                                }
                                // Replaced, not added to, for the same reason as the unfinished
                                // buffer: message 2 appends it to listData.
                                if (finishClasses.size() > 0)
                                {
                                    finishClasses.clear();
                                }
                                finishClasses.addAll(classes);
                                handler.sendEmptyMessage(2);
                            }
                            else if (finishBegin > 0)
                            {
                                // The no-data toast shows only when the empty page was not the
                                // first, and finishBegin is above 0 after any pull-down.
                                Toast toast = Toast.makeText(YzApplication.getApplication(),
                                        activity.getResources().getString(R.string.not_data), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        }
                        refreshLayout.refreshFinish(0);
                        // The label is shown after each parsed reply, even with the first row on
                        // top; the next scroll event hides it again there.
                        tv_FloatDate.setVisibility(View.VISIBLE);
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Check-in request, with the dialog shown while it runs. Code 1 posts message 3, which closes
     * the dialog after starting the reloads. Any other code shows a failure toast and closes the
     * dialog.
     */
    private void initAttendanceTask()
    {
        asynTask = new NetAsynTask("attendance_ident", "https://api.lesson-service.example:8902/AppSvr/Attendance/",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {
                        if (dialog != null)
                        {
                            VdsAgent.showDialog(dialog);
                        }
                    }

                    @Override
                    public void afterTask(String result)
                    {
                        if (StringUtils.isBlank(result))
                        {
                            Utils.toast(getActivity(), activity.getResources()
                                    .getString(R.string.server_error1));
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }
                        }
                        else
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 1)
                                {
                                    handler.sendEmptyMessage(3);
                                }
                                else
                                {
                                    Utils.toast(getActivity(), activity.getResources().getString(R.string.attendance_fail));
                                    if (dialog != null)
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Follow-up notice sent after a successful check-in; both callbacks are empty, so its reply is
     * ignored.
     */
    private void initAttendanceNotfiyTask()
    {
        asynTask = new NetAsynTask("attendance_notfiy_ident", "https://api.lesson-service.example:443/app/schedule/attendance",
                new NetAsynTask.NetTaskCallback()
                {
                    @Override
                    public void beforeTask()
                    {

                    }

                    @Override
                    public void afterTask(String result)
                    {

                    }
                });
    }

    /**
     * Group entry: key is the month string used in listData, and time is a start second used only
     * to order the groups.
     */
    class GroupKey
    {
        private String key;

        private Integer time;

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public Integer getTime()
        {
            return time;
        }

        public void setTime(Integer time)
        {
            this.time = time;
        }

    }

    /**
     * Reads listKey for groups and listData for rows directly, so the handler must update both
     * before it calls notifyDataSetChanged.
     */
    class PullListViewAdapter extends BaseExpandableListAdapter
    {

        private Context context;

        public PullListViewAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getGroupCount()
        {
            return listKey.size();
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // A position past the end of listKey gives 0 rows instead of an index error.
            int len = 0;
            if (listKey.size() > groupPosition)
            {
                String key = listKey.get(groupPosition).getKey();
                len = listData.get(key).size();
            }
            return len;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            Object obj = null;
            if (listKey.size() > groupPosition)
            {
                obj = listKey.get(groupPosition);
            }
            return obj;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            Object obj = null;
            if (listKey.size() > groupPosition)
            {
                String key = listKey.get(groupPosition).getKey();
                obj = listData.get(key).get(childPosition);
            }
            return obj;
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            // Group and child ids are their positions, so the same id can name different data
            // after a merge reorders the groups.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // View holder pattern: a new row inflates the layout and stores its views in a holder
            // set as the tag, and a recycled row reads the holder back.
            GroupViewHolder groupHolder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_kaoq_item_group, null);
                groupHolder = new GroupViewHolder();
                groupHolder.kaoq_group_ll = (LinearLayout) convertView.findViewById(R.id.kaoq_group_ll);
                groupHolder.kaoq_group_tv = (TextView) convertView.findViewById(R.id.kaoq_group_tv);
                convertView.setTag(groupHolder);
            }
            else
            {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            // The current month's header is orange with white text; other months get light grey
            // with dark text.
            if (listKey.size() > groupPosition)
            {
                String key = listKey.get(groupPosition).getKey();
                if (key.equals(currentDate))
                {
                    groupHolder.kaoq_group_ll.setBackgroundColor(Color.parseColor("#ff9600"));
                    groupHolder.kaoq_group_tv.setTextColor(Color.parseColor("#ffffff"));
                    groupHolder.kaoq_group_tv.setText(key + "");
                }
                else
                {
                    groupHolder.kaoq_group_ll.setBackgroundColor(Color.parseColor("#f0f2f3"));
                    groupHolder.kaoq_group_tv.setTextColor(Color.parseColor("#343637"));
                    groupHolder.kaoq_group_tv.setText(key + "");
                }

            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent)
        {
            final ChildViewHolder childHolder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_kaoq_item_child, null);
                childHolder = new ChildViewHolder();

                childHolder.kaoq_child_dayTv_1 = (ImageView) convertView.findViewById(R.id.kaoq_child_dayTv_1);
                childHolder.kaoq_child_dayTv = (TextView) convertView.findViewById(R.id.kaoq_child_dayTv);
                childHolder.kaoq_child_stuNameTv = (TextView) convertView.findViewById(R.id.kaoq_child_stuNameTv);
                childHolder.kaoq_child_teaNameTv = (TextView) convertView.findViewById(R.id.kaoq_child_teaNameTv);
                childHolder.kaoq_child_courseNameTv = (TextView) convertView.findViewById(R.id.kaoq_child_courseNameTv);
                childHolder.kaoq_child_dateTv = (TextView) convertView.findViewById(R.id.kaoq_child_dateTv);
                childHolder.kaoq_child_reviewStateIv = (ImageView) convertView
                        .findViewById(R.id.kaoq_child_reviewStateIv);
                childHolder.kaoq_child_kaoqinStateIv = (ImageView) convertView
                        .findViewById(R.id.kaoq_child_kaoqinStateIv);
                childHolder.kaoq_child_kaoqinIv = (ImageView) convertView.findViewById(R.id.kaoq_child_kaoqinIv);
                childHolder.kaoq_child_topView = convertView.findViewById(R.id.kaoq_child_topView);
                childHolder.kaoq_child_bottomView = convertView.findViewById(R.id.kaoq_child_bottomView);
                childHolder.booking_stateTv = (TextView) convertView.findViewById(R.id.booking_stateTv);
                childHolder.kaoq_isLiveIv = (ImageView) convertView.findViewById(R.id.kaoq_isLiveIv);
                convertView.setTag(childHolder);
            }
            else
            {
                childHolder = (ChildViewHolder) convertView.getTag();
            }
            if (listKey.size() > groupPosition)
            {
                String key = listKey.get(groupPosition).getKey();
                final CourseInfo course = listData.get(key).get(childPosition);
                // Day of month of the course start, used for the day label on the left of the row.
                String currentDay = DateUtil.formatTimeToDateString(course.getTimeBegin(), "dd");
                // The number shows on the first row of a group and on any row whose day differs
                // from the row above. A row on the same day as the one above shows the small image
                // instead, so days 05, 05, 07 show the number, the image, then the number.
                if (childPosition > 0)
                {
                    CourseInfo preCour = listData.get(key).get(childPosition - 1);
                    String preDay = DateUtil.formatTimeToDateString(preCour.getTimeBegin(), "dd");
                    if (currentDay.equals(preDay))
                    {
                        childHolder.kaoq_child_dayTv_1.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_dayTv.setVisibility(View.GONE);
                    }
                    else
                    {
                        childHolder.kaoq_child_dayTv_1.setVisibility(View.GONE);
                        childHolder.kaoq_child_dayTv.setText(currentDay + "");
                        childHolder.kaoq_child_dayTv.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    childHolder.kaoq_child_dayTv_1.setVisibility(View.GONE);
                    childHolder.kaoq_child_dayTv.setText(currentDay + "");
                    childHolder.kaoq_child_dayTv.setVisibility(View.VISIBLE);
                }
                int len = listData.get(key).size();
                // Timeline connectors: the first row has only a line below, the last only a line
                // above, and middle rows both. A group with a single course sets neither, so its
                // row keeps the visibility its view last had.
                if (len > 1)
                {
                    if (childPosition == 0)
                    {
                        // 第一个没有上方连线
                        childHolder.kaoq_child_bottomView.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_topView.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (childPosition == (len - 1))
                        {
                            // 最后一个没有下方连线
                            childHolder.kaoq_child_bottomView.setVisibility(View.GONE);
                            childHolder.kaoq_child_topView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // 中间上下都有连线
                            childHolder.kaoq_child_bottomView.setVisibility(View.VISIBLE);
                            childHolder.kaoq_child_topView.setVisibility(View.VISIBLE);
                        }
                    }

                }
                childHolder.kaoq_child_stuNameTv.setText(course.getStudent() + "");
                childHolder.kaoq_child_teaNameTv.setText(course.getTeacher() + "");
                childHolder.kaoq_child_courseNameTv.setText(course.getCourse() + "");

                String timeBegin = DateUtil.formatTimeToDateString(course.getTimeBegin(), "HH:mm");
                String timeEnd = DateUtil.formatTimeToDateString(course.getTimeEnd(), "HH:mm");
                // The row date reads month and day, weekday, then start and end as HH:mm; a course
                // from 09:00 to 10:30 ends with 09:00-10:30.
                String currentDayShowTemp = DateUtil.formatTimeToDateString(course.getTimeBegin(), "MM月dd号");

                // Course times are seconds, so they are multiplied by 1000 before building the
                // Date.
                Date temp = new Date(course.getTimeBegin() * 1000);

                String WeekName = DateUtil.getWeekNameCN(temp);
                String currentDayShow = currentDayShowTemp + " " + WeekName + " " + timeBegin + "-" + timeEnd;
                childHolder.kaoq_child_dateTv.setText(currentDayShow + "");

                long timeSigned = course.getTimeSigned();
                int nowD = (int) (date.getTime() / 1000);
                int beginD = (int) course.getTimeBegin();
                int fpD = beginD - SECONDS;
                int spD = beginD + SECONDS;

                final int status = course.getStatus();
                String is_book = course.getIsBook();

                // isBook arrives as a string, and only the exact text true shows the booking
                // badge.
                if (is_book.equals("true"))
                {
                    childHolder.booking_stateTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    childHolder.booking_stateTv.setVisibility(View.GONE);
                }

                // A timeSigned above 0 means attendance was recorded. Status 1 or 2 then shows the
                // attended icon, status 8 the absent icon, and the check-in button is hidden.
                if (timeSigned > 0)
                {
                    // 表示已经考勤了
                    if ((status == 1) || (status == 2))
                    {
                        // 上课
                        childHolder.kaoq_child_kaoqinStateIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.work_attendance));
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    }
                    else if (status == 8)
                    {
                        // 旷课
                        childHolder.kaoq_child_kaoqinStateIv.setImageResource(R.drawable.work_absenteeism);
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    }
                    childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                }
                else
                {
                    // When not signed, the button shows only strictly inside the window from
                    // tea_before seconds before the start to tea_after seconds after it. With
                    // start 36000, tea_before 1800 and tea_after 900, it is open while nowTime
                    // lies between 34200 and 36900, exclusive; outside that, the not-attended icon
                    // shows.
                    if ((nowTime > (beginD - tea_before)) && (nowTime < (beginD + tea_after)))
                    {
                        childHolder.kaoq_child_kaoqinIv.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                        childHolder.kaoq_child_kaoqinStateIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.work_notattendance));
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    }
                }

                // Status 4 shows the no-course image and hides the attendance state. The attended
                // icon comes back only when attendance was signed and the window has not yet
                // closed. Only status 7 hides the review state, so a reused row shows it again.
                childHolder.kaoq_child_reviewStateIv.setVisibility(View.VISIBLE);
                if (status == 4)
                {
                    childHolder.kaoq_child_reviewStateIv.setImageDrawable(getResources().getDrawable(R.drawable.no_course));
                    childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.GONE);
                    if ((nowTime < (beginD + tea_after)) && (timeSigned > 0))
                    {
                        childHolder.kaoq_child_kaoqinStateIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.work_attendance));
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                    }
                }
                else if ((status == 1) || (status == 2) || (status == 8) || (status == 7))
                {
                    // For status 1, 2, 8 and 7, the window test is repeated together with the
                    // unsigned check, so an unsigned row inside the window keeps its button.
                    if (((nowTime > (beginD - tea_before)) && (nowTime < (beginD + tea_after)))
                            && (timeSigned <= 0))
                    {
                        childHolder.kaoq_child_kaoqinIv.setVisibility(View.VISIBLE);
                    }
                    if (status == 7)
                    {
                        childHolder.kaoq_child_reviewStateIv.setVisibility(View.GONE);
                    }
                    if (status == 8)
                    {
                        // 旷课
                        childHolder.kaoq_child_kaoqinStateIv.setImageResource(R.drawable.work_absenteeism);
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    }
                    // A homeworkId above 0 shows the reviewed image and 0 shows the not-reviewed
                    // one.
                    if (course.getHomeworkId() > 0)
                    {
                        // 有作业
                        childHolder.kaoq_child_reviewStateIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.yidp));
                    }
                    else if (course.getHomeworkId() == 0)
                    {
                        // 没有作业
                        childHolder.kaoq_child_reviewStateIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.weidp));
                    }
                }
                // Current-month rows get orange connectors and day badges and other months grey
                // ones, matching the group header colours.
                if (key.equals(currentDate))
                {
                    childHolder.kaoq_child_topView.setBackgroundColor(Color.parseColor("#ffddad"));
                    childHolder.kaoq_child_bottomView.setBackgroundColor(Color.parseColor("#ffddad"));
                    childHolder.kaoq_child_dayTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_tv));
                    childHolder.kaoq_child_dayTv_1.setImageDrawable(getResources().getDrawable(R.drawable.day_tv_1));
                }
                else
                {
                    childHolder.kaoq_child_topView.setBackgroundColor(Color.parseColor("#c9d6df"));
                    childHolder.kaoq_child_bottomView.setBackgroundColor(Color.parseColor("#c9d6df"));
                    childHolder.kaoq_child_dayTv.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.day_gray_tv));
                    childHolder.kaoq_child_dayTv_1.setImageDrawable(getResources().getDrawable(
                            R.drawable.day_gray_tv_1));
                }

                // Live courses show the live icon and never offer check-in here, whatever the
                // window says; this runs after all the earlier settings, so it overrides them.
                if (course.isLive())
                {
                    childHolder.kaoq_isLiveIv.setVisibility(View.VISIBLE);
                    childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                } else {
                    childHolder.kaoq_isLiveIv.setVisibility(View.GONE);
                }

                // The listener is set again on each bind, so a recycled row's button always refers
                // to the course bound to it now.
                childHolder.kaoq_child_kaoqinIv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(View v)
                    {
                        VdsAgent.onClick(this, v);
                        AlertDialog.Builder reBuilder = new AlertDialog.Builder(getActivity());
                        reBuilder.setTitle(activity.getResources().getString(R.string.prompt));
                        reBuilder.setMessage(activity.getResources().getString(R.string.isTo_attendance));
                        reBuilder.setPositiveButton(activity.getResources().getString(R.string.confirm),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        VdsAgent.onClick(this, dialog, which);
                                        // Check-in request: date_courses carries the schedule id
                                        // in its first slot and leaves the second at 0.
                                        // attendance_type is 0 here and 2 in the notice sent after
                                        // success.
                                        Map<String, Object> resetKaoq = new HashMap<String, Object>();
                                        resetKaoq.put("clientType", "1");
                                        resetKaoq.put("userUuid", userUuid);
                                        int date_courses[] = new int[2];
                                        date_courses[0] = course.getScheduleId();
                                        // Stored before the request is sent so that message 3 can
                                        // send the follow-up notice for this course.
                                        scheduleUuid = course.getScheduleUuid();
                                        resetKaoq.put("date_courses", date_courses);
                                        resetKaoq.put("attendance_type", 0);
                                        initAttendanceTask();
                                        asynTask.execute(resetKaoq);
                                    }
                                });
                        // Cancel has no listener, so it only closes the dialog and sends nothing.
                        reBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
                        AlertDialog alertDialog = reBuilder.create();
                        VdsAgent.showDialog(alertDialog);

                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        class GroupViewHolder
        {

            TextView kaoq_group_tv;

            LinearLayout kaoq_group_ll;

        }

        class ChildViewHolder
        {

            ImageView kaoq_child_kaoqinIv;

            ImageView kaoq_child_kaoqinStateIv;

            ImageView kaoq_child_reviewStateIv;

            TextView kaoq_child_dateTv;

            TextView kaoq_child_courseNameTv;

            TextView kaoq_child_teaNameTv;

            TextView kaoq_child_stuNameTv;

            TextView kaoq_child_dayTv;

            View kaoq_child_topView;

            View kaoq_child_bottomView;

            ImageView kaoq_child_dayTv_1;

            TextView booking_stateTv;

            ImageView kaoq_isLiveIv;

        }
    }

    /**
     * This and the following lifecycle and visibility overrides call the base method and forward
     * the event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
