/*
 * Plays a recorded video from the "recordPath" extra in a SurfaceVideoView sized to the screen
 * width. onCreate gives the video view and the preview image the same height, shows a preview
 * drawable built from the path, and registers this activity for the prepare, play-state, error,
 * info and completion callbacks. Nothing loads until the play icon is tapped. setVideoPath starts
 * preparation, and onPrepared sets the volume and starts playback. onInfo pauses while buffering
 * and resumes afterwards, and onCompletion shows the play icon again. Errors close the activity,
 * and onDestroy releases the view.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mabeijianxi.smallvideorecord2.MediaRecorderBase;
import com.mabeijianxi.smallvideorecord2.SurfaceVideoView;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

public class VideoPlayerActivity1 extends BaseActivity implements SurfaceVideoView.OnPlayStateListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnInfoListener{

	private SurfaceVideoView mVideoView;
	private String mPath;
	private ImageView mIv_record;
	private ImageView mIv_preview;
	private ImageView mIv_back;
	private boolean mNeedResume;


	/** 视频播放控件 **/
	private VideoView videoView;
	/** 视频是否处于暂停状态 **/
	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_play_layout);

		mPath = getIntent().getStringExtra("recordPath");
		System.out.println("网络地址："+mPath);
		if(StringUtils.isEmpty(mPath)){
			finish();
		}else{
			mIv_record = (ImageView) findViewById(R.id.iv_record);
			mIv_preview = (ImageView) findViewById(R.id.iv_preview);
			mIv_back = (ImageView) findViewById(R.id.iv_back);
			mVideoView = (SurfaceVideoView) findViewById(R.id.mSurfaceVideoView);
			//重新设置视频界面
			int width = getScreenWidth(this);
			// Height is the width divided by the recorder's height-to-width ratio. The float casts
			// keep that ratio fractional, because int division would truncate it. For example, a
			// ratio of 0.75 on a 1080-px-wide screen gives 1080 / 0.75 = 1440 px.
			int height = (int) (width/((float)MediaRecorderBase.SMALL_VIDEO_HEIGHT /(float)MediaRecorderBase.SMALL_VIDEO_WIDTH));
			mVideoView.getLayoutParams().height = height;
			mVideoView.requestLayout();
			//重新设置预览界面，保证预览界面和视频播放界面一样
			mIv_preview.getLayoutParams().height = height;
			mIv_preview.requestLayout();
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnPlayStateListener(this);
			mVideoView.setOnErrorListener(this);
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnCompletionListener(this);

			// 显示视频预览图
			Log.d("VideoPlayerActivity1", "第二次"+mPath);
			mIv_preview.setImageDrawable(Utils.getPreViewBitmapDrawble(mPath));

			initEvent();
		}
	}
	private void initEvent() {

		mIv_record.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mIv_preview.setVisibility(View.GONE);
				mIv_record.setVisibility(View.GONE);
				// The path is set here rather than in onCreate, so loading waits until the user
				// asks to play; onPrepared then starts playback.
				mVideoView.setVideoPath(mPath);
				isPause = false;
			}
		});

		//返回按钮
		mIv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Only a playing video (play icon hidden) reacts to taps: it pauses, shows the
				// icon and sets isPause.
				if(mIv_record.getVisibility() == View.GONE){
					mVideoView.pause();
					mIv_record.setVisibility(View.VISIBLE);
					isPause = true;
				}
			}
		});

	}

	/** 获得屏幕的宽度px */
	public int getScreenWidth(Activity context){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// widthPixels is the width of the default display in pixels for its current orientation.
		return mDisplayMetrics.widthPixels;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		if(mVideoView != null) {
			// The null check covers the case where onCreate stopped early on an empty path and
			// never looked up the view.
			mVideoView.release();
			mVideoView =null;
		}
		super.onDestroy();
	}
	/**
	 * 描述：当媒体文件准备好时调用此方法
	 *
	 * @param mp 参数
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation ends, at the volume SurfaceVideoView reads for
		// this context, so one tap on the play icon both loads and plays the video.
		mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		mVideoView.start();
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_VOLUME_UP :
			case KeyEvent.KEYCODE_VOLUME_DOWN :
				// Volume keys are handed to the SurfaceVideoView together with this activity, and
				// are then still passed to super.
				mVideoView.dispatchKeyEvent(this,event);
				break;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onStateChanged(boolean isPlaying) {
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(!isFinishing()){
		}
		finish();
		return false;
	}
	/**
	 * 描述：视频播放完成
	 *
	 * @param mp 参数
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mVideoView.pause();
		mIv_record.setVisibility(View.VISIBLE);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start pauses playback and buffering end restarts it, both skipped once the
		// activity is finishing; other info codes are ignored, and false is returned in every
		// case.
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if(!isFinishing()){
					mVideoView.pause();
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if(!isFinishing()){
					mVideoView.start();
				}
				break;
			default:
				break;
		}
		return false;
	}
}
