/*
 * Runs a student's live-class screen. It joins an audio-video room named by the intent's chat-room
 * name and enters a separate chat room, whose notification messages mute or unmute the teacher,
 * switch between video and a shared whiteboard, and pick the whiteboard picture. The whiteboard
 * data session is joined on the first such request. imageMap links layout slots (0 for the large
 * master view, 1 for the small right view) to accounts, and it is cached per room so several
 * methods read and rewrite it. audioMap keeps the microphone and teacher-audio choices so
 * onRestart can restore them after onPause mutes everything. Handler message 0 leaves the room;
 * message 1 downloads the whiteboard pictures.
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.chatCache.ChatRoomMemberCache;
import com.norratec.yizhijiaoyu.doodle.ActionTypeEnum;
import com.norratec.yizhijiaoyu.doodle.DoodleView;
import com.norratec.yizhijiaoyu.doodle.OnlineStatusObserver;
import com.norratec.yizhijiaoyu.doodle.SupportActionType;
import com.norratec.yizhijiaoyu.doodle.Transaction;
import com.norratec.yizhijiaoyu.doodle.TransactionCenter;
import com.norratec.yizhijiaoyu.doodle.action.MyPath;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.HomeworkTeaAttachment;
import com.norratec.yizhijiaoyu.entity.SubHomeworkInfo;
import com.norratec.yizhijiaoyu.utils.AuthPreferences;
import com.norratec.yizhijiaoyu.utils.ImageThumbnail;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.utils.ServerSetting;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the audio-video state observer, the click listener for every button
 * except the palette colours, and the whiteboard's flip and online-status listener. findViews
 * passes it to doodle_view.init twice, and onCreate registers it with TransactionCenter for
 * roomName.
 */
public class VideoLiveAct extends BaseActivity implements AVChatStateObserver,
        View.OnClickListener, DoodleView.FlipListener, OnlineStatusObserver {
    private final String TAG = "VideoLiveAct";
    private String sessionId;
    private String sessionName;
    private String shareUrl;
    /**
     * Preferences file "userInfo". parseIntent reads the user and login values from it and sets
     * is_enter_live. userStatusObserver clears the auto-login flag in it when another login
     * replaces this one.
     */
    private SharedPreferences sp;
    /**
     * Sent as userUuid in every getRoomData request; it is an empty string when the preference is
     * missing.
     */
    private String userUuid;
    /**
     * Null until enterChatRoom succeeds. kickOutObserver reads its creator to decide whether the
     * end-of-class toast is shown.
     */
    private ChatRoomInfo roomInfo;

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Read from the "course" extra. It supplies the teacher's chat account, the chat-room id and
     * the schedule uuid. parseIntent dereferences it at once, so the extra must be present.
     */
    private CourseInfo courseInfo;
    private TextView room_id;
    private ImageView switch_cameraIv; // 摄像头切换
    private ImageView first_audioIv; // 本地语音开关
    private ImageView chat_soundIv;// 远端声音开关
    private boolean isCreate; // 是否是创建者
    /**
     * Replaced in parseIntent by the "item_chatroom" extra. The same name serves as the
     * audio-video room, the whiteboard session, the TransactionCenter key and the
     * ChatRoomMemberCache key.
     */
    private String roomId = ""; // 房间ID
    private String roomName = ""; // 房间昵称
    private LinearLayout video_stateLL;
    private ImageView chat_soundIv1;
    private ImageView back_arrow;
    private RelativeLayout chat_whiteboardRl;
    private RelativeLayout video_Rl;
    private TextView play_back_btn;
    private TextView choose_color_btn;
    private LinearLayout palette_layout;
    private ImageView black_color_image;
    private ImageView red_color_image;
    private ImageView yellow_color_image;
    private ImageView green_color_image;
    private ImageView blue_color_image;
    private ImageView purple_color_image;
    /**
     * Accounts seen in the call. Being a List, it can hold the teacher twice (once from
     * onUserJoined and once from onCallEstablished), and remove drops only the first copy.
     */
    private List<String> userJoinedList = new ArrayList<String>();
    private LinearLayout exit_chatLL;
    private TextView exit_chatTv;
    private TextView course_time_proTv;

    //@arrays{0:大 1:小}
    private ViewGroup masterVideoLayout;
    /**
     * Slot 1 of viewLayouts. Tapping it swaps the two video slots, except while initVideo has
     * disabled it for the whiteboard.
     */
    private ViewGroup firstRightVideoLayout;
    AVChatSurfaceViewRenderer masterRender;
    /**
     * Created once in enterRoom, and the null check there keeps it from being rebuilt; the
     * switch-camera button uses it.
     */
    private AVChatCameraCapturer videoCapturer;
    /**
     * Index matches the imageMap keys: 0 is the master layout and 1 is the right layout. findViews
     * refills it after every layout inflate, so it never holds views from a discarded layout.
     */
    private ViewGroup[] viewLayouts = new ViewGroup[2];
    private DoodleView doodle_view;
    /**
     * Suffix for downloaded whiteboard pictures, which are written as pic_0.jpg, pic_1.jpg and so
     * on under the camera photo path.
     */
    private static String IMG_TYPE = ".jpg";
    private HomeworkTeaAttachment teaHomework;
    private int stu_ident = -1;
    private List<SubHomeworkInfo> mSubHomeworkInfos;
    private List<SubHomeworkInfo> currSubList = new ArrayList<SubHomeworkInfo>();
    /**
     * Seconds since the epoch, from currentTimeMillis divided by 1000 and cast to int, recorded
     * when joining the audio-video room succeeds.
     */
    private int oldTime = 0;
    /**
     * Same unit as oldTime, recorded each time the exit confirmation dialog opens.
     */
    private int currTime = 0;
    /**
     * Picture paths from the server's room data, in server order. getImage turns each path into a
     * full URL through ServerSetting.url.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Local files written by connectNet, in download order. A picture that fails to decode is not
     * added, so later pictures move up one place. Whiteboard page n (1-based) is read from
     * position n - 1.
     */
    private List<String> picLocalList = new ArrayList<>();
    /**
     * chatToken and chatID are the saved login pair used by loginNIM. Reconnects are attempted
     * only when chatToken is not blank.
     */
    private String chatToken = "";
    private String chatID = "";
    /**
     * Palette image view id to the drawable that the colour button shows once that colour is
     * chosen.
     */
    private HashMap<Integer, Integer> colorChoosedMap = new HashMap<Integer, Integer>();
    /**
     * Palette image view id to the paint colour value. Both maps are keyed by the same view ids,
     * so colorClickListener can look up either one with view.getId().
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
    /**
     * Counts successful whiteboard joins. While it is 0, a whiteboard notification calls
     * joinRTSSession. joinRTSSession raises it to 1 on its first success, and later notifications
     * only show the board again without rejoining.
     */
    private int create_bord = 0;
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private ProgressDialog picDialog;
    /**
     * Slot-to-account map shared with ChatRoomMemberCache under roomName. parseIntent seeds it
     * with the teacher in slot 0 and the user in slot 1.
     */
    private Map<Integer, String> imageMap;
/***************************** 生命周期 ******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so the title bar is removed
        // before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getRequestedOrientation returns the SENSOR value just set, so the check always passes
        // and the screen ends up fixed to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.chat_room_fragment);
        // parseIntent must run before findViews, enterRoom and the observers, because they all
        // read roomName, courseInfo or imageMap, which it fills in.
        parseIntent();
        // The picture directory must exist before connectNet writes files into it.
        initFilePath();
        findViews();
        setListener();
        // Registers the chat-room status, login status and kick-out observers; onDestroy passes
        // false to remove them.
        registerObservers(true);
        // The audio-video room is joined first. The chat room, whose messages drive the video and
        // whiteboard switching, is entered next, and the state and message observers are attached
        // last.
        enterRoom();
        enterChatRoom();
        registerObservers2(true);
        // Lets the whiteboard's TransactionCenter call onNetWorkChange on this activity for
        // roomName.
        TransactionCenter.getInstance().registerOnlineStatusObserver(roomName, this);
    }

    private void initFilePath() {
        // mkdirs also creates any missing parent directories; its result is not checked.
        File file = new File(YzConstant.CAMERA_PHOTO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.chat_room_fragment);
                findViews();
                setListener();
                firstRightVideoLayout.setVisibility(View.VISIBLE);
                showChat();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.chat_room_fragment);
                findViews();
                setListener();
                firstRightVideoLayout.setVisibility(View.VISIBLE);
                showChat();
                break;
        }
    }

    /**
     * Rebuilds the renderers from the cached slot map. Each entry gets a fresh renderer: a local
     * render for the user's own account and a remote render for anyone else. The render goes into
     * viewLayouts at the same index. Keys must run from 0 to size - 1; for example, {0: teacher,
     * 1: self} puts the teacher in the master view and the user in the small one.
     */
    private void showChat() {
        Map<Integer, String> imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomName);
        if (imageMap != null && imageMap.size() > 0) {
            for (int i = 0; i < imageMap.size(); i++) {
                AVChatSurfaceViewRenderer render = new AVChatSurfaceViewRenderer(this);
                String account = imageMap.get(i);
                boolean isSetup = false;
                try {
                    // Any exception from the render setup leaves isSetup false, so that slot
                    // simply stays empty.
                    if (AuthPreferences.getUserAccount().equals(account)) {
                        isSetup = AVChatManager.getInstance().setupLocalVideoRender(render, false, 2);
                    } else {
                        isSetup = AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (isSetup && render != null) {
                    addIntoPreviewLayout(render, viewLayouts[i]);
                }
            }
        }
    }

    private void findViews() {
        masterVideoLayout = (ViewGroup) findViewById(R.id.master_video_layout);
        firstRightVideoLayout = (ViewGroup) findViewById(R.id.first_video_layout);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        room_id = (TextView) findViewById(R.id.room_id);
        switch_cameraIv = (ImageView) findViewById(R.id.switch_cameraIv);
        first_audioIv = (ImageView) findViewById(R.id.first_audioIv);
        video_stateLL = (LinearLayout) findViewById(R.id.video_stateLL);
        chat_soundIv = (ImageView) findViewById(R.id.chat_soundIv);
        chat_soundIv1 = (ImageView) findViewById(R.id.chat_soundIv1);
        chat_whiteboardRl = (RelativeLayout) findViewById(R.id.chat_whiteboardRl);
        video_Rl = (RelativeLayout) findViewById(R.id.video_Rl);
        play_back_btn = (TextView) findViewById(R.id.play_back_btn);
        choose_color_btn = (TextView) findViewById(R.id.choose_color_btn);
        palette_layout = (LinearLayout) findViewById(R.id.palette_layout);
        black_color_image = (ImageView) findViewById(R.id.black_color_image);
        red_color_image = (ImageView) findViewById(R.id.red_color_image);
        yellow_color_image = (ImageView) findViewById(R.id.yellow_color_image);
        green_color_image = (ImageView) findViewById(R.id.green_color_image);
        blue_color_image = (ImageView) findViewById(R.id.blue_color_image);
        purple_color_image = (ImageView) findViewById(R.id.purple_color_image);
        exit_chatLL = (LinearLayout) findViewById(R.id.exit_chatLL);
        exit_chatTv = (TextView) findViewById(R.id.exit_chatTv);
        course_time_proTv = (TextView) findViewById(R.id.course_time_proTv);

        // Keeps the video panel above the whiteboard area that shares its parent.
        video_Rl.bringToFront();
        viewLayouts[0] = masterVideoLayout;
        viewLayouts[1] = firstRightVideoLayout;
        // The room name is written into room_id but the view is hidden straight away.
        room_id.setText("" + roomName);
        room_id.setVisibility(View.GONE);

        doodle_view = (DoodleView) findViewById(R.id.doodle_view);
        // The whiteboard is keyed by roomName, like the data session joined later, and its
        // starting paint colour matches the blue palette entry.
        doodle_view.init(roomName, null,
                DoodleView.Mode.BOTH, -1, getResources().getColor(R.color.color_blue_228bf7), this, this);
        // Registers MyPath with SupportActionType under the Path action value, the same value
        // setPaintType selects next.
        SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);
        doodle_view.setPaintSize(5);
        doodle_view.setPaintType(ActionTypeEnum.Path.getValue());
        // Drawing stays disabled until joinRTSSession succeeds and turns it on.
        doodle_view.setEnableView(false);
        // One entry per palette image in both maps; colorClickListener reads both by view id.
        colorChoosedMap.put(R.id.black_color_image, R.drawable.choose_black_circle_shape);
        colorChoosedMap.put(R.id.red_color_image, R.drawable.choose_red_circle_shape);
        colorChoosedMap.put(R.id.yellow_color_image, R.drawable.choose_yellow_circle_shape);
        colorChoosedMap.put(R.id.green_color_image, R.drawable.choose_green_circle_shape);
        colorChoosedMap.put(R.id.blue_color_image, R.drawable.choose_blue_circle_shape);
        colorChoosedMap.put(R.id.purple_color_image, R.drawable.choose_purple_circle_shape);
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, getResources().getColor(R.color.color_red_d1021c));
        colorMap.put(R.id.yellow_color_image, getResources().getColor(R.color.color_yellow_fddc01));
        colorMap.put(R.id.green_color_image, getResources().getColor(R.color.color_green_7dd21f));
        colorMap.put(R.id.blue_color_image, getResources().getColor(R.color.color_blue_228bf7));
        colorMap.put(R.id.purple_color_image, getResources().getColor(R.color.color_purple_9b0df5));
    }

    /**
     * Closes the palette, shows the chosen colour on the colour button and applies it to the
     * paint. Every view given this listener needs an entry in both maps, or the null lookup fails
     * when it is unboxed.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            palette_layout.setVisibility(View.GONE);
            choose_color_btn.setBackgroundResource(colorChoosedMap.get(view.getId()));
            doodle_view.setPaintColor(colorMap.get(view.getId()));
        }
    };

    /**
     * Must run after every findViews, because inflating the layout again replaces every view and
     * drops the old listeners.
     */
    private void setListener() {
        back_arrow.setOnClickListener(this);
        switch_cameraIv.setOnClickListener(this);
        firstRightVideoLayout.setOnClickListener(this);
        first_audioIv.setOnClickListener(this);
        chat_soundIv.setOnClickListener(this);
        chat_soundIv1.setOnClickListener(this);
        play_back_btn.setOnClickListener(this);
        choose_color_btn.setOnClickListener(this);
        palette_layout.setOnClickListener(this);
        exit_chatTv.setOnClickListener(this);
        black_color_image.setOnClickListener(colorClickListener);
        red_color_image.setOnClickListener(colorClickListener);
        yellow_color_image.setOnClickListener(colorClickListener);
        green_color_image.setOnClickListener(colorClickListener);
        blue_color_image.setOnClickListener(colorClickListener);
        purple_color_image.setOnClickListener(colorClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the whiteboard view, which findViews has already created by this
        // point.
        doodle_view.onResume();
    }

    @Override
    protected void onDestroy() {
        // First stops chat messages and audio-video callbacks, then ends the whiteboard view and
        // removes the whiteboard and chat-room observers. Only after that does it leave the
        // whiteboard session, whose success callback unregisters the whiteboard observers again.
        registerObservers2(false);
        if (doodle_view != null) {
            doodle_view.end();
        }
        registerRTSObservers(false);
        registerObservers(false);
        endSession();
        super.onDestroy();
    }

    private void parseIntent() {
        // EXTRA_MODE defaults to false when absent.
        isCreate = getIntent().getBooleanExtra("EXTRA_MODE", false);
        roomName = getIntent().getStringExtra("item_chatroom");
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("course");
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
        chatToken = sp.getString("chatToken", "");
        chatID = sp.getString("chat_Id", "");

        // commit writes is_enter_live synchronously before the screen continues setting up.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_enter_live", true);
        editor.commit();

        mSubHomeworkInfos = new ArrayList<SubHomeworkInfo>();
        // The cached map is reused when present. Slots 0 and 1 are then overwritten with the
        // teacher and the user and saved back, so every other reader starts from that default
        // layout.
        imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomName);
        if (imageMap == null) {
            imageMap = new HashMap<>();
        }
        imageMap.put(0, courseInfo.getTeacherChatId());
        imageMap.put(1, AuthPreferences.getUserAccount());
        ChatRoomMemberCache.getInstance().saveImageMap(roomName, imageMap);
    }
/***************************** 网易云信 ******************************/

    /**
     * @Description:进入聊天室
     */
    private void enterChatRoom() {
        // Only positive chat-room ids are entered; the id is passed as a string. A zero or
        // negative id just logs, and the screen then gets no notification messages.
        if (courseInfo.getChatRoomId() > 0) {
            EnterChatRoomData data = new EnterChatRoomData("" + courseInfo.getChatRoomId());
            NIMClient.getService(ChatRoomService.class).
                    enterChatRoomEx(data, 2).
                    setCallback(new RequestCallback<EnterChatRoomResultData>() {
                @Override
                public void onSuccess(EnterChatRoomResultData param) {
                    System.out.println("登录聊天室成功，roomId=" + param.getRoomId());
                    // Stores the room info that kickOutObserver later reads.
                    setRoomInfo(param.getRoomInfo());
                }

                @Override
                public void onFailed(int code) {
                    System.out.println("登录聊天室失败，code=" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    System.out.println("登录聊天室错误");
                    exception.printStackTrace();
                }
            });
        } else {
            System.out.println("chatRoomId为空");
        }
    }

    /**
     * 注册在线状态监听
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * Paired with registerObservers2(false) at the start of onDestroy.
     */
    private void registerObservers2(boolean register) {
        AVChatManager.getInstance().observeAVChatState(this, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * 接收聊天室消息
     */
    Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> imMessages) {
            System.out.println("消息数量：" + imMessages.size());
            for (int i = 0; i < imMessages.size(); i++) {
                IMMessage imMessage = imMessages.get(i);
                if (imMessage.getMsgType() == MsgTypeEnum.notification) {//是通知类消息
                    System.out.println("8888888:" + imMessage.getMsgType().toString());
                    ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) imMessage.getAttachment();
                    Map<String, Object> exMap = attachment.getExtension();
                    if (exMap != null) {
                        System.out.println("12 12 12:" + exMap.toString());
                        // student_chatId picks who may hear the teacher. If it matches the user's
                        // own account, or is blank, the teacher's audio is unmuted; any other
                        // account mutes it. audioMap "remote" records the choice so that onRestart
                        // can restore it.
                        if (exMap.containsKey("student_chatId")) {
                            // A blank value unmutes the teacher the same way a match with the
                            // user's own account does.
                            String student_chatId = (String) exMap.get("student_chatId");
                            if (StringUtils.isNotBlank(student_chatId)) {
                                if (student_chatId.equals(AuthPreferences.getUserAccount())) {
                                    AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), false);
                                    chat_soundIv.setImageResource(R.drawable.chat_audio_on);
                                    audioMap.put("remote", true);
                                } else {
                                    AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), true);
                                    chat_soundIv.setImageResource(R.drawable.chat_audio_off);
                                    audioMap.put("remote", false);
                                }
                            } else {
                                AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), false);
                                chat_soundIv.setImageResource(R.drawable.chat_audio_on);
                                audioMap.put("remote", true);
                            }
                        }
                        // With "true", a toChatId of "empty" or the user's own account shows the
                        // whiteboard; any other account keeps the video panel. For example, "true"
                        // with another student's account still runs initVideo(true, ...), which
                        // mutes the teacher's video and blanks the master view while the video
                        // panel stays visible.
                        if (exMap.containsKey("is_enter_whiteboard")) {
                            String is_enter_whiteboard = (String) exMap.get("is_enter_whiteboard");
                            if (exMap.containsKey("toChatId")) {
                                String toChatId = (String) exMap.get("toChatId");
                                if (StringUtils.isNotBlank(is_enter_whiteboard) && StringUtils.isNotBlank(toChatId)) {
                                    if (is_enter_whiteboard.equals("true") && toChatId.equals("empty")) {
                                        // 白板只加入一次，之后直接切换显示
                                        if (create_bord == 0) {
                                            joinRTSSession(toChatId);
                                        } else {
                                            // Each fresh whiteboard entry drops the pictures and
                                            // the board image left from the previous round; a new
                                            // isSelectPic request fetches them again.
                                            picList.clear();
                                            picLocalList.clear();
                                            doodle_view.setImageView(null);
                                            initVideo(true, toChatId);
                                            chat_whiteboardRl.setVisibility(View.VISIBLE);
                                            // The whiteboard's speaker icon is set from the actual
                                            // mute state, because the other speaker button may
                                            // have changed it meanwhile.
                                            if (AVChatManager.getInstance().isRemoteAudioMuted(courseInfo.getTeacherChatId())) {
                                                chat_soundIv1.setImageResource(R.drawable.chat_audio_off);
                                            } else {
                                                chat_soundIv1.setImageResource(R.drawable.chat_audio_on);
                                            }
                                            video_Rl.setVisibility(View.INVISIBLE);
                                        }
                                    } else if (is_enter_whiteboard.equals("true") && toChatId.equals(AuthPreferences.getUserAccount())) {// 自己就是发起方
                                        if (create_bord == 0) {
                                            joinRTSSession(toChatId);
                                        } else {
                                            picList.clear();
                                            picLocalList.clear();
                                            doodle_view.setImageView(null);
                                            initVideo(true, toChatId);
                                            chat_whiteboardRl.setVisibility(View.VISIBLE);
                                            if (AVChatManager.getInstance().isRemoteAudioMuted(courseInfo.getTeacherChatId())) {
                                                chat_soundIv1.setImageResource(R.drawable.chat_audio_off);
                                            } else {
                                                chat_soundIv1.setImageResource(R.drawable.chat_audio_on);
                                            }
                                            video_Rl.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        initVideo(true, toChatId);
                                        chat_whiteboardRl.setVisibility(View.GONE);
                                        video_Rl.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Checked even when toChatId is absent, so a "false" value alone
                            // returns the screen to video and unmutes the teacher's video.
                            if (is_enter_whiteboard.equals("false")) {
                                initVideo(false, "");
                                chat_whiteboardRl.setVisibility(View.GONE);
                                video_Rl.setVisibility(View.VISIBLE);
                            }
                        }
                        // isSelectPic "true" asks the server for the current picture list, which
                        // is then downloaded. With "false", index is 1-based into picLocalList:
                        // index 1 shows the first local file and index 3 shows
                        // picLocalList.get(2), if that many files are downloaded.
                        if (exMap.containsKey("isSelectPic")) {
                            String isSelectPic = (String) exMap.get("isSelectPic");
                            if (StringUtils.isNotBlank(isSelectPic) &&
                                    isSelectPic.equals("true")) {
                                // The request is asynchronous. When the server lists pictures,
                                // handler message 1 starts connectNet, which downloads them and
                                // shows the first.
                                getRoomData();
                            }
                            if (exMap.containsKey("index")) {
                                // The page number is kept in the index field so onRestart can show
                                // the same page again.
                                index = (Integer) exMap.get("index");
                                if (isSelectPic.equals("false") && index == 1 && picLocalList.size() > 0) {
                                    // The old bitmap is cleared from the board before the
                                    // requested page is decoded and set.
                                    doodle_view.setImageView(null);
                                    Bitmap bit = BitmapFactory.decodeFile(picLocalList.get(0));
                                    doodle_view.setImageView(bit);
                                    System.out.println("显示图片");
                                }
                                if (isSelectPic.equals("false") && index > 1 && picLocalList.size() >= index) {
                                    doodle_view.setImageView(null);
                                    Bitmap bit = BitmapFactory.decodeFile(picLocalList.get(index - 1));
                                    doodle_view.setImageView(bit);
                                    System.out.println("显示图片");
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Last page number received from a notification. It stays 0 until one arrives, and onRestart
     * treats 0 like page 1.
     */
    private int index = 0;

    /**
     * Watches the whiteboard data session for roomName; registerRTSObservers attaches it once a
     * join succeeds.
     */
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String localSessionId, RTSTunnelType tunType, long channelId, int code,
                                    String recordFile) {
            System.out.println("onConnectResult, tunType=" + tunType.toString() + ", channelId=" + channelId +
                    ", code=" + code + ",localSessionId=" + localSessionId);
            // Any code other than 200 leaves the session. On success, the network-change state for
            // roomName is reset, and a single sync-request transaction is sent with a null
            // account, asking for the current board contents.
            if (code != 200) {
                endSession();
            } else {
                List<Transaction> cache = new ArrayList<>(1);
                TransactionCenter.getInstance().onNetWorkChange(roomName, false); // 重置
                cache.add(new Transaction().makeSyncRequestTransaction());
                TransactionCenter.getInstance().sendToRemote(roomName, null, cache);
            }
        }

        @Override
        public void onChannelEstablished(String sessionId, RTSTunnelType tunType) {
            System.out.println("onCallEstablished,tunType=" + tunType.toString());
        }

        @Override
        public void onUserJoin(String sessionId, RTSTunnelType tunType, String account) {
            System.out.println("用户进入白板, account:" + account);
        }

        @Override
        public void onUserLeave(String sessionId, RTSTunnelType tunType, String account, int event) {
            System.out.println("用户离开白板, account:" + account);
        }

        @Override
        public void onDisconnectServer(String sessionId, RTSTunnelType tunType) {
            System.out.println("onDisconnectServer, tunType=" + tunType.toString());
            // Only a data-tunnel disconnect leaves the session; an audio-tunnel disconnect does
            // nothing.
            if (tunType == RTSTunnelType.DATA) {
                RTSManager2.getInstance().leaveSession(sessionId, null);
            } else if (tunType == RTSTunnelType.AUDIO) {
            }
        }

        @Override
        public void onError(String sessionId, RTSTunnelType tunType, int code) {
            System.out.println("onError, tunType=" + tunType.toString() + ", error=" + code);
        }

        @Override
        public void onNetworkStatusChange(String sessionId, RTSTunnelType tunType, int value) {
            System.out.println("network status:" + value);
        }
    };
    /**
     * Decodes the received bytes from offset 0 up to getLength as UTF-8 and passes the text, with
     * the sender's account, to TransactionCenter under roomName. The placeholder text is passed
     * only when the catch runs.
     */
    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData rtsTunData) {
            System.out.println("收到对方发送数据+" + rtsTunData.getAccount());
            String data = "[parse bytes error]";
            try {
                data = new String(rtsTunData.getData(), 0, rtsTunData.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TransactionCenter.getInstance().onReceive(roomName, rtsTunData.getAccount(), data);
        }
    };
    // 用户上下线监听
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // 具体变化通过 chatRoomStatusChangeData.status 来区分
            System.out.println("聊天室在线状态：" + chatRoomStatusChangeData.status.name());
            // When the status will not reconnect by itself, the screen opens the login page,
            // leaves the audio-video room and closes.
            if (chatRoomStatusChangeData.status.wontAutoLogin()) {
                Intent intent = new Intent(VideoLiveAct.this, LoginActivity.class);
                startActivity(intent);
                clearChatRoom();
                finish();
            }
        }
    };
    /**
     * Only shows a toast; the screen stays open. CHAT_ROOM_INVALID is shown only to users who are
     * not the room creator, and any other reason is shown with its name.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {//直播已经结束
                if (!roomInfo.getCreator().equals(AuthPreferences.getUserAccount())) {
                    Utils.toast(VideoLiveAct.this, "老师已经结束上课");
                }
            } else if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
                Utils.toast(VideoLiveAct.this, "你已经被老师请出课堂");
            } else {
                Utils.toast(VideoLiveAct.this, "被踢出课堂，reason:" + chatRoomKickOutEvent.getReason());
            }
        }
    };
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            System.out.println("聊天室在线状态2：" + statusCode.name() + ",code=" + statusCode.getValue());
            // The auto-login flag is turned off, and any earlier screens still held in their
            // static instance fields are finished and cleared. Then login opens, the audio-video
            // room is left and this screen closes.
            if (statusCode.wontAutoLogin()) {//被后面登录的帐号踢出,要提示用户并跳转到登录页面
                Utils.toast(VideoLiveAct.this, "被踢出,请确保密码的安全！");
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(YzConstant.LOGIN_AUTO, false);
                editor.commit();
                if (VideoLiveCourseAct.instance != null) {//结束上个界面
                    VideoLiveCourseAct.instance.finish();
                    VideoLiveCourseAct.instance = null;
                }
                if (MainActivity.instance != null) {//结束上个界面
                    MainActivity.instance.finish();
                    MainActivity.instance = null;
                }
                Intent intent = new Intent(VideoLiveAct.this, LoginActivity.class);
                startActivity(intent);
                clearChatRoom();
                finish();
            } else if (statusCode.shouldReLogin()) {//被网络断开,应该重新登录
                Utils.toast(VideoLiveAct.this, "网络连接断开！正在重新连接。。");
                if (StringUtils.isNotBlank(chatToken)) {
                    loginNIM();
                }
            }
        }
    };

    /**
     * Joins the whiteboard session named roomName. On success, drawing is enabled and the data
     * observers are attached. On the first success only, the board and its pictures are reset and
     * initVideo(true, toChatId) runs; toChatId decides whether the master view shows the
     * placeholder image. Then the whiteboard panel replaces the video panel and create_bord rises
     * to 1.
     */
    private void joinRTSSession(final String toChatId) {
        RTSManager2.getInstance().joinSession(roomName, false,
                new RTSCallback<RTSData>() {
                    @Override
                    public void onSuccess(RTSData rtsData) {
                        System.out.println("加入多人白板房间成功");
                        doodle_view.setEnableView(true);
                        registerRTSObservers(true);
                        if (create_bord == 0) {
                            picList.clear();
                            picLocalList.clear();
                            doodle_view.setImageView(null);
                            initVideo(true, toChatId);
                            chat_whiteboardRl.setVisibility(View.VISIBLE);
                            if (AVChatManager.getInstance().isRemoteAudioMuted(courseInfo.getTeacherChatId())) {
                                chat_soundIv1.setImageResource(R.drawable.chat_audio_off);
                            } else {
                                chat_soundIv1.setImageResource(R.drawable.chat_audio_on);
                            }
                            video_Rl.setVisibility(View.INVISIBLE);
                            create_bord++;
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        System.out.println("加入白板失败, code:" + i);
                        // A failed join leaves create_bord at 0, so the next whiteboard
                        // notification tries to join again.
                        Utils.toast(VideoLiveAct.this, "加入白板失败, code:" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        System.out.println("加入白板出错，Error:" + throwable.getMessage());
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Leaves the whiteboard session named roomName; the observers are unregistered only if leaving
     * succeeds. It is called from onDestroy and when the data connection result is not 200.
     */
    private void endSession() {
        RTSManager2.getInstance().leaveSession(roomName, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                System.out.println("退出白板成功");
                registerRTSObservers(false);
            }

            @Override
            public void onFailed(int code) {
                System.out.println("退出白板失败, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                System.out.println("退出白板出错，Error:" + exception.getMessage());
                exception.printStackTrace();
            }
        });
    }

    /**
     * Both observers are tied to roomName, the same session name used to join and leave.
     */
    private void registerRTSObservers(boolean register) {
        RTSManager2.getInstance().observeChannelState(roomName, channelStateObserver, register);
        RTSManager2.getInstance().observeReceiveData(roomName, receiveDataObserver, register);
    }

    /**
     * With isVideo true (whiteboard mode), the teacher's video is muted and the master view
     * cleared whether slot 0 holds the teacher or, after a swap, the user. In the swapped case,
     * the user's renderer moves back to slot 1 and slot 0 is set to the teacher again. The
     * placeholder image appears when slot 0's account differs from toChatId, for example teacher
     * versus "empty". Both layouts are disabled so taps cannot swap them. With false, both videos
     * are unmuted, the teacher is shown in the master view again and swapping is allowed.
     */
    private void initVideo(boolean isVideo, String toChatId) {
        if (isVideo) {
            if (imageMap.containsKey(0)) {
                String chat = imageMap.get(0);
                if (chat.equals(courseInfo.getTeacherChatId())) {
                    AVChatManager.getInstance().muteRemoteVideo(courseInfo.getTeacherChatId(), true);
                    masterVideoLayout.removeAllViews();
                } else if (chat.equals(AuthPreferences.getUserAccount())) {
                    AVChatManager.getInstance().muteRemoteVideo(courseInfo.getTeacherChatId(), true);
                    masterVideoLayout.removeAllViews();
                    showSwapChat(1, AuthPreferences.getUserAccount());
                    imageMap.put(0, courseInfo.getTeacherChatId());
                }
                if (!chat.equals(toChatId)) {
                    masterVideoLayout.setBackgroundResource(R.drawable.video_defult_img);
                }
            }
            masterVideoLayout.setEnabled(false);
            firstRightVideoLayout.setEnabled(false);
        } else {
            AVChatManager.getInstance().muteRemoteVideo(courseInfo.getTeacherChatId(), false);
            AVChatManager.getInstance().muteLocalVideo(false);
            masterVideoLayout.removeAllViews();
            onVideoOn(courseInfo.getTeacherChatId());
            masterVideoLayout.setEnabled(true);
            firstRightVideoLayout.setEnabled(true);
        }
    }

    private void enterRoom() {
        // RTC is enabled before video, and the capture and render parameters are set before the
        // capturer and preview start.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 1);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, true);
        if (videoCapturer == null) {
            videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
        }
        // The microphone starts muted; the first_audioIv button is the only way to open it.
        AVChatManager.getInstance().muteLocalAudio(true);
        //初始化本地视频画布
        AVChatManager.getInstance().startVideoPreview();
        // The microphone flag starts false, as the microphone starts muted, and the teacher's audio
        // flag true; both follow the user's toggles. onRestart reads them, so both keys must exist
        // before any pause.
        audioMap.put("local", false);
        audioMap.put("remote", true);
        // Joins the audio-video room named roomName as a video session; its join and member events
        // arrive through the AVChatStateObserver methods.
        AVChatManager.getInstance().joinRoom2(roomName, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                System.out.println("进入房间成功");
                Utils.Log.d(TAG, "进入房间成功");
                // Marks the start of attendance in seconds for this session.
                oldTime = (int) (System.currentTimeMillis() / 1000);
            }

            @Override
            public void onFailed(int code) {
                System.out.println("进入房间失败！code=" + code);
                Utils.Log.d(TAG, "进入房间失败" + code);
            }

            @Override
            public void onException(Throwable exception) {
                System.out.println("进入房间异常！" + exception.getMessage());
                Utils.Log.d(TAG, "进入房间异常" + exception.getMessage());
                exception.printStackTrace();
            }
        });
    }

    /**
     * Holds the most recently built network task; getRoomData builds a new one each time before
     * calling execute.
     */
    private NetAsynTask asynTask;

    private void initAttendanceTask() {
        asynTask = new NetAsynTask("attendance_ident",
                "https://app.example:8902/AppSvr/Attendance/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                if (!StringUtils.isBlank(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code != 1) {
                            Utils.toast(VideoLiveAct.this, getResources().getString(R.string.attendance_fail));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
/******************************** Living *******************************************/

    private void clearChatRoom() {
        // Stops the preview and video, leaves the audio-video room, then disables RTC. The leave
        // result is only logged.
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().leaveRoom2(roomName, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                System.out.println("退出房间成功！");
            }

            @Override
            public void onFailed(int i) {
                System.out.println("退出房间失败！errorCode=" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                System.out.println("退出房间出错：" + throwable.getMessage());
            }
        });
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * Acts only on the user's own account. It reloads the cached slot map (or starts an empty one)
     * and places the local video in the small right view.
     */
    private void onMasterJoin(String account) {
        if (account.equals(AuthPreferences.getUserAccount())) {
            imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomName);
            if (imageMap == null) {
                imageMap = new HashMap<Integer, String>();
            }
            AVChatSurfaceViewRenderer masterRender = new AVChatSurfaceViewRenderer(this);
            boolean isSetup = setupMasterRender(masterRender, account, 2);
            if (isSetup && masterRender != null) {
                addIntoMasterPreviewLayout(masterRender);
            }
        }
    }

    private void addIntoMasterPreviewLayout(SurfaceView surfaceView) {
        // setZOrderMediaOverlay puts this surface above other surface views in the window. The
        // three bringToFront calls that follow leave the status bar on top, then the small view,
        // then the video panel.
        firstRightVideoLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        video_Rl.bringToFront();
        firstRightVideoLayout.bringToFront();
        video_stateLL.bringToFront();
    }

    /**
     * Returns false for an empty account or when setup throws. Otherwise it uses a local render
     * for the user's own account and a remote render for anyone else.
     */
    private boolean setupMasterRender(AVChatSurfaceViewRenderer surfaceView, String account, int mode) {
        boolean isSetup = false;
        if (!TextUtils.isEmpty(account)) {
            try {
                isSetup = account.equals(AuthPreferences.getUserAccount()) ?
                        AVChatManager.getInstance().setupLocalVideoRender(surfaceView, false, mode) :
                        AVChatManager.getInstance().setupRemoteVideoRender(account, surfaceView, false, mode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isSetup;
    }


    public void onVideoOn(String account) {
        showView(account);
    }

    /**
     * Ignores the user's own account. For any other account (the teacher, in practice) it adds a
     * remote renderer to the master view and records slot 0 as that account in the cached map.
     */
    private void showView(String account) {
        if (!AuthPreferences.getUserAccount().equals(account)) {
            AVChatSurfaceViewRenderer render = new AVChatSurfaceViewRenderer(this);
            boolean isSetup = false;
            Map<Integer, String> imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomName);
            try {
                if (AuthPreferences.getUserAccount().equals(account)) {
                    isSetup = AVChatManager.getInstance().setupLocalVideoRender(render, false, 2);
                } else {
                    isSetup = AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isSetup && render != null) {
                addIntoPreviewLayout1(render, masterVideoLayout);
            }
            imageMap.put(0, account);
            ChatRoomMemberCache.getInstance().saveImageMap(roomName, imageMap);
        }
    }

    /**
     * Unlike addIntoPreviewLayout, this does not clear the target first, so calling it twice
     * stacks two surfaces in the master view.
     */
    private void addIntoPreviewLayout1(SurfaceView surfaceView, ViewGroup viewLayout) {
        if (surfaceView != null) {
            viewLayout.addView(surfaceView);
            surfaceView.setZOrderMediaOverlay(true);
            video_Rl.bringToFront();
            firstRightVideoLayout.bringToFront();
            video_stateLL.bringToFront();
        }
    }

    private void addIntoPreviewLayout(SurfaceView surfaceView, ViewGroup viewLayout) {
        if (surfaceView != null) {
            if (viewLayout != null) {
                // Empties the target slot and detaches the surface from any old parent, since
                // Android throws if a view that already has a parent is added again.
                viewLayout.removeAllViews();
            }
            if (surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            viewLayout.addView(surfaceView);
            surfaceView.setZOrderMediaOverlay(true);
            video_Rl.bringToFront();
            firstRightVideoLayout.bringToFront();
            video_stateLL.bringToFront();
        }
    }

    /**
     * Does nothing when no slot map is cached for this room.
     */
    public void onVideoOff(String account) {
        Map<Integer, String> imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomName);
        if (imageMap != null) {
            removeView(imageMap, account);
        }
    }

    /**
     * Clears the layout of the first slot holding the account and drops that entry. Removal goes
     * through the iterator, which avoids a ConcurrentModificationException. For example, {0:
     * teacher, 1: self} with the teacher gives an empty master view and {1: self}. The map is
     * saved back even when no entry matches.
     */
    private void removeView(Map<Integer, String> imageMap, String account) {
        Iterator<Map.Entry<Integer, String>> iter = imageMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, String> entry = iter.next();
            if (entry.getValue().equals(account)) {
                viewLayouts[entry.getKey()].removeAllViews();
                iter.remove();
                if (imageMap.containsKey(entry.getKey())) {
                    imageMap.remove(entry.getKey());
                }
                break;
            }
        }
        ChatRoomMemberCache.getInstance().saveImageMap(roomName, imageMap);
    }

    // 暂停
    @Override
    protected void onPause() {
        // All audio and video is muted while the screen is hidden. onRestart unmutes video and
        // restores audio from audioMap, not from the SDK state.
        System.out.println("onPause");
        // The microphone and camera are muted along with the teacher's audio and video.
        AVChatManager.getInstance().muteLocalAudio(true);
        AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), true);
        AVChatManager.getInstance().muteLocalVideo(true);
        AVChatManager.getInstance().muteRemoteVideo(courseInfo.getTeacherChatId(), true);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        System.out.println("onRestart");
        AVChatManager.getInstance().muteLocalVideo(false);
        AVChatManager.getInstance().muteRemoteVideo(courseInfo.getTeacherChatId(), false);
        boolean local = audioMap.get("local");
        boolean remote = audioMap.get("remote");
        if (local) {
            AVChatManager.getInstance().muteLocalAudio(false);
        } else {
            AVChatManager.getInstance().muteLocalAudio(true);
        }
        if (remote) {
            AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), false);
        } else {
            AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), true);
        }
        // Shows the whiteboard page again. Index 0 and index 1 both show the first picture, and
        // index n shows picture n once that many pictures are downloaded.
        if (picLocalList.size() > 0 && doodle_view != null) {
            if (index == 0) {
                Bitmap bit = BitmapFactory.decodeFile(picLocalList.get(0));
                doodle_view.setImageView(bit);
            } else if (index > 0 && index <= picLocalList.size()) {
                Bitmap bit = BitmapFactory.decodeFile(picLocalList.get(index - 1));
                doodle_view.setImageView(bit);
            }
        }
        super.onRestart();
    }

    /**
     * These state callbacks do nothing on this screen; the interface requires them.
     */
    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onConnectionTypeChanged(int newType) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        System.out.println("回调onDeviceEvent:code=" + code + ";desc=" + desc);
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // 200 is the only code treated as a successful join; the code is logged either way.
        if (code != 200) {
            System.out.println("加入房间出错：code=" + code);
        }
        System.out.println("音视频服务器连接成功！onJoinedChannel:code=" + code);
    }

    @Override
    public void onUserJoined(String account) {
        System.out.println("回调onUserJoined：account=" + account);
        if (account.equals(courseInfo.getTeacherChatId())) {
            userJoinedList.add(account);
            chat_soundIv.setVisibility(View.VISIBLE);
            onVideoOn(account);
        }
        if (!account.equals(courseInfo.getTeacherChatId()) && !account.equals(AuthPreferences.getUserAccount())) {
            AVChatManager.getInstance().muteRemoteAudio(account, true);
            AVChatManager.getInstance().muteRemoteVideo(account, true);
        }
        System.out.println("加入频道成功！account=" + account);
    }

    @Override
    public void onUserLeave(String account, int event) {
        System.out.println("回调onUserLeave:account=" + account);
        if (account.equals(courseInfo.getTeacherChatId())) {
            chat_soundIv.setVisibility(View.GONE);
            onVideoOff(account);
            userJoinedList.remove(account);
            new Thread() {
                public void run() {
                    SystemClock.sleep(2000);
                    getRoomData();
                }
            }.start();
        }
    }

    @Override
    public void onLeaveChannel() {
        System.out.println("回调onLeaveChannel");
    }

    @Override
    public void onProtocolIncompatible(int status) {
        System.out.println("SDK版本不兼容！status=" + status);
    }

    @Override
    public void onDisconnectServer() {
        System.out.println("回调onDisconnectServer");
        if (StringUtils.isNotBlank(chatToken)) {
            loginNIM();
        }
    }

    @Override
    public void onNetworkQuality(String user, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onCallEstablished() {
        System.out.println("回调onCallEstablished：学生" + AuthPreferences.getUserAccount());
        System.out.println("回调onCallEstablished：老师" + courseInfo.getTeacherChatId());
        userJoinedList.add(AuthPreferences.getUserAccount());
        userJoinedList.add(courseInfo.getTeacherChatId());
        onVideoOn(courseInfo.getTeacherChatId());
        showSwapChat(1, AuthPreferences.getUserAccount());
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
        System.out.println("回调onFirstVideoFrameAvailable:account=" + account);
    }

    @Override
    public void onFirstVideoFrameRendered(String user) {
        System.out.println("回调onFirstVideoFrameRendered:user=" + user);
    }

    @Override
    public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
        System.out.println("回调onVideoFpsReported:account=" + account + ";fps=" + fps);
    }

    /**
     * Both frame filters return false and leave the frame untouched.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_audioIv:
                if (AVChatManager.getInstance().isLocalAudioMuted()) {
                    System.out.println("是否关闭本地语音：no");
                    AVChatManager.getInstance().muteLocalAudio(false);
                    audioMap.put("local", true);
                    first_audioIv.setImageResource(R.drawable.chat_sound_on);
                } else {
                    System.out.println("是否关闭本地语音：yes");
                    AVChatManager.getInstance().muteLocalAudio(true);
                    audioMap.put("local", false);
                    first_audioIv.setImageResource(R.drawable.chat_sound_off);
                }
                break;
            case R.id.switch_cameraIv:
                // Needs a capturer and more than one camera; otherwise the failure toast is shown.
                if (videoCapturer == null || !AVChatCameraCapturer.hasMultipleCameras()) {
                    Utils.toast(this, "切换摄像头失败");
                } else {
                    videoCapturer.switchCamera();
                }
                break;
            case R.id.first_video_layout:
                // Swaps the two slots by reading the cached map and drawing each account into the
                // other slot; both keys must be present. For example, {0: teacher, 1: self}
                // becomes self in the master view and the teacher in the small view.
                imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomName);
                if (imageMap.containsKey(0) && imageMap.containsKey(1)) {
                    String oneAccount = imageMap.get(0);
                    String twoAccount = imageMap.get(1);
                    showSwapChat(1, oneAccount);
                    showSwapChat(0, twoAccount);
                    firstRightVideoLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Both speaker buttons toggle the same teacher audio and keep audioMap "remote" in
            // step. Each button updates only its own icon.
            case R.id.chat_soundIv:
                if (AVChatManager.getInstance().isRemoteAudioMuted(courseInfo.getTeacherChatId())) {
                    AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), false);
                    chat_soundIv.setImageResource(R.drawable.chat_audio_on);
                    audioMap.put("remote", true);
                } else {
                    AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), true);
                    chat_soundIv.setImageResource(R.drawable.chat_audio_off);
                    audioMap.put("remote", false);
                }
                break;
            case R.id.chat_soundIv1:
                if (AVChatManager.getInstance().isRemoteAudioMuted(courseInfo.getTeacherChatId())) {
                    AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), false);
                    chat_soundIv1.setImageResource(R.drawable.chat_audio_on);
                    audioMap.put("remote", true);
                } else {
                    AVChatManager.getInstance().muteRemoteAudio(courseInfo.getTeacherChatId(), true);
                    chat_soundIv1.setImageResource(R.drawable.chat_audio_off);
                    audioMap.put("remote", false);
                }
                break;
            case R.id.choose_color_btn:
                // Tapping the palette's background hides it again, and so does choosing a colour.
                palette_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.play_back_btn:
                doodle_view.paintBack();
                break;
            case R.id.palette_layout:
                palette_layout.setVisibility(View.GONE);
                break;
            case R.id.back_arrow:
                logoutChatRoom();
                break;
            case R.id.exit_chatTv:
                // Leaves at once without the confirmation dialog that the back arrow shows.
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Resets the master background first. It then builds a local or remote renderer for the
     * account and, on success, records the slot and moves the renderer into viewLayouts[position],
     * replacing what was there. The map is saved even when setup failed.
     */
    private void showSwapChat(int position, String account) {
        masterVideoLayout.setBackgroundResource(R.drawable.ic_meeting_background);
        AVChatSurfaceViewRenderer render = new AVChatSurfaceViewRenderer(this);
        boolean isSetup = false;
        try {
            if (AuthPreferences.getUserAccount().equals(account)) {
                isSetup = AVChatManager.getInstance().setupLocalVideoRender(render, false, 2);
            } else {
                isSetup = AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (isSetup && render != null) {
            imageMap.put(position, account);
            addIntoPreviewLayout(render, viewLayouts[position]);
        }
        ChatRoomMemberCache.getInstance().saveImageMap(roomName, imageMap);
    }

    private void initReviewTask() {
        asynTask = new NetAsynTask("review_teacher_ident",
                "https://app.example:8902/AppSvr/ReviewTeacher/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
                // The progress dialog opens before the request. The blank-reply path and the
                // parsed-reply path each dismiss it.
                showDialog();
            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    Utils.toast(VideoLiveAct.this, Utils.getStrings(VideoLiveAct.this, R.string.server_error1));
                    dismissDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // A code of 1 closes the screen through finishActivity; any other code is
                        // shown in the failure toast next to the message.
                        if (code == 1) {
                            Utils.toast(VideoLiveAct.this, Utils.getStrings(VideoLiveAct.this, R.string.comment_success));
                            finishActivity();
                        } else {
                            Utils.toast(VideoLiveAct.this, Utils.getStrings(VideoLiveAct.this, R.string.comment_fail) + "（" + code + "）");
                        }
                        dismissDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logoutChatRoom();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 退出直播
     */
    private void logoutChatRoom() {
        // Marks the time the user asked to leave. The screen closes only if they confirm;
        // cancelling just dismisses the dialog.
        currTime = (int) (System.currentTimeMillis() / 1000);
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle("退出提示");
        exitDialog.setMessage("确定要退出直播吗？");
        exitDialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(0);
                    }
                });
        exitDialog.setNegativeButton("取消", null);
        exitDialog.show();
    }

    /**
     * Holds "local" (microphone open) and "remote" (teacher audible). enterRoom seeds both;
     * onClick and messageObserver keep them updated.
     */
    private Map<String, Boolean> audioMap = new HashMap<>();

    /**
     * Created during construction on the main thread, so its messages run on the UI thread.
     * Message 0 clears the member cache, leaves the room and closes the screen. Message 1 starts
     * the picture download on a new thread when picList is not empty; otherwise it shows a toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ChatRoomMemberCache.getInstance().clear();
                    clearChatRoom();
                    finish();
                    break;
                case 1:
                    if (picList.size() > 0) {
                        new Thread(connectNet).start();
                    } else {
                        Utils.toast(VideoLiveAct.this, "没有图片路径");
                    }
                    break;
            }
        }
    };

    /**
     * GET request with a 5-second connect timeout. It returns the whole body read by
     * PhotoPagerActivity.readStream when the status is 200, and null otherwise.
     */
    public byte[] getImage(String path) throws Exception {
        URL url = new URL(ServerSetting.url(path));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return PhotoPagerActivity.readStream(inStream);
        }
        return null;
    }

    /**
     * Runs on a worker thread. The local list is cleared, and then picture i is fetched, decoded
     * and written to pic_i.jpg, replacing any earlier file. The bitmap is recycled and the path
     * recorded. After the last picture, the first local file is shown on the board; for example,
     * three paths give pic_0 to pic_2 with pic_0 shown. An exception stops the loop and keeps the
     * files already written.
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {
            try {
                picLocalList.clear();
                for (int i = 0; i < picList.size(); i++) {
                    byte[] imgData = getImage(picList.get(i));
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    if (bitmap != null) {
                        String picPath = YzConstant.CAMERA_PHOTO_PATH + "pic_" + i + IMG_TYPE;
                        File file = new File(picPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        } else {
                            file.delete();
                            file.createNewFile();
                        }
                        ImageThumbnail.savePhotoToSDCard_2(bitmap, picPath, "");
                        System.out.println("图片保存成功");
                        bitmap.recycle();
                        picLocalList.add(picPath);
                    } else {
                        Utils.toast(VideoLiveAct.this, "图片错误！");
                    }
                    if (i == (picList.size() - 1) && picLocalList.size() > 0) {
                        Bitmap bit = BitmapFactory.decodeFile(picLocalList.get(0));
                        doodle_view.setImageView(bit);
                        System.out.println("显示图片");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    // 获取房间数据
    private void getRoomData() {
        // Sends clientType "1", the user's uuid and the course schedule uuid. A new task is built
        // right before execute, so each call has its own callback.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientType", "1");
        map.put("userUuid", userUuid);//家长uuid
        map.put("scheduleUuid", courseInfo.getScheduleUuid());//课程uuid
        getRoomDataTask();
        asynTask.execute(map);
    }

    private void getRoomDataTask() {
        asynTask = new NetAsynTask("get_roomData_ident",
                "https://app.example:8902/AppSvr/IMGetRoomData/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                // With code 1, a teacherId of "empty" shows the exit bar above everything else.
                // Otherwise picList is replaced with photos.pictureURLs in order and message 1
                // starts the download. Any other code is shown as a toast; a blank reply is
                // ignored.
                if (!StringUtils.isBlank(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            String teacher_id = jsonObject.getString("teacherId");
                            if (teacher_id.equals("empty")) {
                                exit_chatLL.setVisibility(View.VISIBLE);
                                exit_chatLL.bringToFront();
                            } else {
                                picList.clear();
                                JSONObject photosObject = jsonObject.getJSONObject("photos");
                                JSONArray picArray = photosObject.getJSONArray("pictureURLs");
                                for (int i = 0; i < picArray.length(); i++) {
                                    picList.add(picArray.getString(i));
                                    System.out.println("图片路径：" + picList.get(i));
                                }
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            Utils.toast(VideoLiveAct.this, code);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void logoutChat() {
        // Has only a confirm button, which sends message 0 to leave the room and close the screen.
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle("退出提示");
        exitDialog.setMessage("老师已经结束直播课程");
        exitDialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(0);
                    }
                });
        exitDialog.show();
    }

    @Override
    public void onFlipPage(Transaction transaction) {
    }

    @Override
    public boolean onNetWorkChange(boolean isCreator) {
        if (isCreator) {
            doodle_view.sendSyncPrepare();
            doodle_view.sendSyncData(null);
        }
        return true;
    }

    // 上课中，网易云信掉线登录
    private void loginNIM() {
        // Logs in with the saved chat id and token; every result is only logged. Codes 302 and 404
        // are logged as wrong credentials, and other failures with their code.
        LoginInfo info = new LoginInfo(chatID, chatToken);
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);
        loginRequest.setCallback(new RequestCallback() {
            // 请求成功
            @Override
            public void onSuccess(Object param) {
                System.out.println("网易云登录成功");
            }

            // 请求失败
            @Override
            public void onFailed(int code) {
                // 账号错误，302或者404
                if (code == 302 || code == 404) {
                    System.out.println("网易云账号或密码错误,code=" + code);
                } else {
                    System.out.println("网易云登录失败: " + code);
                }
            }

            // 请求出错
            @Override
            public void onException(Throwable exception) {
                System.out.println("网易云登录出错：" + exception.getMessage());
                exception.printStackTrace();
            }
        });
    }
}
