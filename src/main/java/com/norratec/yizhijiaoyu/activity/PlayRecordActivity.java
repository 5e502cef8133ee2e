/*
 * Plays back a recorded video whose path arrives in the "recordPath" extra. A preview frame and a
 * play icon cover the video until the user taps play. Tapping the playing video pauses it and
 * shows the icon again, and the icon also returns when playback ends. The video view is released
 * in onDestroy.
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.widget.SurfaceVideoView;

public class PlayRecordActivity extends Activity {

	private String mRecordPath;
	private SurfaceVideoView mRecordView;
	private ImageView mIv_record;
	private ImageView mIv_preview;
	private ImageView mIv_back;
	private boolean isPause;
	private Button save_videoBt;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView has to run first, because initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		mRecordPath = getIntent().getStringExtra("recordPath");
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		// The preview drawable is built from the recording path and stays over the video until
		// play is tapped.
		mIv_preview.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
		mRecordView.setVideoPath(mRecordPath);
	}

	private void initEvent() {
		mRecordView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Showing the icon again when playback ends lets the user start it once more.
				mIv_record.setVisibility(View.VISIBLE);
			}
		});

		mIv_record.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mIv_preview.setVisibility(View.GONE);
				mIv_record.setVisibility(View.GONE);
				mRecordView.start();

			}
		});

		mIv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		mRecordView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The icon is hidden only by the play tap, so a hidden icon means the video is
				// playing; only then does a tap pause it.
				if (mIv_record.getVisibility() == View.GONE) {
					mRecordView.pause();
					mIv_record.setVisibility(View.VISIBLE);
					isPause = true;
				}
			}
		});

		save_videoBt.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});

	}

	private void initView() {
		setContentView(R.layout.act_playrecord);

		mRecordView = (SurfaceVideoView) findViewById(R.id.video_view);
		mIv_record = (ImageView) findViewById(R.id.iv_record);
		mIv_preview = (ImageView) findViewById(R.id.iv_preview);
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		save_videoBt=(Button) findViewById(R.id.save_videoBt);
	}

	@Override
	protected void onDestroy() {
		// Releases the video view's resources and clears the field; the null check keeps a second
		// call from failing.
		if(mRecordView!=null){
			mRecordView.release();
			mRecordView=null;
		}
		super.onDestroy();
	}
	
	
	
}
