package com.norratec.yizhijiaoyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放录像的视图：VideoView（SurfaceView 上的 MediaPlayer），加上 release 释放播放器。
 * setVideoPath、setOnCompletionListener、start、pause 用 VideoView 自己的。
 */
public class SurfaceVideoView extends VideoView {

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 停止播放并释放 MediaPlayer */
	public void release() {
		// After this the player is released; set a video path again before playing.
		stopPlayback();
	}
}
