/*
 * Drives three video-player activities through Robolectric's VideoView shadow, each started with a
 * "recordPath" extra built by path(). The tests tap the record button and the video itself to move
 * the shadow between START and PAUSE, fire the completion and error listeners the activity
 * registered, and check the preview and record button visibility. videoWithPreview registers a
 * frame with the metadata retriever shadow so the players that show a preview picture get a
 * 36-pixel-wide bitmap. An empty or absent path makes a player finish as soon as it opens.
 */
package com.norratec.yizhijiaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.norratec.yizhijiaoyu.activity.PlayRecordActivity;
import com.norratec.yizhijiaoyu.activity.VideoPlayerAct;
import com.norratec.yizhijiaoyu.activity.VideoPlayerActivity1;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three video players opened with "recordPath". */
public class CloudPlayersTest extends AppTest {

	/** A served video whose first frame the retriever gives as a 36x48 picture. */
	private String videoWithPreview() {
		// The retriever shadow looks frames up by data source, so the activity must be handed this
		// same string for the preview to be found.
		String path = server.baseUrl() + "/img/cc41_v.mp4";
		// Headers are empty and the frame sits at time 1; the bitmap's width of 36 is what the
		// preview assertions check later.
		ShadowMediaMetadataRetriever.addFrame(path, new HashMap<String, String>(), 1,
				Bitmap.createBitmap(36, 48, Bitmap.Config.ARGB_8888));
		return path;
	}

	private static Intent path(String path) {
		return new Intent().putExtra("recordPath", path);
	}

	private static int state(View video) {
		// Casts to VideoView, so callers must pass the video view itself; the result is compared
		// with the shadow's START and PAUSE constants.
		return shadowOf((VideoView) video).getCurrentVideoState();
	}

	@Test
	public void videoPlayerActPlaysPausesAndClosesOnAnError() {
		// A bare file name is resolved against a media host, as the next assertion shows:
		// "lesson1.mp4" becomes a full https URI.
		VideoPlayerAct a = open(VideoPlayerAct.class, path("lesson1.mp4"));
		View video = a.findViewById(R.id.mSurfaceVideoView);
		View record = a.findViewById(R.id.iv_record);
		assertEquals("https://media.example/lesson1.mp4", shadowOf((VideoView) video).getVideoURIString());
		// Tapping record hides the preview and starts playback; tapping the playing video then
		// pauses it and brings the record button back.
		record.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.iv_preview).getVisibility());
		assertEquals(ShadowVideoView.START, state(video));
		video.performClick();
		assertEquals(ShadowVideoView.PAUSE, state(video));
		assertEquals(View.VISIBLE, record.getVisibility());
		record.performClick();
		// Completion is fired after a second record tap, and the record button must be visible
		// again once playback ends.
		shadowOf((VideoView) video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, record.getVisibility());

		// An unknown media error must toast the playback failure and finish the activity.
		shadowOf((VideoView) video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("视频播放失败", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void videoPlayerActivity1PlaysFromItsPreviewAndClosesOnAnError() {
		String path = videoWithPreview();
		VideoPlayerActivity1 a = open(VideoPlayerActivity1.class, path(path));
		ImageView preview = a.findViewById(R.id.iv_preview);
		// A width of 36 proves the preview came from the frame registered in videoWithPreview.
		assertEquals(36, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		View video = a.findViewById(R.id.mSurfaceVideoView);
		a.findViewById(R.id.iv_record).performClick();
		assertEquals(View.GONE, preview.getVisibility());
		// Unlike VideoPlayerAct, this player hands over a plain path rather than a URI.
		assertEquals(path, shadowOf((VideoView) video).getVideoPath());
		// The prepared callback is fired with a fresh MediaPlayer before START is checked.
		shadowOf((VideoView) video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(ShadowVideoView.START, state(video));
		video.performClick();
		assertEquals(ShadowVideoView.PAUSE, state(video));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_record).getVisibility());

		shadowOf((VideoView) video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void playRecordPlaysFromItsPreview() {
		String path = videoWithPreview();
		PlayRecordActivity a = open(PlayRecordActivity.class, path(path));
		ImageView preview = a.findViewById(R.id.iv_preview);
		assertEquals(36, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		View video = a.findViewById(R.id.video_view);
		View record = a.findViewById(R.id.iv_record);
		// PlayRecordActivity has its path set as soon as it opens, before any tap.
		assertEquals(path, shadowOf((VideoView) video).getVideoPath());
		record.performClick();
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(ShadowVideoView.START, state(video));
		video.performClick();
		assertEquals(ShadowVideoView.PAUSE, state(video));
		assertEquals(View.VISIBLE, record.getVisibility());
		record.performClick();
		shadowOf((VideoView) video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, record.getVisibility());
	}

	@Test
	public void noPathClosesThePlayersAndALocalPathIsKept() {
		// An empty path and an absent extra both make the players finish during open.
		assertTrue(open(VideoPlayerAct.class, path("")).isFinishing());
		assertTrue(open(VideoPlayerActivity1.class, new Intent()).isFinishing());
		// An absolute local path is passed through unchanged rather than prefixed with the media
		// host.
		VideoPlayerAct a = open(VideoPlayerAct.class, path("/storage/emulated/0/yz/v1.mp4"));
		assertEquals("/storage/emulated/0/yz/v1.mp4",
				shadowOf((VideoView) a.findViewById(R.id.mSurfaceVideoView)).getVideoURIString());
	}
}
