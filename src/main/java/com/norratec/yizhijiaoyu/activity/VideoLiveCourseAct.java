/*
 * Shows a parent's list of live online course sessions, pages them in from two server endpoints,
 * and opens a live classroom for a session near its scheduled time. Unfinished courses are
 * requested with params and the beginUp offset, finished courses with paramsEnd and beginDown.
 * Both replies append to the shared mClassDatas and post message 0, whose handler recounts today's
 * courses, sorts the list newest first and rebuilds canEnterMap for the adapter. Every request
 * runs through the one asynTask field, so the matching init...Task method must run right before
 * each execute call. Entering a room checks the network and the camera and microphone permissions,
 * fetches room data, then starts VideoLiveAct.
 */
package com.norratec.yizhijiaoyu.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetworkUtil;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back button, for the title bar that reloads everything,
 * and for the buy-course icon; all three are dispatched in onClick.
 */
public class VideoLiveCourseAct extends BaseActivity implements View.OnClickListener {
    /**
     * 在线课堂
     */
    private LiveCourseAdapter liveAdapter;
    /**
     * Pull-to-refresh list in BOTH mode: pulling down pages unfinished courses, and pulling up
     * pages finished ones.
     */
    private PullToRefreshListView chat_courseLv;
    /**
     * Title bar that reloads the list when tapped. It is made unclickable on tap and clickable
     * again when message 0 is handled.
     */
    private LinearLayout live_titleLL;
    private String userUuid;
    /**
     * Rows shown by the adapter. Both network callbacks append to it and the handler sorts it in
     * place, so row positions can change after every response.
     */
    private List<CourseInfo> mClassDatas;
    /**
     * Course whose enter button was tapped last, kept for the permission callback.
     */
    private CourseInfo mCourseInfo;
    private Button back;
    /**
     * Request body for unfinished courses. initData builds it anew, and the pull-down and title
     * handlers then edit it in place, so it must exist before those handlers run.
     */
    private Map<String, Object> params;
    /**
     * Request body for finished courses. initEndData builds it, and after that only its
     * index_begin is changed.
     */
    private Map<String, Object> paramsEnd;
    /**
     * The one task object shared by every request. Each init...Task or setRoomDataTask call
     * replaces it, so it always refers to the most recently built request.
     */
    private NetAsynTask asynTask;
    private TextView course_countTv;
    private SharedPreferences sp;
    /**
     * Offset of the next finished-course page. It grows by COUNT on each pull up and is reset to 0
     * on a reload.
     */
    private int beginDown = 0;
    /**
     * Offset sent with unfinished-course requests; onPullDownToRefresh shows how it grows.
     */
    private int beginUp = 0;
    private int begin = 0;
    private int todayCourses = 0;//今日课程数
    private int refState = 0;//下拉刷新标记，0表示尚未首次下拉
    private ImageView buy_courseIv;
    /**
     * Maps a row position in the sorted mClassDatas to whether that row's enter button shows.
     * Message 0 rebuilds an entry for every position.
     */
    private Map<Integer, Boolean> canEnterMap = new HashMap<>();
    private String scheduleUuid;//课堂房间唯一标识

    private static final String LOG_TAG = "VideoLiveCourseAct";
    /**
     * Request code shared by both permission requests and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    // 房间基本信息的输入框
    private EditText input_roomNameEt;
    private static final int COUNT = 5;// 请求课程条数
    /**
     * Created with the current thread's looper while the activity is constructed. List and view
     * updates from the network callbacks go through message 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skipped when there are no rows, which leaves canEnterMap untouched.
                    if (mClassDatas.size() > 0) {
                        todayCourses = 0;
                        for (int i = 0; i < mClassDatas.size(); i++) {
                            CourseInfo course = mClassDatas.get(i);
                            //判断是否是今日课程
                            String curr = DateUtil.formatTimeToDateString(System.currentTimeMillis() / 1000, "MM.dd");
                            String begin = DateUtil.formatTimeToDateString(course.getTimeBegin(), "MM.dd");
                            if (curr.equals(begin)) {
                                todayCourses++;
                            }
                        }

                        //按时间倒序排列
                        Collections.sort(mClassDatas, new Comparator<CourseInfo>() {
                            @Override
                            public int compare(CourseInfo lhs, CourseInfo rhs) {
                                return (int) (rhs.getTimeBegin() - lhs.getTimeBegin());
                            }
                        });

                        //判断当前时间这个范围内显示进入教室按钮
                        for (int i = 0; i < mClassDatas.size(); i++) {
                            long currTime = System.currentTimeMillis() / 1000;//当前时间
                            // The window runs from TIME seconds before the start to TIME seconds
                            // after the end. With TIME at 180, a course from 10000 to 13600 allows
                            // entry from 9820 through 13780.
                            if (currTime >= mClassDatas.get(i).getTimeBegin() - TIME && currTime <= mClassDatas.get(i).getTimeEnd() + TIME) {
                                canEnterMap.put(i, true);
                            } else {
                                canEnterMap.put(i, false);
                            }
                        }
                    }
                    // Set even when the list is empty, in which case todayCourses keeps its last value;
                    // the reset paths zero it before re-requesting.
                    course_countTv.setText(todayCourses + "");
                    liveAdapter.notifyDataSetChanged();
                    chat_courseLv.onRefreshComplete();//停止刷新
                    live_titleLL.setClickable(true);//一次请求反馈完成，可以再次点击刷新
                    break;
            }
        }
    };

    /**
     * Passed to VideoLiveAct as EXTRA_MODE. Nothing in this class assigns it, so it is always sent
     * as false.
     */
    private boolean isCreate = false;//是否可以创建直播间
    /**
     * Measured in seconds, the same unit as the course times the handler compares it against.
     */
    private final static long TIME = 180;//时间点，若当前时间在上课时间此范围内可以显示进入课堂，否则不显示



    public static VideoLiveCourseAct instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_live_course);

        instance = this;
        /**
         * 实时课表请求参数
         * 初始化控件
         */
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Empty string when no user is stored. It is sent as userUuid in every request.
        userUuid = sp.getString("userUuid", "");
        mClassDatas = new ArrayList<>();

        SharedPreferences.Editor editor = sp.edit();
        // Clears the reload flag synchronously with commit. The onResume that follows creation
        // therefore does not request the lists a second time.
        editor.putBoolean("is_enter_live", false);
        editor.commit();

        Button start_liveBt = (Button) findViewById(R.id.start_liveBt);
        back = (Button) findViewById(R.id.backButton);
        chat_courseLv = (PullToRefreshListView) findViewById(R.id.chat_courseLv);
        back.setVisibility(View.VISIBLE);

        input_roomNameEt = (EditText) findViewById(R.id.input_roomNameEt);
        course_countTv = (TextView) findViewById(R.id.course_countTv);
        live_titleLL = (LinearLayout) findViewById(R.id.live_titleLL);
        buy_courseIv = (ImageView) findViewById(R.id.buy_courseIv);

        /**
         * 请求数据
         */
        initData();
        initEndData();//刚入口函数请求
        //监听
        setListener();

        /**
         * refreshListview
         */
        chat_courseLv.setMode(PullToRefreshBase.Mode.BOTH);
        if (liveAdapter == null) {
            liveAdapter = new LiveCourseAdapter();
            chat_courseLv.setAdapter(liveAdapter);
        }
        chat_courseLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading header with the current date and time before each pull-down
                // request.
                String label = DateUtils.formatDateTime(YzApplication.getApplication(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The first pull after a reset asks for COUNT courses starting at 1. It then moves
                // beginUp by refState, from 0 to 1.
                if (refState == 0) {
                    params.remove("index_begin");
                    params.remove("index_count");

                    params.put("index_begin", 1);
                    params.put("index_count", COUNT);

                    initClassTask();
                    asynTask.execute(params);
                    refState = refState + 1;
                    beginUp += refState;
                    return;
                }
                // Later pulls step by COUNT. beginUp goes from 1 to 6, so the request asks for 5
                // courses from offset 6, then from 11, and so on.
                beginUp += COUNT;
                params.put("index_begin", beginUp);
                params.put("index_count", COUNT);

                initClassTask();
                asynTask.execute(params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(YzApplication.getApplication(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Each pull up asks for the next finished page, moving the offset from 0 to 5,
                // then to 10. index_count stays at COUNT from initEndData.
                beginDown += COUNT;
                //请求一次课程数据
                paramsEnd.put("index_begin", beginDown);

                // Must come before execute, since it replaces asynTask with a finished-course
                // task.
                initClassEndTask();//已结束课程
                asynTask.execute(paramsEnd);
            }
        });
    }

    /**
     * 设置监听
     */
    private void setListener() {
        back.setOnClickListener(this);
        live_titleLL.setOnClickListener(this);
        buy_courseIv.setOnClickListener(this);
        chat_courseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position is reduced by one before indexing mClassDatas, treating the list's
                // first position as its header row, so position 1 maps to the first course.
                CourseInfo courseInfo = mClassDatas.get(position - 1);
                if (courseInfo.getSubHomeworkId() > 0) {//表示老师点评过,跳转到作业详情页
                    Intent intent = new Intent(VideoLiveCourseAct.this, VideoHomeworkAct.class);
                    intent.putExtra("courseInfo", courseInfo);
                    startActivity(intent);
                } else {
                    Utils.toast(VideoLiveCourseAct.this, "老师没有点评");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Read from the same preferences that onCreate cleared. When the flag is true, the whole
        // list is rebuilt exactly as on a title tap.
        boolean is_enterLive = sp.getBoolean("is_enter_live", false);
        if (is_enterLive) {
            //清空之前数据
            beginDown = 0;
            beginUp = 0;
            todayCourses = 0;
            refState = 0;
            canEnterMap.clear();
            // canEnterMap must be cleared along with mClassDatas, since its position flags would otherwise
            // point at rows of the old list.
            if (mClassDatas != null) mClassDatas.clear();
            initData();
            initEndData();
        }
        super.onResume();
    }

    /**
     * 请求实时课表数据
     */
    private void initData() {
        // A new map on each call, so any paging edits made to the previous params are dropped.
        params = new HashMap<>();
        params.put("clientType", "1");
        params.put("userUuid", userUuid);//登录用户的uuid
        params.put("uuid", "");
        params.put("subjectId", 0);
        // Starts at beginUp, which is 0 on creation and after a reset, and asks for a single
        // course. Pull down asks for COUNT courses at a time.
        params.put("index_begin", beginUp);
        params.put("index_count", 1);
        params.put("isLive", true);
        initClassTask();
        asynTask.execute(params);
    }

    /**
     * 请求已结束课程
     */
    private void initEndData() {
        paramsEnd = new HashMap<>();
        paramsEnd.put("clientType", "1");
        paramsEnd.put("userUuid", userUuid);//登录用户的uuid
        paramsEnd.put("uuid", "");
        paramsEnd.put("subjectId", 0);
        // beginDown is 0 here on creation and after a reset, so the first finished page is offset
        // 0 with COUNT courses.
        paramsEnd.put("index_begin", beginDown);
        paramsEnd.put("index_count", COUNT);
        paramsEnd.put("isLive", true);
        initClassEndTask();
        asynTask.execute(paramsEnd);
    }

    /**
     * 未结束课程
     */
    private void initClassTask() {
        // Builds the unfinished-course task. Its callback parses the reply, appends the live
        // courses and posts message 0.
        asynTask = new NetAsynTask("Unfinished_Courses", "https://www.service.example:8902/AppSvr/UnfinishedCourses/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void afterTask(String result) {
                // A blank reply only stops the refresh animation. No message is posted, so the
                // list and the count stay as they were.
                if (StringUtils.isBlank(result)) {
                    Utils.toast(VideoLiveCourseAct.this, getResources().getString(R.string.server_error1));
                    chat_courseLv.onRefreshComplete();//停止刷新
                    return;
                }
                try {
                    ArrayList<CourseInfo> classes = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when code is missing, and the catch below logs
                    // it and leaves the list unchanged.
                    int code = jsonObject.getInt("code");

                    // Only code 1 updates the list; any other code posts no message.
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("courses");

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subject = jsonArray.getJSONObject(i);
                                CourseInfo courseInfo = new CourseInfo();

                                // Each getX call throws JSONException for a missing or mistyped
                                // key. That abandons the whole reply, including courses already
                                // parsed, because classes is added to the list only after the
                                // loop.
                                int scheduleId = subject.getInt("scheduleId");
                                String scheduleUuid = subject.getString("scheduleUuid");
                                int id = subject.getInt("courseId");
                                String student = subject.getString("studentName");
                                String studentUuid = subject.getString("studentUuid");
                                String teacher = subject.getString("teacherName");
                                final String teacherPhotoURL = subject.getString("teacherPhotoURL");
                                long timeBegin = subject.getLong("timeBegin");
                                long timeEnd = subject.getLong("timeEnd");
                                final String orgnazation = subject.getString("orgName");
                                final String course = subject.getString("courseName");
                                final int status = subject.getInt("status");
                                long timeSigned = subject.getLong("timeSigned");
                                String room = subject.getString("room");
                                String remark = subject.getString("remark");
                                boolean isBk = subject.getBoolean("isBk");
                                String isBookS = subject.getString("isBook");
                                if (isBookS.equals("true")) {

                                }
                                int homeworkId = subject.getInt("homeworkId");
                                int subHomeworkId = subject.getInt("subHomeworkId");
                                int orgId = subject.getInt("orgId");
                                boolean isLive = subject.getBoolean("isLive");
                                int students = subject.getInt("students");

                                // Courses whose isLive is false are parsed but not kept.
                                if (isLive) {
                                    courseInfo.setScheduleId(scheduleId);
                                    courseInfo.setScheduleUuid(scheduleUuid);
                                    courseInfo.setCourseId(id);
                                    courseInfo.setOrgName(orgnazation);
                                    courseInfo.setStudentName(student);
                                    courseInfo.setStudentUuid(studentUuid);
                                    courseInfo.setRoom(room);
                                    courseInfo.setCourseName(course);
                                    courseInfo.setTeacherName(teacher);
                                    courseInfo.setTeacherPhotoURL(teacherPhotoURL);
                                    courseInfo.setTimeBegin(timeBegin);
                                    courseInfo.setTimeEnd(timeEnd);
                                    courseInfo.setTimeSigned(timeSigned);
                                    courseInfo.setRemark(remark);
                                    courseInfo.setStatus(status);
                                    courseInfo.setBk(isBk);
                                    courseInfo.setIsBook(isBookS);
                                    courseInfo.setStudents(students);
                                    courseInfo.setLive(isLive);
                                    courseInfo.setHomeworkId(homeworkId);
                                    courseInfo.setSubHomeworkId(subHomeworkId);
                                    courseInfo.setOrgId(orgId);

                                    classes.add(courseInfo);
                                }
                            }
                            // Appends rather than replaces, so pages accumulate until a reset
                            // clears mClassDatas.
                            mClassDatas.addAll(classes);
                        } else {
                            // An empty page is reported only after paging has started and
                            // something is already shown. The first load of an empty list
                            // therefore stays silent.
                            if (beginUp > 0 && mClassDatas.size() > 0) {
                                Utils.toast(VideoLiveCourseAct.this, getResources().getString(R.string.not_data));
                            }
                        }
                        // Posted for empty and non-empty pages alike, so the refresh indicator
                        // stops and the title becomes clickable again.
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 已结束课程
     */
    private void initClassEndTask() {
        // Same parsing as initClassTask, but against the finished-course endpoint. Its replies are
        // appended to the same list and re-sorted by message 0.
        asynTask = new NetAsynTask("Finished_Courses", "https://www.service.example:8902/AppSvr/FinishedCourses/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    Utils.toast(VideoLiveCourseAct.this, getResources().getString(R.string.server_error1));
                    chat_courseLv.onRefreshComplete();//停止刷新
                    return;
                }
                try {
                    ArrayList<CourseInfo> classes = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("courses");

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subject = jsonArray.getJSONObject(i);
                                CourseInfo courseInfo = new CourseInfo();

                                int scheduleId = subject.getInt("scheduleId");
                                String scheduleUuid = subject.getString("scheduleUuid");
                                int id = subject.getInt("courseId");
                                String student = subject.getString("studentName");
                                String studentUuid = subject.getString("studentUuid");
                                String teacher = subject.getString("teacherName");
                                final String teacherPhotoURL = subject.getString("teacherPhotoURL");
                                long timeBegin = subject.getLong("timeBegin");
                                long timeEnd = subject.getLong("timeEnd");
                                final String orgnazation = subject.getString("orgName");
                                final String course = subject.getString("courseName");
                                final int status = subject.getInt("status");
                                long timeSigned = subject.getLong("timeSigned");
                                String room = subject.getString("room");
                                String remark = subject.getString("remark");
                                boolean isBk = subject.getBoolean("isBk");
                                String isBookS = subject.getString("isBook");
                                if (isBookS.equals("true")) {

                                }
                                int orgId = subject.getInt("orgId");
                                int subHomeworkId = subject.getInt("subHomeworkId");
                                int homeworkId = subject.getInt("homeworkId");
                                boolean isLive = subject.getBoolean("isLive");
                                int students = subject.getInt("students");

                                if (isLive) {
                                    courseInfo.setScheduleId(scheduleId);
                                    courseInfo.setScheduleUuid(scheduleUuid);
                                    courseInfo.setCourseId(id);
                                    courseInfo.setOrgName(orgnazation);
                                    courseInfo.setStudentName(student);
                                    courseInfo.setStudentUuid(studentUuid);
                                    courseInfo.setRoom(room);
                                    courseInfo.setCourseName(course);
                                    courseInfo.setTeacherName(teacher);
                                    courseInfo.setTeacherPhotoURL(teacherPhotoURL);
                                    courseInfo.setTimeBegin(timeBegin);
                                    courseInfo.setTimeEnd(timeEnd);
                                    courseInfo.setTimeSigned(timeSigned);
                                    courseInfo.setRemark(remark);
                                    courseInfo.setStatus(status);
                                    courseInfo.setBk(isBk);
                                    courseInfo.setIsBook(isBookS);
                                    courseInfo.setStudents(students);
                                    courseInfo.setLive(isLive);
                                    courseInfo.setHomeworkId(homeworkId);
                                    courseInfo.setSubHomeworkId(subHomeworkId);
                                    courseInfo.setOrgId(orgId);

                                    classes.add(courseInfo);
                                }
                            }
                            mClassDatas.addAll(classes);
                        } else {//已无更多数据
                            // Uses beginDown here, so the message shows only once pull up has
                            // moved past the first finished page.
                            if (beginDown > 0 && mClassDatas.size() > 0) {
                                Utils.toast(VideoLiveCourseAct.this, getResources().getString(R.string.not_data));
                            }
                        }
                        // Posted even for an empty page, so the pull-up indicator stops.
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 创建频道
     */
    private void createChannel(final String roomId, final CourseInfo courseInfo) {
        // 创建音视频房间
        AVChatManager.getInstance().createRoom(roomId, "yzjy_teacher test", new AVChatCallback<AVChatChannelInfo>() {
            // The callbacks only report the outcome: success logs the channel's time tag, failure
            // shows the code, and an exception is printed.
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                System.out.println("创建频道成功！" + "roomTime:=" + avChatChannelInfo.getTimetagMs());
            }

            @Override
            public void onFailed(int code) {
                Utils.toast(VideoLiveCourseAct.this, "创建频道失败, code:" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                System.out.println("创建频道异常");
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 获得房间信息
     */
    private void setRoomData(String scheduleUuid, CourseInfo courseInfo) {
        // The request asks for the room of the course's own scheduleUuid. The scheduleUuid
        // argument is passed on to the task instead.
        Map<String, Object> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("userUuid", userUuid);
        map.put("scheduleUuid", courseInfo.getScheduleUuid());
        // Must run before execute, because it installs the room-data task in asynTask.
        setRoomDataTask(scheduleUuid, courseInfo);
        asynTask.execute(map);
    }

    private void setRoomDataTask(final String roomId, final CourseInfo courseInfo) {
        // Builds the task that fetches room details into courseInfo and, when a teacher id is
        // present, opens the live classroom.
        asynTask = new NetAsynTask("get_roomData_ident", "https://www.service.example:8902/AppSvr/IMGetRoomData/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void afterTask(String result) {
                // dismissDialog is called on this early return as well, because the finally block
                // below does not cover it.
                if (StringUtils.isBlank(result)) {
                    Utils.toast(VideoLiveCourseAct.this, "进入在线课堂服务器出错！");
                    dismissDialog();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        // These getX calls throw when a key is absent. The catch logs the error
                        // and finally still dismisses the dialog, without opening the classroom.
                        int chatRoomId = jsonObject.getInt("chatRoomId");
                        String roomId = jsonObject.getString("roomId");
                        String roomName = jsonObject.getString("roomName");
                        String teacherId = jsonObject.getString("teacherId");

                        courseInfo.setChatRoomId(chatRoomId);//用于连接聊天服务器之间的一种标识符
                        courseInfo.setRoomId(roomId);
                        courseInfo.setRoomName(roomName);
                        courseInfo.setTeacherChatId(teacherId);

                        // A blank teacherId or the text "empty" is treated as the class not having
                        // started, and a toast is shown instead of opening the room.
                        if (StringUtils.isNotBlank(teacherId) && !teacherId.equals("empty")) {
                            Intent intent = new Intent(VideoLiveCourseAct.this, VideoLiveAct.class);
                            // If VideoLiveAct is already in the task, the activities above it are
                            // cleared instead of another copy being stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXTRA_MODE", isCreate);
                            intent.putExtra("item_chatroom", roomName);
                            intent.putExtra("course", courseInfo);
                            startActivity(intent);
                        } else {
                            Utils.toast(VideoLiveCourseAct.this, "在线课堂还未开始");
                        }
                    } else {
                        // Other codes are shown through the Utils.toast overload that takes the
                        // code.
                        Utils.toast(VideoLiveCourseAct.this, code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, after a code other than 1, and after a parse error
                    // alike.
                    dismissDialog();
                }
            }
        });
    }

    /**
     * 请求权限
     */
    private boolean checkPermission() {
        // True when the SDK reports no missing permissions.
        final List<String> missed = AVChatManager.checkPermission(this);

        return missed.size() == 0;
    }

    private void requestPermissions() {
        // Asks the SDK again rather than calling checkPermission, because the list of missing
        // permissions itself is needed here.
        final List<String> missed = AVChatManager.checkPermission(this);

        List<String> showRationale = new ArrayList<>();

        for (String permission : missed) {
            // Collects the permissions for which Android advises showing an explanation first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationale.add(permission);
            }
        }

        // If any permission needs an explanation, a dialog comes first, and confirming requests
        // every missing permission, not only those. Cancel requests nothing.
        if (showRationale.size() > 0) {
            new AlertDialog.Builder(this).setMessage("你需要开通一些权限设置").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    ActivityCompat.requestPermissions(VideoLiveCourseAct.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
                }
            }).setNegativeButton("取消", null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // 音视频权限：一项未给（或请求被取消）都不进入课堂
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    Utils.toast(this);
                } else {
                    // 权限通过后进入课堂
                    if (StringUtils.isNotBlank(scheduleUuid)) {
                        setRoomData(scheduleUuid, mCourseInfo);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.live_titleLL:
                //避免不断点击刷新的情况，每次只能生效一次
                live_titleLL.setClickable(false);
                //点击刷新，清空所有数据
                //清空并刷新，然后再重新执行网络请求
                beginDown = 0;
                beginUp = 0;
                todayCourses = 0;
                refState = 0;
                canEnterMap.clear();
                if (mClassDatas != null) {
                    mClassDatas.clear();
                }
                // Reuses the params built by initData and asks for one course at offset 0. beginUp
                // was reset above, so the next pull down starts again at 1.
                params.put("index_begin", 0);
                params.put("index_count", 1);
                initClassTask();
                asynTask.execute(params);
                //点击刷新，请求一次已结束课程
                paramsEnd.put("index_begin", beginDown);
                initClassEndTask();
                asynTask.execute(paramsEnd);
                break;
            case R.id.buy_courseIv://购买课程
                // The child list comes from the parent data held in YzConstant. With no children,
                // nothing happens.
                List<ChildrenInfo> childList = YzConstant.respParentInfoPack.getChildrenInfo();
                if (childList != null && childList.size() > 0) {
                    if (childList.size() > 1) {//家长有多个子女,跳转到选择孩子页面
                        Intent intent = new Intent(this, MyChildActivity.class);
                        intent.putExtra("act_ident", 2);
                        startActivity(intent);
                    } else if (childList.size() == 1) {//表示家长拥有一个子女，直接跳转
                        // With exactly one child, that child is sent straight to ExpenseAct as the
                        // "child" extra.
                        ChildrenInfo childrenInfo = childList.get(0);
                        Intent intent = new Intent(this, ExpenseAct.class);
                        intent.putExtra("child", childrenInfo);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * 实时课表的适配器
     */
    class LiveCourseAdapter extends BaseAdapter {
        /**
         * Created once from the activity and reused for every row.
         */
        private LayoutInflater inflater;

        public LiveCourseAdapter() {
            inflater = LayoutInflater.from(VideoLiveCourseAct.this);
        }

        @Override
        public int getCount() {
            // Reads mClassDatas directly, so it reflects appends and sorts once
            // notifyDataSetChanged runs.
            return mClassDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an item's id changes whenever the list is
            // re-sorted.
            return position;
        }

        /**
         * Views are reused, so each status branch sets its own text, color and icon, and the
         * booked and homework marks are shown or hidden for every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveCourseAdapter.ViewHolder holder = null;
            // A row is inflated and its views cached in a ViewHolder tag only when there is no
            // view to recycle.
            if (convertView == null) {
                holder = new LiveCourseAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.live_course_item, null);

                holder.course_nameTv = (TextView) convertView.findViewById(R.id.course_nameTv);
                holder.course_timeTv = (TextView) convertView.findViewById(R.id.course_timeTv);
                holder.course_studentsTv = (TextView) convertView.findViewById(R.id.course_studentsTv);
                holder.chat_statusTv1 = (TextView) convertView.findViewById(R.id.chat_statusTv1);
                holder.chat_statusTv2 = (TextView) convertView.findViewById(R.id.chat_statusTv2);
                holder.chat_statusTv3 = (TextView) convertView.findViewById(R.id.chat_statusTv3);
                holder.course_statusIv1 = (ImageView) convertView.findViewById(R.id.course_statusIv1);
                holder.course_statusLL = (LinearLayout) convertView.findViewById(R.id.course_statusLL);
                holder.enter_roomBt = (Button) convertView.findViewById(R.id.enter_roomBt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CourseInfo courseInfo = mClassDatas.get(position);
            holder.course_nameTv.setText(courseInfo.getCourseName());
            holder.course_studentsTv.setText("老师:" + courseInfo.getTeacherName());
            //时间显示
            String begin = DateUtil.formatTimeToDateString(courseInfo.getTimeBegin(), "MM.dd HH:mm");
            String end = DateUtil.formatTimeToDateString(courseInfo.getTimeEnd(), "HH:mm");
            String textString = getResources().getString(R.string.qingjia_date_time);
            holder.course_timeTv.setText(String.format(textString, begin, end));
            // isBook arrives as a string, and only the exact text "true" shows the booked mark.
            if (courseInfo.getIsBook().equals("true")) {//预约
                holder.chat_statusTv1.setVisibility(View.VISIBLE);
            } else {
                holder.chat_statusTv1.setVisibility(View.GONE);
            }
            // Each handled status sets the icon and the time color. Status 2 hides the label, and
            // the others show their own text and color.
            if (courseInfo.getStatus() == 8) {//旷课
                holder.course_statusIv1.setImageResource(R.drawable.item_img2);
                holder.chat_statusTv2.setText("旷课");
                holder.chat_statusTv2.setVisibility(View.VISIBLE);
                holder.chat_statusTv2.setTextColor(Color.parseColor("#F87D8A"));
                holder.course_timeTv.setTextColor(Color.parseColor("#F87D8A"));
            } else if (courseInfo.getStatus() == 4) {//未上课
                holder.course_statusIv1.setImageResource(R.drawable.item_img4);
                holder.chat_statusTv2.setText("未上课");
                holder.chat_statusTv2.setTextColor(Color.parseColor("#4A90E2"));
                holder.chat_statusTv2.setVisibility(View.VISIBLE);
                holder.course_timeTv.setTextColor(Color.parseColor("#4A90E2"));
            } else if (courseInfo.getStatus() == 7) {//未开课
                holder.chat_statusTv2.setText("未开课");
                holder.chat_statusTv2.setTextColor(Color.parseColor("#dfdfdf"));
                holder.chat_statusTv2.setVisibility(View.VISIBLE);
                holder.course_timeTv.setTextColor(Color.parseColor("#333333"));
                holder.course_statusIv1.setImageResource(R.drawable.item_img5);
            } else if (courseInfo.getStatus() == 2) {//正常
                holder.course_statusIv1.setImageResource(R.drawable.item_img1);
                holder.chat_statusTv2.setVisibility(View.GONE);
                holder.course_timeTv.setTextColor(Color.parseColor("#FF9600"));
            } else if (courseInfo.getStatus() == 1) {//出勤
                holder.chat_statusTv2.setText("出勤");
                holder.course_timeTv.setTextColor(Color.parseColor("#67C067"));
                holder.chat_statusTv2.setTextColor(Color.parseColor("#67C067"));
                holder.chat_statusTv2.setVisibility(View.VISIBLE);
                holder.course_statusIv1.setImageResource(R.drawable.item_img3);
            }

            // The later setImageResource call wins. The status icon is replaced by item_img1 while
            // entry is open, and both are replaced by item_img3 once the course is signed.
            if (canEnterMap.containsKey(position)) {
                if (canEnterMap.get(position)) {//显示进入课堂
                    holder.enter_roomBt.setVisibility(View.VISIBLE);
                    holder.course_statusIv1.setImageResource(R.drawable.item_img1);
                } else {
                    holder.enter_roomBt.setVisibility(View.GONE);
                }
            }

            // A timeSigned above 0 marks the course as signed in. A signed course inside its entry
            // window therefore ends up showing item_img3.
            if (courseInfo.getTimeSigned() > 0) {//已签到
                holder.course_statusIv1.setImageResource(R.drawable.item_img3);
            }

            // The homework mark shows when either homeworkId or subHomeworkId is positive.
            if (courseInfo.getHomeworkId() > 0 || courseInfo.getSubHomeworkId() > 0) {//作业
                holder.chat_statusTv3.setVisibility(View.VISIBLE);
            } else {
                holder.chat_statusTv3.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so the button of a recycled row enters the
            // course it now shows.
            holder.enter_roomBt.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Offline taps stop here and leave mCourseInfo and scheduleUuid as they were.
                    if (!NetworkUtil.isNetAvailable(VideoLiveCourseAct.this)) {
                        Utils.toast(VideoLiveCourseAct.this, "网络连接失败，请检查你的网络设置");
                    } else {
                        // mCourseInfo and scheduleUuid keep the clicked course for use after a
                        // permission grant in onRequestPermissionsResult.
                        mCourseInfo = courseInfo;
                        // 在线课堂唯一标示
                        scheduleUuid = courseInfo.getScheduleUuid();
                        // 音视频需要底层SDK权限
                        if (Utils.getPermissions1(VideoLiveCourseAct.this, Manifest.permission.CAMERA) && Utils.getPermissions1(VideoLiveCourseAct.this, Manifest.permission.RECORD_AUDIO)) {
                            // A blank scheduleUuid does nothing and shows no message.
                            if (StringUtils.isNotBlank(courseInfo.getScheduleUuid())) {
                                setRoomData(courseInfo.getScheduleUuid(), courseInfo);
                            }
                        } else {
                            /**
                             * 请求权限
                             */
                            ActivityCompat.requestPermissions(VideoLiveCourseAct.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so getView avoids calling findViewById on recycled rows.
         */
        class ViewHolder {
            TextView course_nameTv;
            TextView course_timeTv;
            TextView course_studentsTv;
            TextView chat_statusTv1;
            TextView chat_statusTv2;
            TextView chat_statusTv3;
            ImageView course_statusIv1;
            LinearLayout course_statusLL;
            Button enter_roomBt;
        }
    }
}
