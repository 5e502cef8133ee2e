// Stand-in for the ittiger VideoPlayer library (cn.ittiger.player), which no registry serves: the
// one shared video player, a small replacement over android.media.MediaPlayer drawing into the
// TextureView it is given, shown in the VideoPlayerView that started it. getState() answers
// 0 idle, 1 preparing, 2 playing, 4 paused, 5 played to the end, 6 error.
package cn.ittiger.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

public final class PlayerManager {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSE = 4;
	public static final int STATE_AUTO_COMPLETE = 5;
	public static final int STATE_ERROR = 6;

	private static PlayerManager sInstance;

	private MediaPlayer mPlayer;
	private TextureView mTextureView;
	private Surface mSurface;
	private VideoPlayerView mPlayerView;
	private int mState = STATE_NORMAL;

	private PlayerManager() {
	}

	public static synchronized PlayerManager getInstance() {
		if (sInstance == null) {
			sInstance = new PlayerManager();
		}
		return sInstance;
	}

	public void setTextureView(TextureView textureView) {
		mTextureView = textureView;
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				mSurface = new Surface(surfaceTexture);
				if (mPlayer != null) {
					mPlayer.setSurface(mSurface);
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
				if (mPlayer != null) {
					mPlayer.setSurface(null);
				}
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
			}
		});
	}

	/** Plays the url in the view, after stopping whatever played before. */
	void start(String url, VideoPlayerView view) {
		stop();
		mPlayerView = view;
		if (mTextureView != null) {
			view.attachTextureView(mTextureView);
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				setState(STATE_PLAYING);
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setState(STATE_AUTO_COMPLETE);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				setState(STATE_ERROR);
				return true;
			}
		});
		try {
			mPlayer.setDataSource(url);
			if (mSurface != null) {
				mPlayer.setSurface(mSurface);
			}
			setState(STATE_PREPARING);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			setState(STATE_ERROR);
		}
	}

	public int getState() {
		return mState;
	}

	public void play() {
		if (mPlayer != null && (mState == STATE_PAUSE || mState == STATE_AUTO_COMPLETE)) {
			mPlayer.start();
			setState(STATE_PLAYING);
		}
	}

	public void pause() {
		if (mPlayer != null && mState == STATE_PLAYING) {
			mPlayer.pause();
			setState(STATE_PAUSE);
		}
	}

	/** Goes on after pause(), as when the screen comes back. */
	public void resume() {
		if (mState == STATE_PAUSE) {
			play();
		}
	}

	public void seekTo(int position) {
		if (mPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSE || mState == STATE_AUTO_COMPLETE)) {
			mPlayer.seekTo(position);
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mTextureView != null && mTextureView.getParent() instanceof ViewGroup) {
			((ViewGroup) mTextureView.getParent()).removeView(mTextureView);
		}
		setState(STATE_NORMAL);
		mPlayerView = null;
	}

	/** Stops and lets go of the TextureView too; the next screen gives its own. */
	public void release() {
		stop();
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		mTextureView = null;
	}

	private void setState(int state) {
		mState = state;
		if (mPlayerView != null) {
			mPlayerView.onPlayStateChanged(state);
		}
	}
}
