// Stand-in for the ittiger VideoPlayer library (cn.ittiger.player), which no registry serves: the
// video frame. It holds the player's TextureView and a thumbnail, and over them the app's own
// controls: the app layout "vp_layout_videoplayer" (the library's layout the app overrides, looked up
// by name) when it exists, and any children written inside this view in XML.
package cn.ittiger.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VideoPlayerView extends FrameLayout {

	private final FrameLayout mSurfaceContainer;
	private final ImageView mThumbView;
	private String mVideoUrl;

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceContainer = new FrameLayout(context);
		addView(mSurfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mThumbView = new ImageView(context);
		mThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mThumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int layout = getResources().getIdentifier("vp_layout_videoplayer", "layout", context.getPackageName());
		if (layout != 0) {
			inflate(context, layout, this);
		}
	}

	/** Sets the video to play; the title has no place in this frame. */
	public void bind(String videoUrl, String title) {
		mVideoUrl = videoUrl;
		mThumbView.setVisibility(View.VISIBLE);
	}

	public ImageView getThumbImageView() {
		return mThumbView;
	}

	public void startPlayVideo() {
		if (mVideoUrl != null && mVideoUrl.length() > 0) {
			PlayerManager.getInstance().start(mVideoUrl, this);
		}
	}

	void attachTextureView(TextureView textureView) {
		if (textureView.getParent() instanceof ViewGroup) {
			((ViewGroup) textureView.getParent()).removeView(textureView);
		}
		mSurfaceContainer.addView(textureView);
	}

	void onPlayStateChanged(int state) {
		boolean showing = state == PlayerManager.STATE_PLAYING || state == PlayerManager.STATE_PAUSE
				|| state == PlayerManager.STATE_AUTO_COMPLETE;
		mThumbView.setVisibility(showing ? View.GONE : View.VISIBLE);
	}
}
