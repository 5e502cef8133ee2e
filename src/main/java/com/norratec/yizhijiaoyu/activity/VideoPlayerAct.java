/*
 * Plays one video whose location comes in the "recordPath" intent extra, in a VideoView with a
 * standard MediaController. onCreate closes the screen when the extra is empty; otherwise it
 * completes the address, hands the URI to the view and wires the listeners. Playback begins only
 * when the play icon is tapped, which hides the preview and the icon. Tapping the playing video,
 * or reaching its end, pauses it and shows the icon again. A playback error closes the activity.
 */
package com.norratec.yizhijiaoyu.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;

/*
 *  播放视频
 */

public class VideoPlayerAct extends BaseActivity implements View.OnClickListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{
	private VideoView mVideoView;
	private String mPath;
	private ImageView mIv_record;
	private ImageView mIv_preview;
	private ImageView mIv_back;
	private boolean mNeedResume;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is shown, so playback is not cut off by the
		// screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_video_play_layout);
		mPath = getIntent().getStringExtra("recordPath");
		System.out.println("视频路径："+mPath);
		if(StringUtils.isEmpty(mPath)){
			finish();
		}else{
			// 非https地址且非本地存储路径时补全网络地址
			if(!mPath.substring(0,5).equals("https") && !mPath.substring(1,5).equals("stor")){
				// For example "video/a.mp4" passes both checks ("video" is not "https", "ideo" is
				// not "stor") and gets the fixed host prefixed, while "/storage/a.mp4" keeps its
				// path because characters 1 to 4 are "stor".
				mPath = "https://media.example/" + mPath;
			}
			mIv_record = (ImageView) findViewById(R.id.iv_record);
			mIv_preview = (ImageView) findViewById(R.id.iv_preview);
			mIv_back = (ImageView) findViewById(R.id.iv_back);
			mVideoView = (VideoView) findViewById(R.id.mSurfaceVideoView);
			Uri uri = Uri.parse(mPath);
			mVideoView.setVideoURI(uri);
			mVideoView.requestFocus();
			MediaController mController= new MediaController(this);
			mController.setMediaPlayer(mVideoView);
			mVideoView.setMediaController(mController);
			setListener();//为控件设置监听事件
		}
	}
	/**  
	 * 描述：给控件设置监听 
	 * 
	 */  
	private void setListener(){
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mIv_back.setOnClickListener(this);
		mVideoView.setOnClickListener(this);
		mIv_record.setOnClickListener(this);
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_record:
				mIv_preview.setVisibility(View.GONE);
				mIv_record.setVisibility(View.GONE);
				mVideoView.start();
				break;
			case R.id.mSurfaceVideoView:
				// The play icon is hidden only while playing, so a tap on the video can pause it
				// but never resumes it.
				if(mIv_record.getVisibility() == View.GONE){
					mVideoView.pause();
					mIv_record.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}
	@Override
	@SuppressWarnings("deprecation")
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_VOLUME_UP :
			case KeyEvent.KEYCODE_VOLUME_DOWN :
				// Volume keys go to the VideoView first and are then still passed to super, so the
				// normal volume handling also runs.
				mVideoView.dispatchKeyEvent(event);
				break;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onDestroy() {
		// mVideoView is still null when onCreate stopped early on an empty path, hence the check.
		if(mVideoView != null) {
			mVideoView.pause();
			mVideoView =null;
		}
		super.onDestroy();

	}
	/**  
	 * 描述：错误监听  
	 * 
	 * @param mp 参数  
	 * @param what 参数  
	 * @param extra 参数  
	 * @return 返回boolean结果  
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)  
	 */
	@Override  
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// No toast is shown if the activity is already finishing; it is closed either way.
		if(!isFinishing()){
			Utils.toast(this,"视频播放失败");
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
}
