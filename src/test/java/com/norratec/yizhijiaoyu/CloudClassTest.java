/*
 * Drives the cloud class tab and the class screen it opens. The tab fragment is either found
 * inside MainActivity or hosted alone in a plain FragmentActivity, and the class screen is then
 * built from the intent that host started. Playback is simulated: ShadowMediaPlayer is given each
 * media URL's length and preparation delay in advance, ShadowSystemClock.advanceBy moves playback
 * time on, and idle() then runs the screen's timers. Saved progress is read back from the stub's
 * watchRecords, looked up by resource id.
 */
package com.norratec.yizhijiaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.activity.CloudClassInfoAct;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.ShowPDFAct;
import com.norratec.yizhijiaoyu.fragment.FragmentCloudClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.ittiger.player.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The third tab (云课堂) and the class screen it opens, against the stand-in server. */
public class CloudClassTest extends AppTest {

	/**
	 * Set by cloudTab; openClass reads the started intent from it, so cloudTab, or a test that
	 * sets host itself, has to run first.
	 */
	private FragmentActivity host;

	/** Logs in as the parent of two children and shows the third tab's fragment, as MainActivity holds it. */
	private View cloudTab() throws Exception {
		logIn("13800000001", "abc123");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment tab = new FragmentCloudClass();
		// commitNow attaches the fragment synchronously, so getView is not null on return; the
		// idle lets the tab's first list request finish.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		idle();
		return tab.getView();
	}

	private static ListView classList(View tab) {
		return ((PullToRefreshListView) tab.findViewById(R.id.work_list)).getRefreshableView();
	}

	/** Taps the class in the list's row (1 is the first, after the pull header) and opens its screen. */
	private ActivityController<CloudClassInfoAct> openClass(View tab, int row) {
		// The row numbers count the pull header, so row 1 is the first class; the clicked view is
		// passed as null.
		classList(tab).performItemClick(null, row, row);
		ActivityController<CloudClassInfoAct> c = Robolectric.buildActivity(CloudClassInfoAct.class, started(host)).setup();
		idle();
		return c;
	}

	/** The resource rows of the class screen, on its second tab. */
	private static ListView resources(CloudClassInfoAct a) {
		a.findViewById(R.id.ll_btn2).performClick();
		// Looked up after the tab click, since the list sits on the screen's second tab.
		return a.findViewById(R.id.lv_class_data);
	}

	/** Waits until the view shows a picture (of the given width, if not 0) rather than the default or nothing. */
	private static void waitForPicture(View v, int width) throws Exception {
		// Polled through waitFor because pictures load on other threads; with width 0 any bitmap
		// counts, otherwise only a bitmap of exactly that width does.
		waitFor(() -> {
			Object d = ((ImageView) v).getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			return b != null && (width == 0 || b.getWidth() == width);
		});
	}

	private String url(String key) {
		return server.baseUrl() + "/img/" + key;
	}

	/**
	 * Linear scan for the record whose resourceId matches; it returns null when none does, so a
	 * test that calls get on the result fails with a NullPointerException if no progress was
	 * saved.
	 */
	private JsonObject watched(long resource) {
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("watchRecords")) {
			if (e.getAsJsonObject().get("resourceId").getAsLong() == resource) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void listShowsTheClassesAndARowOpensOne() throws Exception {
		// The second class gets an empty presentation, so its row has to show an empty text even
		// when it reuses the first row's view.
		server.data().getAsJsonArray("cloudClasses").get(1).getAsJsonObject().addProperty("presentation", "");
		logIn("13800000001", "abc123");
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.main_tab_cloud).performClick();
		idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("cloud").getView();
		ListView list = classList(tab);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.work_list).getVisibility());
		assertEquals(2 + 2, list.getAdapter().getCount()); // with the pull header and footer
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("乐理入门", text(row, R.id.tv_CourseName));
		assertEquals("五线谱与节奏基础", text(row, R.id.publish_work_connect));
		assertEquals("乐理 | 入门", text(row, R.id.publish_work_time));
		waitForPicture(row.findViewById(R.id.rv_Picture), 32); // the stand-in's pictures are 32 wide
		// Passing the first row as convertView checks that the adapter overwrites every field,
		// including clearing the description.
		View second = list.getAdapter().getView(2, row, list); // the first row's view reused
		assertEquals("英语自然拼读", text(second, R.id.tv_CourseName));
		assertEquals("", text(second, R.id.publish_work_connect));

		list.performItemClick(null, 2, 2);
		Intent next = started(main);
		assertEquals(CloudClassInfoAct.class.getName(), next.getComponent().getClassName());
		CloudClassInfoAct a = open(CloudClassInfoAct.class, next);
		assertEquals("英语自然拼读", text(a.getWindow().getDecorView(), R.id.tv_className));
	}

	@Test
	public void searchShowsWhatMatchesAndTheDeleteIconClears() throws Exception {
		View tab = cloudTab();
		EditText search = tab.findViewById(R.id.et_search);
		View delete = tab.findViewById(R.id.iv_delete);
		// Text of spaces only leaves the delete icon hidden, so the text is trimmed before it is
		// judged.
		search.setText("  ");
		assertEquals(View.GONE, delete.getVisibility());
		search.setText("拼读");
		assertEquals(View.VISIBLE, delete.getVisibility());
		tab.findViewById(R.id.bt_search).performClick();
		idle();
		ListView list = classList(tab);
		// One matching class plus the pull header and footer.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("英语自然拼读", text(list.getAdapter().getView(1, null, list), R.id.tv_CourseName));

		// the keyboard's search key; nothing matches, so the empty layout shows
		search.setText("钢琴");
		// The keyboard's search action runs the same search as the button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals(View.GONE, tab.findViewById(R.id.work_list).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_layout).getVisibility());

		delete.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void searchWithoutASavedLoginAsksTheServer() throws Exception {
		// No login here, so there is no saved login; the search still reaches the stub, as its
		// recorded requests containing the search text show.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment tab = new FragmentCloudClass();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		((EditText) tab.getView().findViewById(R.id.et_search)).setText("拼读");
		tab.getView().findViewById(R.id.bt_search).performClick();
		idle();
		assertTrue(server.requests().toString().contains("拼读"));
	}

	@Test
	public void audioLoadsWithoutHoldingTheScreenAndAStoppedOneIsNotSought() throws Exception {
		// MediaInfo(90000, 3000): 90 s long with a 3 s preparation delay. EMULATE makes calls in a
		// wrong state act as on a device instead of throwing, and the listener keeps the shadow of
		// the player the screen creates.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("cc41_a.wav")), new ShadowMediaPlayer.MediaInfo(90000, 3000));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			player[0] = shadow;
		});
		CloudClassInfoAct a = openClass(cloudTab(), 1).get();
		long t = SystemClock.uptimeMillis();
		resources(a).performItemClick(null, 1, 1);
		// A blocking prepare would use up the 3 s delay on this clock, so staying under 3000 ms
		// shows the click did not wait for preparation.
		assertTrue(SystemClock.uptimeMillis() - t < 3000);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		idle();
		// 90000 ms is shown as 01:30.
		assertEquals("01:30", text(a.getWindow().getDecorView(), R.id.write_record_time_2));
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

		// stopped, the bar is dragged: the stopped player is left alone; play loads it again
		a.findViewById(R.id.modify_homework_play).performClick();
		SeekBar seek = a.findViewById(R.id.modify_homework_seek);
		// A user drag to 30000 ms on the stopped player; the state stays STOPPED, so no seek was
		// sent to it.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		assertEquals(ShadowMediaPlayer.State.STOPPED, player[0].getState());
		t = SystemClock.uptimeMillis();
		a.findViewById(R.id.modify_homework_play).performClick();
		// Playing again prepares without blocking as well.
		assertTrue(SystemClock.uptimeMillis() - t < 3000);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
	}

	@Test
	public void classScreenShowsItsIntroductionResourcesAndWatermark() throws Exception {
		View tab = cloudTab();
		CloudClassInfoAct a = openClass(tab, 1).get();
		View v = a.getWindow().getDecorView();
		assertEquals("乐理入门", text(v, R.id.tv_className));
		waitForPicture(v.findViewById(R.id.rv_Picture), 32);
		waitForPicture(v.findViewById(R.id.iv_title_img), 0);
		WebView intro = v.findViewById(R.id.wb_class_detail);
		assertEquals(View.VISIBLE, intro.getVisibility());
		assertEquals("<p>适合零基础的乐理课程。</p>", shadowOf(intro).getLastLoadDataWithBaseURL().data);
		assertEquals(View.GONE, v.findViewById(R.id.class_in).getVisibility());
		// the watermark: the first child's name and the parent's phone
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_show).getVisibility());
		ListView marks = v.findViewById(R.id.lv_userPhone);
		// 13800000001 is the phone cloudTab logs in with; the name comes first, on its own line.
		assertEquals("李小明\n13800000001", text(marks.getAdapter().getView(0, null, marks), R.id.tv_userPhone));

		ListView rows = resources(a);
		assertEquals(View.VISIBLE, rows.getVisibility());
		// Each row gives title, type, class length and played time; null stands for a view that is
		// not visible.
		String[][] expected = { { "第一讲 认识五线谱", "视频", "00:30", "00:12" }, { "第二讲 节奏练习", "音频", "01:30", null },
				{ "讲义", "文稿", null, null } };
		for (int i = 0; i < expected.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(expected[i][0], text(row, R.id.tv_file_title));
			assertEquals(expected[i][1], text(row, R.id.tv_file_type));
			assertEquals(expected[i][2], row.findViewById(R.id.tv_ketang_time).getVisibility() == View.VISIBLE
					? text(row, R.id.tv_ketang_time) : null);
			assertEquals(expected[i][3], row.findViewById(R.id.tv_play_time).getVisibility() == View.VISIBLE
					? text(row, R.id.tv_play_time) : null);
		}

		// the other class: no introduction, no watermark, its own resources
		a.finish();
		CloudClassInfoAct b = openClass(tab, 2).get();
		// With no introduction the class_in label shows and the web view is gone, the opposite of
		// the first class.
		assertEquals("课程简介", text(b.getWindow().getDecorView(), R.id.class_in));
		assertEquals(View.VISIBLE, b.findViewById(R.id.class_in).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.wb_class_detail).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.rl_show).getVisibility());
		ListView other = resources(b);
		assertEquals(1, other.getAdapter().getCount());
		assertEquals("字母A-G", text(other.getAdapter().getView(0, null, other), R.id.tv_file_title));
	}

	@Test
	public void videoRowPlaysAndThePlayButtonFollowsItsState() throws Exception {
		// A 30 s video, ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("cc41_v.mp4")), new ShadowMediaPlayer.MediaInfo(30000, 0));
		CloudClassInfoAct a = openClass(cloudTab(), 1).get();
		View play = a.findViewById(R.id.vp_video_play);
		play.performClick();
		// Before any video row is chosen, the play button only shows a toast.
		assertEquals("没有视频！", toast());

		resources(a).performItemClick(null, 0, 0);
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_player_view).getVisibility());
		PlayerManager player = PlayerManager.getInstance();
		assertEquals(PlayerManager.STATE_PLAYING, player.getState());
		play.performClick();
		assertEquals(PlayerManager.STATE_PAUSE, player.getState());
		play.performClick();
		assertEquals(PlayerManager.STATE_PLAYING, player.getState());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
		idle();
		// 31 s past a 30 s video brings the player to STATE_AUTO_COMPLETE, and the next tap starts
		// it playing again.
		assertEquals(PlayerManager.STATE_AUTO_COMPLETE, player.getState());
		play.performClick();
		assertEquals(PlayerManager.STATE_PLAYING, player.getState());
	}

	@Test
	public void audioPlaysFromWhereItWasLeftAndTheSeekBarMovesIt() throws Exception {
		// 90 s audio, ready at once, so the first idle starts it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("cc41_a.wav")), new ShadowMediaPlayer.MediaInfo(90000, 0));
		View tab = cloudTab();
		CloudClassInfoAct a = openClass(tab, 1).get();
		resources(a).performItemClick(null, 1, 1);
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_audioLayout).getVisibility());
		assertEquals("01:30", text(a.getWindow().getDecorView(), R.id.write_record_time_2));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
		idle();
		assertEquals("00:07", text(a.getWindow().getDecorView(), R.id.write_record_time_1));
		// leaving while it plays saves where it got to, in seconds
		a.findViewById(R.id.iv_back).performClick();
		idle();
		assertTrue(a.isFinishing());
		// Resource 412 is the audio row; leaving saved 7 s as currentPosition, in seconds, with
		// isEnd still 0.
		assertEquals(7, watched(412).get("currentPosition").getAsLong());
		assertEquals(0, watched(412).get("isEnd").getAsLong());

		CloudClassInfoAct b = openClass(tab, 1).get();
		View v = b.getWindow().getDecorView();
		ListView rows = resources(b);
		assertEquals("00:07", text(rows.getAdapter().getView(1, null, rows), R.id.tv_play_time));
		rows.performItemClick(null, 1, 1);
		idle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		idle();
		// Reopened, playback resumes from the saved 7 s, so one more second shows 00:08.
		assertEquals("00:08", text(v, R.id.write_record_time_1));
		SeekBar seek = v.findViewById(R.id.modify_homework_seek);
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		idle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		idle();
		// The drag to 30000 ms plus 2 s of play gives 00:32; the seek bar runs in milliseconds,
		// hence 32000.
		assertEquals("00:32", text(v, R.id.write_record_time_1));
		assertEquals(32000, seek.getProgress());

		// stop, then play again from the start
		View button = v.findViewById(R.id.modify_homework_play);
		button.performClick();
		assertEquals(R.drawable.icon_ketang_suspend, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
		// Stopping swaps the icon and resets the time to 00:00, so the next play starts from 0 and
		// three seconds show 00:03.
		assertEquals("00:00", text(v, R.id.write_record_time_1));
		button.performClick();
		idle();
		assertEquals(R.drawable.icon_ketang_playing, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		idle();
		assertEquals("00:03", text(v, R.id.write_record_time_1));
	}

	@Test
	public void audioPlayedToTheEndShowsAsPlayedAfterTheDocument() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("cc41_a.wav")), new ShadowMediaPlayer.MediaInfo(90000, 0));
		ActivityController<CloudClassInfoAct> c = openClass(cloudTab(), 1);
		CloudClassInfoAct a = c.get();
		ListView rows = resources(a);
		rows.performItemClick(null, 1, 1);
		idle();
		// 91 s runs past the 90 s length, so completion is reached and the stub records isEnd 1.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(91));
		idle();
		assertEquals(1, watched(412).get("isEnd").getAsLong());

		rows.performItemClick(null, 2, 2);
		Intent doc = started(a);
		assertEquals(ShowPDFAct.class.getName(), doc.getComponent().getClassName());
		ShowPDFAct pdf = open(ShowPDFAct.class, doc);
		assertEquals("讲义", text(pdf.getWindow().getDecorView(), R.id.titleText));
		// The document row opens ShowPDFAct, titled with the row's name, and it loads the
		// cc41_d.html address from the stub.
		assertEquals(url("cc41_d.html"), shadowOf((WebView) pdf.findViewById(R.id.act_web_view)).getLastLoadedUrl());

		c.pause().stop().restart().start().resume();
		idle();
		// After the restart cycle the list is looked up again, and the audio row shows 已播完 in
		// place of a played time.
		rows = a.findViewById(R.id.lv_class_data);
		assertEquals("已播完", text(rows.getAdapter().getView(1, null, rows), R.id.tv_play_time));
	}
}
