// Stand-in for the small-video recorder library (com.mabeijianxi.smallvideorecord2), which no
// registry serves: its video player view, a small replacement over android.widget.VideoView that
// keeps the MediaPlayer once prepared (for the volume), reports playing and pausing to an
// OnPlayStateListener, and follows the volume keys.
package com.mabeijianxi.smallvideorecord2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class SurfaceVideoView extends VideoView {

	public interface OnPlayStateListener {

		void onStateChanged(boolean isPlaying);
	}

	private MediaPlayer mMediaPlayer;
	private OnPlayStateListener mOnPlayStateListener;

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(null);
	}

	/** The music volume of the device, from 0 to 1. */
	public static float getSystemVolumn(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return max <= 0 ? 1f : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer = mp;
				if (listener != null) {
					listener.onPrepared(mp);
				}
			}
		});
	}

	public void setOnPlayStateListener(OnPlayStateListener listener) {
		mOnPlayStateListener = listener;
	}

	public void setVolume(float volume) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setVolume(volume, volume);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void start() {
		super.start();
		if (mOnPlayStateListener != null) {
			mOnPlayStateListener.onStateChanged(true);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mOnPlayStateListener != null) {
			mOnPlayStateListener.onStateChanged(false);
		}
	}

	/** Called with the volume keys: once the device volume has changed, the player follows it. */
	public void dispatchKeyEvent(final Context context, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			post(new Runnable() {
				@Override
				public void run() {
					setVolume(getSystemVolumn(context));
				}
			});
		}
	}

	public void release() {
		stopPlayback();
		mMediaPlayer = null;
	}
}
