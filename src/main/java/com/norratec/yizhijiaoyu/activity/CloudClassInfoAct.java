/*
 * Shows one cloud class: a blurred cover, an HTML introduction and a list of video, audio and
 * document resources, and plays whichever item is picked. initData reads the class passed in the
 * intent and the stored user info, and starts a worker thread for the cover. onResume then asks
 * the server for the class detail, and the reply reaches the main-thread handler as message 1,
 * which fills the introduction and the list. A list click routes video to the PlayerManager view,
 * audio to a MediaPlayer with its own seek bar, and documents to ShowPDFAct. Audio progress goes
 * back to the server through setFoot, or through setFootOnBack, which leaves the activity once the
 * report returns.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ittiger.player.PlayerManager;
import cn.ittiger.player.VideoPlayerView;
import cn.ittiger.player.media.IPlayer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.ResClassDetail;
import com.norratec.yizhijiaoyu.entity.ResClassDetailInfo;
import com.norratec.yizhijiaoyu.entity.ResClassDetailList;
import com.norratec.yizhijiaoyu.entity.ResCloudClassInfo;
import com.norratec.yizhijiaoyu.utils.ImageThumbnail;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.widget.RoundImageView;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that also takes the click, video-player and ExoPlayer callbacks itself; the player
 * callbacks below only print to standard output.
 */
public class CloudClassInfoAct extends BaseActivity implements View.OnClickListener, IPlayer.PlayCallback,
        ExoPlayer.EventListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_title_img)
    ImageView ivTitleImg;
    @BindView(R.id.tv_className)
    TextView tvClassName;
    @BindView(R.id.ll_btn1)
    LinearLayout llBtn1;
    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.view_bottom1)
    View viewBottom1;
    @BindView(R.id.ll_btn2)
    LinearLayout llBtn2;
    @BindView(R.id.tv_text2)
    TextView tvText2;
    @BindView(R.id.view_bottom2)
    View viewBottom2;
    @BindView(R.id.ll_class_detail)
    LinearLayout llClassDetail;
    @BindView(R.id.wb_class_detail)
    WebView wbClassDetail;
    @BindView(R.id.lv_class_data)
    ListView lvClassData;
    @BindView(R.id.write_record_time_1)
    TextView writeRecordTime1;
    @BindView(R.id.write_record_time_2)
    TextView writeRecordTime2;
    @BindView(R.id.modify_homework_play)
    ImageView modifyHomeworkPlay;
    @BindView(R.id.modify_homework_seek)
    SeekBar modifyHomeworkSeek;
    @BindView(R.id.ll_audioLayout)
    LinearLayout llAudioLayout;
    @BindView(R.id.video_player_view)
    VideoPlayerView videoPlayerView;
    @BindView(R.id.tv_resources_name)
    TextView tvResourcesName;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.rv_Picture)
    RoundImageView rvPicture;
    @BindView(R.id.class_in)
    TextView classIn;
    @BindView(R.id.ll_pic_detail_layout)
    LinearLayout llPicDetailLayout;
    /**
     * Class handed in under the "workInfo" extra; its id is sent as parentUUid when the detail is
     * requested.
     */
    private ResCloudClassInfo classInfo;
    /**
     * Replaced by the data of each server reply in afterTask; handler message 1 reads its
     * watermark flag and introduction HTML.
     */
    private ResClassDetailInfo detailInfo = new ResClassDetailInfo();
    /**
     * Resource list from the latest reply; the adapter, the item click and every progress report
     * index into it by list position.
     */
    private List<ResClassDetailList> detailLists = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Shared by the detail request and both progress reports; each init method builds a new task
     * into this field just before execute, so only the latest one is held.
     */
    private NetAsynTask asynTask;
    private SharedPreferences sp;
    private String userUuid;
    private CloudAdapter adapter;
    /**
     * Index of the item clicked last, -1 before any click; audio progress reports read it to pick
     * which item they belong to.
     */
    private int selectedPosition = -1;
    /**
     * Non-null once any item has been clicked; the back button needs it before it reports audio
     * progress.
     */
    private ResClassDetailList selectedList;//0:视频 1：音频 2：文稿
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The watermark overlay inside the video view follows the flag from the reply.
                    if (detailInfo.isWatermark()) {
                        rl_show.setVisibility(View.VISIBLE);
                    } else {
                        rl_show.setVisibility(View.GONE);
                    }
                    // A blank introduction hides the WebView and shows a plain heading text
                    // instead.
                    if (StringUtils.isNotBlank(detailInfo.getIntroduction())) {
                        // The HTML is loaded as inline data with an empty base URL, so the page
                        // has no origin for relative links.
                        wbClassDetail.loadDataWithBaseURL("",detailInfo.getIntroduction(), "text/html", "utf-8",null);
                        wbClassDetail.setVisibility(View.VISIBLE);
                        classIn.setVisibility(View.GONE);

                    } else {
                        classIn.setText("课程简介");
                        wbClassDetail.setVisibility(View.GONE);
                        classIn.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every reply because afterTask replaces the
                    // detailLists object rather than filling the old one.
                    adapter = new CloudAdapter(detailLists);
                    lvClassData.setAdapter(adapter);
                    break;
                case 2:
                    // Message 2 carries the cover fetched in initData; it is blurred before it
                    // replaces the header image.
                    ivTitleImg.setImageBitmap(ImageThumbnail.blurBitmap((Bitmap) msg.obj, CloudClassInfoAct.this));
            }
        }
    };
    /**
     * Audio player; after a stop the audio button replaces it with a new instance, and onDestroy
     * releases it and sets it to null.
     */
    private MediaPlayer mPlayer;
    /**
     * URL of the selected video, empty when the selected item is not a video; the video play
     * button refuses to act while it is empty.
     */
    private String videoPath = "";
    /**
     * URL of the selected audio; the audio button rebuilds the player from it after a stop.
     */
    private String recordPath = "";

    /**
     * True while the audio button would start playback on its next press, false while audio is
     * playing.
     */
    private boolean isPlayer = true;
    /**
     * Set by stopRecord and never cleared here, so once any stop has happened every later press of
     * the audio button builds a new player.
     */
    private boolean isStopped = false;
    private Handler playHandler = new Handler();
    /**
     * Refreshes the elapsed time and seek bar, then posts itself again 200 ms later, for as long
     * as mPlayer is non-null; stopRecord removes it. The seek bar max is the duration in
     * milliseconds, so progress and player position share one unit.
     */
    private Runnable barUpdater = new Runnable() {
        public void run() {
            if (mPlayer != null) {
                int currentPosition = mPlayer.getCurrentPosition();
                writeRecordTime1.setText(showTime(currentPosition));
                modifyHomeworkSeek.setMax(mPlayer.getDuration());
                modifyHomeworkSeek.setProgress(currentPosition);
                playHandler.postDelayed(barUpdater, 200);
            }
        }
    };

    /**
     * Posts the first refresh at once; later ones come from the runnable reposting itself.
     */
    private void startBarUpdate() {
        playHandler.post(barUpdater);
    }

    /**
     * Phone and child name fill the watermark rows shown over the video.
     */
    private String userPhone="";
    private String userName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_class_info);
        ButterKnife.bind(this);
        initData();
        setListener();
    }


    /**
     * Sets up the dialog, the audio player, user info, the header images, the video surface and
     * the watermark list; the detail data itself is only requested later, in onResume.
     */
    private void initData() {
        // The dialog is created once and then shown by the detail request and hidden by disDialog.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
        }
        // Starts idle; an audio item click resets it and gives it a data source before any
        // playback.
        mPlayer = new MediaPlayer();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
        userPhone = sp.getString("userPhone", "");
        // The watermark name is the first child of the cached parent info, when there is one;
        // otherwise it stays empty.
        if (YzConstant.respParentInfoPack != null) {
            List<ChildrenInfo> childrenInfos = YzConstant.respParentInfoPack.getChildrenInfo();
            if (childrenInfos != null && childrenInfos.size() > 0) {
                userName =  childrenInfos.get(0).getName();
            }
        }
        Intent intent = getIntent();
        // The intent must carry extras holding a ResCloudClassInfo under "workInfo", or this line
        // throws.
        classInfo = (ResCloudClassInfo) intent.getExtras().getSerializable("workInfo");
        tvClassName.setText(classInfo.getTitle());

        ivTitleImg.setVisibility(View.VISIBLE);
        // The main picture is shown unblurred first; the blurred copy from handler message 2
        // replaces it later.
        if (StringUtils.isNotBlank(classInfo.getMainPicture())) {
            Picasso.with(this).load(classInfo.getMainPicture()).into(ivTitleImg);
        }
        // The thumbnail shows a fallback drawable while it loads and when it fails.
        if (StringUtils.isNotBlank(classInfo.getThumbnail())) {
            Picasso.with(this).load(classInfo.getThumbnail())
                    .placeholder(R.drawable.pic_jg_failed)
                    .error(R.drawable.pic_jg_failed)
                    .into(rvPicture);
        }
        modifyHomeworkSeek.setProgress(0);
        // The video player manager is given its drawing surface before any video can be bound.
        TextureView textureView = createTextureView();
        PlayerManager.getInstance().setTextureView(textureView);
        // These three views live inside the video player's own layout, so they are looked up
        // through videoPlayerView rather than bound.
        playImage=(ImageView) videoPlayerView.findViewById(R.id.vp_video_play);
        lv_userPhone = (ListView) videoPlayerView.findViewById(R.id.lv_userPhone);
        rl_show = (RelativeLayout) videoPlayerView.findViewById(R.id.rl_show);
        showAdapter = new ShowWatermarkAdapter();
        lv_userPhone.setAdapter(showAdapter);
        // Disabling the watermark list stops its rows from reacting to touches.
        lv_userPhone.setEnabled(false);
        // The cover is fetched on a worker thread, and the bitmap goes to the handler as message 2
        // because views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cover = ImageThumbnail.getBitMBitmap(classInfo.getMainPicture());
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = cover;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Requests the class detail with the class id, the user id and a user type of 0; onResume
     * calls it, so every return to the activity fetches again.
     */
    private void getDataDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentUUid", classInfo.getId());
        params.put("userUuid", userUuid);
        params.put("userType", 0);
        initDetailTask();
        asynTask.execute(params);
    }

    /**
     * The dialog opens before the request runs and closes after it, whether the reply is blank,
     * parses or throws.
     */
    private void initDetailTask() {
        asynTask = new NetAsynTask("classInfo_ident1", "https://www.service.example:443/app/resourse/getResourseById",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {
                        if (dialog != null) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void afterTask(String result) {
                        // A blank reply leaves the earlier data and list untouched.
                        if (StringUtils.isBlank(result)) {
                            disDialog();
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            // The JSON reply is parsed into ResClassDetail, whose data carries the
                            // watermark flag, the introduction and the resource list.
                            ResClassDetail detail = gson.fromJson(result, ResClassDetail.class);
                            if (detail != null) {
                                detailInfo = detail.getData();
                                if (detailInfo != null) {
                                    detailLists = detailInfo.getResourseList();
                                }
                            }
                            // Message 1 is sent even when the parsed detail is null, so the view
                            // is redrawn from whatever data is already held.
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            disDialog();
                        }
                    }
                });
    }

    /**
     * Wires clicks on the back, tab and play controls, the list item handling, and the
     * introduction page resize hook.
     */
    private void setListener() {
        ivBack.setOnClickListener(this);
        llBtn1.setOnClickListener(this);
        llBtn2.setOnClickListener(this);
        playImage.setOnClickListener(this);
        modifyHomeworkPlay.setOnClickListener(this);

        lvClassData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types: 0 is video, 1 is audio, 2 is a document; the branches below set the
                // header, video and audio views to suit the type.
                final ResClassDetailList detailList = detailLists.get(position);
                // The clicked row is highlighted at once by redrawing the list.
                adapter.setPosttion(position);
                adapter.notifyDataSetChanged();
                // Document: video and audio are both stopped, the header shows the item title, and
                // a non-blank URL opens ShowPDFAct with the item.
                if (detailList.getSourseType() == 2) {
                    videoPlayerView.setVisibility(View.GONE);
                    ivTitleImg.setVisibility(View.VISIBLE);
                    llPicDetailLayout.setVisibility(View.VISIBLE);
                    tvResourcesName.setText(detailList.getTiltle());
                    llAudioLayout.setVisibility(View.GONE);
                    PlayerManager.getInstance().stop();
                    videoPath = "";
                    recordPath = "";
                    // Before the audio is stopped, its position is reported in whole seconds for
                    // the previous item with 0 as the isBook flag; for example 83450 ms is sent as
                    // 83. selectedPosition still holds the earlier item here because it is updated
                    // only after the branches.
                    if (mPlayer.isPlaying()) {
                        int currPosi = mPlayer.getCurrentPosition();
                        setFoot(currPosi / 1000, detailLists.get(selectedPosition), 0);
                        stopRecord();
                    }
                    if (StringUtils.isNotBlank(detailList.getSourseUrl())) {
                        Intent intent = new Intent(CloudClassInfoAct.this, ShowPDFAct.class);
                        intent.putExtra("detailList", detailList);
                        startActivity(intent);
                    }
                }else if (detailList.getSourseType() == 0){
                    recordPath = "";
                    videoPath = detailList.getSourseUrl();
                    if (mPlayer.isPlaying()) {
                        int currPosi = mPlayer.getCurrentPosition();
                        setFoot(currPosi / 1000, detailLists.get(selectedPosition), 0);
                        stopRecord();
                    }
                    if (StringUtils.isNotBlank(detailList.getSourseUrl())) {
                        PlayerManager.getInstance().stop();
                        videoPlayerView.setVisibility(View.VISIBLE);
                        ivTitleImg.setVisibility(View.GONE);
                        llPicDetailLayout.setVisibility(View.GONE);
                        tvResourcesName.setText("");
                        llAudioLayout.setVisibility(View.GONE);
                        // Bound with an empty second argument, then the thumbnail is cropped to
                        // fill before playback starts.
                        videoPlayerView.bind(detailList.getSourseUrl(), "");
                        videoPlayerView.getThumbImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                        videoPlayerView.startPlayVideo();
                    }
                }
                else if (detailList.getSourseType() == 1){
                    videoPlayerView.setVisibility(View.GONE);
                    ivTitleImg.setVisibility(View.VISIBLE);
                    llPicDetailLayout.setVisibility(View.VISIBLE);
                    tvResourcesName.setText(detailList.getTiltle());
                    llAudioLayout.setVisibility(View.VISIBLE);
                    writeRecordTime1.setText("00:00");
                    modifyHomeworkSeek.setProgress(0);
                    PlayerManager.getInstance().stop();
                    videoPath = "";
                    recordPath =detailList.getSourseUrl();
                    if (mPlayer.isPlaying()) {
                        int currPosi = mPlayer.getCurrentPosition();
                        setFoot(currPosi / 1000, detailLists.get(selectedPosition), 0);
                        stopRecord();
                    }
                    if (StringUtils.isNotBlank(detailList.getSourseUrl())) {
                        try {
                            // The player may still hold the previous source, so it is reset before
                            // a new data source is set. It is prepared off the main thread, and
                            // the rest runs once the duration is known.
                            mPlayer.reset();
                            mPlayer.setDataSource(detailList.getSourseUrl());
                            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    modifyHomeworkPlay.setEnabled(true);
                                    // Resumes from the saved position when the item has a
                                    // progress record. Otherwise it starts from the beginning. The
                                    // position is saved in seconds and seekTo takes milliseconds.
                                    if (detailList.getResourseFoot() != null) {
                                        // Position is stored in seconds and seekTo takes
                                        // milliseconds, so for example a saved 83 becomes 83000.
                                        mPlayer.seekTo((int) detailList.getResourseFoot().getCurrentPosition() * 1000);
                                        modifyHomeworkSeek.setOnSeekBarChangeListener(new NewWorkDetailListener((int) detailList.getResourseFoot().getCurrentPosition()));
                                    } else {
                                        modifyHomeworkSeek.setOnSeekBarChangeListener(new NewWorkDetailListener(0));
                                    }
                                    // The total time is written once the duration is known, then
                                    // playback starts straight away.
                                    writeRecordTime2.setText(showTime(mPlayer.getDuration()));
                                    startRecord();
                                }
                            });
                            // The play button waits for the source, so a press cannot start it
                            // half-ready.
                            modifyHomeworkPlay.setEnabled(false);
                            mPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Updated last so the progress reports above refer to the item that was playing
                // before this click.
                selectedPosition = position;
                selectedList = detailList;
            }
        });
        // After each page load, the page's app.resize is called with the rendered body height.
        wbClassDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                wbClassDetail.loadUrl("javascript:app.resize(document.body.getBoundingClientRect().height)");
            }
        });

    }
    /**
     * Builds the surface the video is drawn on, sized to its content and centred in a FrameLayout.
     */
    public TextureView createTextureView() {
        TextureView textureView = new TextureView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        textureView.setLayoutParams(layoutParams);
        return textureView;
    }
    /**
     * Dismisses only when shown, so repeat calls from the finally block and the blank-reply path
     * do no harm.
     */
    private void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // With audio playing, back reports the position and finishes only once the
                // report's callback runs; otherwise it finishes at once.
                if (null != selectedList && mPlayer.isPlaying()) {
                    int currPosi = mPlayer.getCurrentPosition();
                    setFootOnBack(currPosi / 1000, detailLists.get(selectedPosition), 0);
                } else {
                    finish();
                }
                break;
            case R.id.vp_video_play:
                // Each state listed below maps to start, pause, resume, or rewind to 0 and play;
                // any other state leaves the video as it is.
                final int state = PlayerManager.getInstance().getState();
                if (TextUtils.isEmpty(videoPath)) {
                    Utils.toast(this, "没有视频！");
                    break;
                }
                switch (state) {
                    case 0:
                    case 6:
                        videoPlayerView.startPlayVideo();
                        break;
                    case 2:
                        PlayerManager.getInstance().pause();
                        break;
                    case 4:
                        PlayerManager.getInstance().play();
                        break;
                    case 5:
                        PlayerManager.getInstance().seekTo(0);
                        PlayerManager.getInstance().play();
                        break;
                }
                break;
            // The audio button starts playback while isPlayer is true and stops it while isPlayer
            // is false.
            case R.id.modify_homework_play://语音播放
                if (isPlayer) {
                    try {
                        // stopRecord sets isStopped, and a stopped MediaPlayer must be prepared
                        // again before start. So a new player is built from recordPath and
                        // prepared off the main thread; it starts once it is ready.
                        if (isStopped) {
                            // Because of the break below, this path never reaches the stop block
                            // that follows the try.
                            mPlayer = new MediaPlayer();
                            mPlayer.reset();
                            mPlayer.setDataSource(recordPath);
                            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    modifyHomeworkPlay.setEnabled(true);
                                    startRecord();
                                }
                            });
                            modifyHomeworkPlay.setEnabled(false);
                            mPlayer.prepareAsync();
                            break;
                        }
                        // The first play after an item click only reaches here when no stop has
                        // happened yet; it starts the player that was already prepared.
                        if (!mPlayer.isPlaying()) {
                            startRecord();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Stopping rather than pausing means the next press rebuilds the player and plays
                // from the start, with no seek to the earlier position.
                if (!(isPlayer)) {
                    try {
                        if (mPlayer.isPlaying()) {
                            stopRecord();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Introduction tab: its label gets larger and black, the other label grey, and the
            // introduction replaces the list.
            case R.id.ll_btn1:
                tvText1.setTextColor(Color.parseColor("#000000"));
                tvText1.setTextSize(18);
                viewBottom1.setVisibility(View.VISIBLE);
                tvText2.setTextColor(Color.parseColor("#808080"));
                tvText2.setTextSize(14);
                viewBottom2.setVisibility(View.GONE);
                llClassDetail.setVisibility(View.VISIBLE);
                lvClassData.setVisibility(View.GONE);
                break;
            // Resource tab: the reverse of the introduction tab, showing the list instead of the
            // introduction.
            case R.id.ll_btn2:
                tvText1.setTextColor(Color.parseColor("#808080"));
                tvText1.setTextSize(14);
                viewBottom1.setVisibility(View.GONE);
                tvText2.setTextColor(Color.parseColor("#000000"));
                tvText2.setTextSize(18);
                viewBottom2.setVisibility(View.VISIBLE);
                llClassDetail.setVisibility(View.GONE);
                lvClassData.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The completion listener is set again on every start because mPlayer may be a new instance
     * built by the audio button.
     */
    private void startRecord() {
        mPlayer.start();
        startBarUpdate();
        isPlayer = false;
        modifyHomeworkPlay.setImageResource(R.drawable.icon_ketang_playing);
        mPlayer.setOnCompletionListener(new MediaPlayerListener2());
    }

    /**
     * Rewinds the UI to zero and sets isStopped, so the next play rebuilds the player.
     */
    private void stopRecord() {
        // Removing the updater keeps it from writing a live position over the zeroed display
        // below.
        mPlayer.stop();
        playHandler.removeCallbacks(barUpdater);
        modifyHomeworkPlay.setImageResource(R.drawable.icon_ketang_suspend);
        isPlayer = true;
        isStopped = true;
        modifyHomeworkSeek.setProgress(0);
        writeRecordTime1.setText("00:00");
    }

    /**
     * ExoPlayer event callbacks; each only prints its name and changes no state.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        System.out.println("onTimelineChanged:");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        System.out.println("onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        System.out.println("onLoadingChanged:" + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        System.out.println("onPlayerStateChanged:" + playWhenReady);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        System.out.println("onPlayerError");
    }

    @Override
    public void onPositionDiscontinuity() {
        System.out.println("onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        System.out.println("onPlaybackParametersChanged");
    }

    /**
     * Video player callbacks; each only prints a message and changes no state.
     */
    @Override
    public void onError(String error) {
        System.out.println("播放出错");
    }

    @Override
    public void onComplete() {
        System.out.println("播放未完成");
    }

    @Override
    public void onPlayStateChanged(int state) {
        System.out.println("播放状态");
    }

    @Override
    public void onDurationChanged(int duration) {
        System.out.println("播放持续时间更改");
    }

    /**
     * Formats a count of seconds as mm:ss below one hour and hh:mm:ss from one hour up, each part
     * padded to two digits. For example 7 gives "00:07", 75 gives 1 minute and 15 seconds,
     * "01:15", and 3725 gives "01:02:05".
     */
    public static String getTime(int totalSeconds) {
        if (totalSeconds < 10) {
            return "00:0" + totalSeconds;
        } else if (totalSeconds < 60) {
            return "00:" + totalSeconds;
        } else if (totalSeconds < 3600) {
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds - minutes * 60;
            if(minutes<10){
                if(seconds<10){
                    return "0"+minutes+":0"+seconds;
                }
                else{
                    return "0"+minutes+":"+seconds;
                }
            } else{
                if(seconds<10){
                    return minutes+":0"+seconds;
                }
                else{
                    return minutes+":"+seconds;
                }
            }
        }
        // The remainder after whole hours is split into minutes, then seconds: for 3725, hours is
        // 1, minutes is 125/60 = 2 and seconds is 5.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds - hours * 3600) / 60;
        int seconds = totalSeconds - hours * 3600 - minutes * 60;
        // Hours of 100 or more print with all their digits, since only values below 10 get a
        // leading zero.
        if(hours<10){
            if(minutes<10){
                if(seconds<10){
                    return "0"+hours+":0"+minutes+":0"+seconds;
                }
                else{
                    return "0"+hours+":0"+minutes+":"+seconds;
                }
            } else{

                if(seconds<10){
                    return "0"+hours+":"+minutes+":0"+seconds;
                }
                else{
                    return "0"+hours+":"+minutes+":"+seconds;
                }

            }
        } else {
            if(minutes<10){
                if(seconds<10){
                    return hours+":0"+minutes+":0"+seconds;
                }
                else{
                    return hours+":0"+minutes+":"+seconds;
                }
            } else{

                if(seconds<10){
                    return hours+":"+minutes+":0"+seconds;
                }
                else{
                    return hours+":"+minutes+":"+seconds;
                }

            }

        }
    }


    /**
     * When the audio ends, the final position in seconds is reported with 1 as the isBook flag,
     * and the player is stopped so the next press rebuilds it.
     */
    class MediaPlayerListener2 implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            System.out.println("音频总时长：" + mp.getDuration());
            int currPosi = mp.getCurrentPosition();
            setFoot(currPosi / 1000, detailLists.get(selectedPosition), 1);
            stopRecord();
        }
    }

    /**
     * Lists the class resources with their number, title, type, total time and saved progress; the
     * row at selectPosition is drawn in orange.
     */
    class CloudAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<ResClassDetailList> dataList;

        public CloudAdapter(List<ResClassDetailList> dataList) {
            this.dataList = dataList;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setPosttion(int position) {
            selectPosition = position;
        }

        private int selectPosition = -1;//选中的位置

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are reused through the ViewHolder kept in the view's tag, so every field
                // set below must be set on each call.
                convertView = inflater.inflate(R.layout.cloud_class_item, null);
                holder.tvFileId = (TextView) convertView.findViewById(R.id.tv_file_id);
                holder.tvFileTitle = (TextView) convertView.findViewById(R.id.tv_file_title);
                holder.ivKetangIcon = (ImageView) convertView.findViewById(R.id.iv_ketang_icon);
                holder.tvKetangTime = (TextView) convertView.findViewById(R.id.tv_ketang_time);
                holder.tvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                holder.tvFileType = (TextView) convertView.findViewById(R.id.tv_file_type);
                convertView.setTag(holder);
            } else {
                holder = (CloudAdapter.ViewHolder) convertView.getTag();
            }
            ResClassDetailList detailList = dataList.get(position);
            // Numbers are 1-based, so position 0 shows "1".
            holder.tvFileId.setText("" + (position + 1));
            holder.tvFileTitle.setText(detailList.getTiltle());
            //tv_ketang_time 总时长    tv_play_time  播放到的位置
            if (detailList.getSourseType() != 2) {
                holder.ivKetangIcon.setVisibility(View.VISIBLE);
                holder.tvKetangTime.setVisibility(View.VISIBLE);
                holder.tvKetangTime.setText(getTime(detailList.getDuration()));

                if (detailList.getResourseFoot() == null) {
                    holder.tvPlayTime.setVisibility(View.GONE);
                } else if (detailList.getResourseFoot().getIsEnd() == 1) {
                    holder.tvPlayTime.setText("已播完");
                    holder.tvPlayTime.setVisibility(View.VISIBLE);
                } else if (detailList.getResourseFoot().getCurrentPosition() > 0) {
                    holder.tvPlayTime.setText(getTime((int) detailList.getResourseFoot().getCurrentPosition()));
                    holder.tvPlayTime.setVisibility(View.VISIBLE);
                }

            } else if (detailList.getSourseType() == 2) {
                holder.ivKetangIcon.setVisibility(View.GONE);
                holder.tvKetangTime.setVisibility(View.GONE);
                holder.tvPlayTime.setVisibility(View.GONE);
            }
            if (detailList.getSourseType() == 0) {
                holder.tvFileType.setText("视频");
            } else if (detailList.getSourseType() == 1) {
                holder.tvFileType.setText("音频");
            } else if (detailList.getSourseType() == 2) {
                holder.tvFileType.setText("文稿");
            }
            // Colours are set on every call so a reused row drops the highlight of its previous
            // item.
            if (selectPosition == position) {
                holder.tvFileId.setTextColor(Color.parseColor("#FF9401"));
                holder.tvFileTitle.setTextColor(Color.parseColor("#FF9401"));
                holder.tvPlayTime.setTextColor(Color.parseColor("#FF9401"));
            } else {
                holder.tvFileId.setTextColor(Color.parseColor("#B3B3B3"));
                holder.tvFileTitle.setTextColor(Color.parseColor("#B3B3B3"));
                holder.tvPlayTime.setTextColor(Color.parseColor("#B3B3B3"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvFileId;
            TextView tvFileTitle;
            ImageView ivKetangIcon;
            TextView tvKetangTime;
            TextView tvPlayTime;
            TextView tvFileType;
        }
    }

    /**
     * Seek bar listener set on each audio prepare; progress is in milliseconds because barUpdater
     * sets the bar's max to the duration.
     */
    class NewWorkDetailListener implements SeekBar.OnSeekBarChangeListener {
        private int currPosi;

        public NewWorkDetailListener(int currPosi) {
            this.currPosi = currPosi;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user drag seeks to the dragged progress. After a stop or completion the player
            // is stopped until the next play prepares a new one, so there is nothing to seek then.
            if (fromUser && !(isPlayer && isStopped)) {
                // The dragged progress is already in milliseconds, so it goes to seekTo without
                // conversion.
                mPlayer.seekTo(progress);
                writeRecordTime1.setText(showTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /*************************音视频播放展示*************************/
    public String showTime(int time) {
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Resumes the video and fetches the detail again, so progress labels update after returning
     * from another screen such as ShowPDFAct.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.getInstance().resume();
        getDataDetail();
    }

    /**
     * Only the video player is paused here; the audio player is left as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PlayerManager.getInstance().pause();
    }


    /**
     * Stopping first removes the bar updater; releasing and nulling mPlayer then also makes any
     * updater run still queued do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().release();
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopRecord();
        }
        //mPlayer是音频播放的实例
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Reports audio progress for one item: its id, the user, the position in seconds under both
     * time keys, user type 0, and an isBook flag that is 1 on completion and 0 otherwise.
     */
    private void setFoot(final int showFoot, ResClassDetailList detailList, int IsBook) {
        Map<String, Object> map = new HashMap<>();
        map.put("photoId", detailList.getId());
        map.put("userUuid", userUuid);
        map.put("time", showFoot);
        map.put("userType", 0);
        map.put("isBook", IsBook);
        map.put("time_current", showFoot);
        initFootTask();
        asynTask.execute(map);
    }

    /**
     * Its callbacks do nothing, so the server reply is ignored.
     */
    private void initFootTask() {
        asynTask = new NetAsynTask("foot_info_ident", "https://www.service.example:443/app/resourse/watchResoureRecord",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void afterTask(String result) {
                    }
                });
    }

    /**
     * Same report as setFoot, but its callback stops the audio and closes the activity.
     */
    private void setFootOnBack(final int showFoot, ResClassDetailList detailList, int IsBook) {
        Map<String, Object> map = new HashMap<>();
        map.put("photoId", detailList.getId());
        map.put("userUuid", userUuid);
        map.put("time", showFoot);
        map.put("userType", 0);
        map.put("isBook", IsBook);
        map.put("time_current", showFoot);
        initFootTaskOnBack();
        asynTask.execute(map);
    }

    /**
     * Whatever the reply, even an empty one, the audio is stopped and the activity finishes once
     * the request returns.
     */
    private void initFootTaskOnBack() {
        asynTask = new NetAsynTask("foot_info_ident", "https://www.service.example:443/app/resourse/watchResoureRecord",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void afterTask(String result) {
                        stopRecord();
                        finish();
                    }
                });
    }

    /**
     * Watermark and play views found inside the video player layout during initData.
     */
    private RelativeLayout rl_show ;
    private ListView lv_userPhone ;
    private ImageView playImage;
    private ShowWatermarkAdapter showAdapter;
    /** 手机号  水印**/
     class ShowWatermarkAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder ;
           // Every call inflates a new row instead of reusing convertView.
           if (true){
               holder = new ViewHolder();
               LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               convertView = inflater.inflate(R.layout.show_watermark_item, null);
               holder.tv_userPhone = (TextView) convertView.findViewById(R.id.tv_userPhone);
               holder.tv_userPhone1 = (TextView) convertView.findViewById(R.id.tv_userPhone1);
               holder.tv_userPhone2 = (TextView) convertView.findViewById(R.id.tv_userPhone2);

               convertView.setTag(holder);
           }else {
               holder =(ViewHolder) convertView.getTag();
           }
            // With no child name, each label shows the phone number alone.
            if (StringUtils.isBlank(userName)) {
                holder.tv_userPhone.setText("" + userPhone);
                holder.tv_userPhone1.setText("" + userPhone);
                holder.tv_userPhone2.setText("" + userPhone);
            }else {
                holder.tv_userPhone.setText(userName + "\n" +userPhone);
                holder.tv_userPhone1.setText(userName + "\n" +userPhone);
                holder.tv_userPhone2.setText(userName + "\n" +userPhone);
            }
            return convertView;
        }
        class ViewHolder {
            TextView tv_userPhone;
            TextView tv_userPhone1;
            TextView tv_userPhone2;
        }
    }
}
