/*
 * Covers the homework screens: the overview with ratings and sections, a section's voice note and
 * pictures, the teacher message thread, the live-lesson review, and drawing on a picture. Tests
 * reach the screens through CourseTest's timeline helpers or by building the Intent themselves.
 * The server's homework JSON is looked up by id and edited in place before loading. Robolectric's
 * ShadowMediaPlayer and virtual clock model the voice note's loading delay and state, and touch
 * events are sent by hand for seeking, swiping and drawing.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.NewTeacherMessageActivity;
import com.norratec.yizhijiaoyu.activity.NewWorkDetailActivity;
import com.norratec.yizhijiaoyu.activity.NewWorkDetailActivity_2;
import com.norratec.yizhijiaoyu.activity.PhotoPagerActivity;
import com.norratec.yizhijiaoyu.activity.TestUiAct;
import com.norratec.yizhijiaoyu.activity.VideoHomeworkAct;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.HomeworkInfo;
import com.norratec.yizhijiaoyu.entity.SubHomeworkInfo;

import cn.hzw.graffiti.GraffitiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norratec.yizhijiaoyu.CourseTest.next;
import static com.norratec.yizhijiaoyu.CourseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework: the overview, a section with the teacher's voice note, the messages, the live review, the pictures. */
public class HomeworkTest extends AppTest {

	/**
	 * Reads the RatingBars in the order given, so the array lines up with an expected float array
	 * for Arrays.equals.
	 */
	static float[] ratings(Activity a, int... ids) {
		float[] r = new float[ids.length];
		for (int i = 0; i < ids.length; i++) {
			r[i] = ((RatingBar) a.findViewById(ids[i])).getRating();
		}
		return r;
	}

	/**
	 * Linear search by the id field. The returned object is the live entry in server.data(), so
	 * edits change what the server sends; null when no entry matches.
	 */
	JsonObject homework(int id) {
		for (int i = 0; i < server.data().getAsJsonArray("homework").size(); i++) {
			JsonObject h = server.data().getAsJsonArray("homework").get(i).getAsJsonObject();
			if (h.get("id").getAsInt() == id) {
				return h;
			}
		}
		return null;
	}

	/**
	 * A down and up event at the same x, 50 ms apart and halfway down the view, make a tap rather
	 * than a drag; the seek bar jumps to that point.
	 */
	static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
	}

	/** The caption under the picture the pager shows. */
	static String caption(ViewPager vp) {
		CourseTest.settle();
		vp.computeScroll();// a frame of the page's slide, now that it is over
		for (int i = 0; i < vp.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset.
			if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
				return texts(vp.getChildAt(i).findViewById(R.id.tv_photo_desc)).trim();
			}
		}
		return null;
	}

	@Test
	public void overviewShowsGradesAndSectionsAndASectionPlaysItsVoiceNote() throws Exception {
		// A second picture on section 0 makes the section's grid show two items.
		homework(501).getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("pictures").add("hw501_2.png");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/img/hw501.wav"),
				new ShadowMediaPlayer.MediaInfo(65000, 2000)); // two seconds to load
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player the app creates is recorded, so the newest one is always the last in the
		// list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// a released player refuses calls, as on a device
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});

		MainActivity main = CourseTest.timeline().get();
		CourseTest.pull(main, 300);
		CourseTest.clickRow(main, "sch-1001");
		NewWorkDetailActivity work = next(main, NewWorkDetailActivity.class);
		idle();
		assertEquals("李小明", text(work, R.id.work_edit_stuname));
		assertEquals("少儿钢琴", text(work, R.id.work_edit_stu_content));
		assertTrue(Arrays.equals(new float[] { 5, 4, 5, 4 }, ratings(work, R.id.work_ratingbar_1, R.id.work_ratingbar_2,
				R.id.work_ratingbar_3, R.id.work_ratingbar_4)));
		ListView sections = (ListView) work.findViewById(R.id.work_edit_lsit);
		assertTrue(texts(sections).contains("小汤普森简易钢琴教程1"));
		sections.performItemClick(sections.getAdapter().getView(0, null, sections), 0, 0);

		long t = SystemClock.uptimeMillis();
		ActivityController<NewWorkDetailActivity_2> c = Robolectric.buildActivity(NewWorkDetailActivity_2.class,
				started(work)).setup();
		NewWorkDetailActivity_2 section = c.get();
		// Setup must return in less than the 2 s preparation time, so preparing runs in the
		// background.
		assertTrue(SystemClock.uptimeMillis() - t < 2000); // the screen does not wait for the voice note
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		idle();
		assertEquals("第5课 小星星\n第6课 欢乐颂", text(section, R.id.modify_chapter));
		assertEquals("每天练习20分钟", text(section, R.id.write_cruces_content));
		assertEquals("01:05", text(section, R.id.write_record_time_2));
		View play = section.findViewById(R.id.modify_homework_play);
		play.performClick();
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		play.performClick();
		// A second click stops the note and releases the player, which then sits in END.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		// dragging the bar after a stop does not touch the released player
		View seek = section.findViewById(R.id.modify_homework_seek);
		// With EMULATE set, touching the released player would change its state, so an unchanged
		// END shows the bar left it alone.
		tap(seek, seek.getWidth() / 2f);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		t = SystemClock.uptimeMillis();
		play.performClick();
		assertTrue(SystemClock.uptimeMillis() - t < 2000);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		idle();
		player = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		idle();
		tap(seek, seek.getWidth() / 2f);
		idle();
		// A tap in the middle of the bar seeks to roughly half of the 65 s note, which is well
		// past 20 s.
		assertTrue(player.getCurrentPositionRaw() > 20000);

		GridView grid = (GridView) section.findViewById(R.id.write_cruces_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent photos = started(section);
		assertEquals(PhotoPagerActivity.class.getName(), photos.getComponent().getClassName());
		// Clicking the second grid item opens the pager at position 1.
		assertEquals(1, photos.getIntExtra("position", 0));
		// closing the screen stops the voice note
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());

		PhotoPagerActivity pager = open(PhotoPagerActivity.class, photos);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		// Position 1 shows the second picture, captioned "2".
		assertEquals("2", caption(vp));
		// swipe right, back to the first picture
		t = SystemClock.uptimeMillis();
		// The finger goes down at x 20 and moves right in five 40-pixel steps to 220 within 60 ms;
		// a rightward drag turns back one page.
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		for (int i = 1; i <= 5; i++) {
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 40, 100, 0));
		}
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 220, 100, 0));
		CourseTest.settle();
		assertEquals(0, vp.getCurrentItem());
		assertEquals("1", caption(vp));
		// Opened from a section, the pager keeps its edit button hidden.
		assertEquals(View.GONE, pager.findViewById(R.id.pic_editBt).getVisibility());
	}

	@Test
	public void teacherMessagesAreShownAndANewOneIsSent() throws Exception {
		logIn("13800000001", "abc123");
		// The screen is opened straight from a built HomeworkInfo, not reached through the
		// timeline.
		HomeworkInfo info = new HomeworkInfo();
		info.setHomeworkId(501);
		info.setStudentUuid("s-0101");
		info.setStudentName("李小明");
		info.setCourseName("少儿钢琴");
		info.setOrgid(1);
		NewWorkDetailActivity work = open(NewWorkDetailActivity.class, new Intent().putExtra("workInfo", info));
		idle();
		work.findViewById(R.id.work_edit_radiobutton_3).performClick();
		NewTeacherMessageActivity msg = next(work, NewTeacherMessageActivity.class);
		idle();
		ListView list = (ListView) msg.findViewById(R.id.tea_msg_list);
		String thread = texts(list);
		assertTrue(thread, thread.contains("今天表现不错，回家多练习。") && thread.contains("好的，谢谢老师！"));

		msg.findViewById(R.id.tea_msg_send).performClick();
		// Sending with an empty field only shows a toast and adds nothing.
		assertEquals("请输入内容", toast());
		((EditText) msg.findViewById(R.id.tea_msg_edit)).setText("这周会多练琴");
		msg.findViewById(R.id.tea_msg_send).performClick();
		idle();
		// The sent message becomes a third row after the two existing ones, the field is emptied
		// and the server's homework keeps the text.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("这周会多练琴"));
		assertEquals("", text(msg, R.id.tea_msg_edit));
		assertTrue(homework(501).getAsJsonArray("messages").toString().contains("这周会多练琴"));
	}

	@Test
	public void liveLessonReviewShowsTheTeachersNoteAndRatings() throws Exception {
		JsonObject sub = homework(602).getAsJsonObject("attachment");
		sub.getAsJsonArray("pictures").add("hw602_1.png");
		sub.getAsJsonArray("videos").add("v602.mp4");
		MainActivity main = CourseTest.timeline().get();
		CourseTest.clickRow(main, "sch-3001");
		VideoHomeworkAct review = next(main, VideoHomeworkAct.class);
		idle();
		assertEquals("在线英语口语", text(review, R.id.course_nameTv));
		assertTrue(text(review, R.id.course_timeTv).endsWith(" 19:00-20:00"));
		assertEquals("口语流利，发音清楚。", text(review, R.id.course_noteTv));
		assertTrue(Arrays.equals(new float[] { 5, 5, 4, 5 }, ratings(review, R.id.homework_ratingbar_1,
				R.id.homework_ratingbar_2, R.id.homework_ratingbar_3, R.id.homework_ratingbar_4)));
		// the extra homework keeps its own pictures and videos
		Field f = VideoHomeworkAct.class.getDeclaredField("subHomeworkInfo");
		f.setAccessible(true);
		SubHomeworkInfo extra = (SubHomeworkInfo) f.get(review);
		assertEquals(Arrays.asList("hw602_1.png"), extra.getAttachment().getPictures());
		assertEquals(Arrays.asList(server.baseUrl() + "/img/v602.mp4"), extra.getAttachment().getVideos());
	}

	@Test
	public void reviewThatCannotBeFoundSaysSo() throws Exception {
		logIn("13800000001", "abc123");
		CourseInfo course = new CourseInfo();
		// Homework 999 is not in the server data, so the review request fails with code 2 and the
		// note stays empty.
		course.setHomeworkId(999);
		course.setStudentUuid("s-0101");
		VideoHomeworkAct review = open(VideoHomeworkAct.class, new Intent().putExtra("courseInfo", course));
		idle();
		assertEquals("获取点评内容失败，错误码(2)", toast());
		assertEquals("", text(review, R.id.course_noteTv));
	}

	@Test
	public void pictureIsDrawnOnAndKept() throws Exception {
		String url = server.baseUrl() + "/img/hw501_1.png";
		Intent i = new Intent().putExtra("PhotoURLs", new String[] { url, server.baseUrl() + "/img/hw501_2.png" })
				.putExtra("photoToken", new String[] { "hw501_1", "hw501_2" }).putExtra("descs", new String[] { "1", "2" })
				.putExtra("back_pic_ident", 1);
		PhotoPagerActivity pager = open(PhotoPagerActivity.class, i);
		pager.findViewById(R.id.pic_editBt).performClick();
		final Intent[] draw = new Intent[1];
		// The drawing screen is started only after the edit click's work finishes, so the test
		// waits for it.
		waitFor(() -> (draw[0] = started(pager)) != null);
		assertEquals(GraffitiActivity.class.getName(), draw[0].getComponent().getClassName());

		GraffitiActivity graffiti = open(GraffitiActivity.class, draw[0]);
		// The drawing screen's content root holds the button bar at child 0 and the canvas at
		// child 1.
		ViewGroup root = (ViewGroup) ((ViewGroup) graffiti.findViewById(android.R.id.content)).getChildAt(0);
		View canvas = root.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Down at (10, 10) and up at (60, 60) draw one stroke on the canvas.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 60, 0));
		ViewGroup bar = (ViewGroup) root.getChildAt(0);
		for (int b = 0; b < bar.getChildCount(); b++) {
			// The save button is found by its label, since the bar has no ids to look up.
			if ("保存".equals(((Button) bar.getChildAt(b)).getText().toString())) {
				bar.getChildAt(b).performClick();
			}
		}
		assertTrue(graffiti.isFinishing());
		// The drawing screen's result is passed to the pager by hand; the pager then shows the
		// edited picture.
		shadowOf(pager).receiveResult(draw[0], shadowOf(graffiti).getResultCode(), shadowOf(graffiti).getResultIntent());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.pic_showIv).getVisibility());
		pager.findViewById(R.id.pic_finishBt).performClick();
		assertTrue(pager.isFinishing());
		SharedPreferences sp = pager.getSharedPreferences("userInfo", 0);
		// Finishing stores is_editPic and the path of the saved drawing, which must be a non-empty
		// file.
		assertTrue(sp.getBoolean("is_editPic", false));
		assertTrue(new File(sp.getString("graffiti_picPath", "")).length() > 0);
	}

	@Test
	public void testUiShowsItsLayout() {
		TestUiAct ui = open(TestUiAct.class, new Intent());
		// The content view holds exactly one root child.
		assertEquals(1, ((ViewGroup) ui.findViewById(android.R.id.content)).getChildCount());
	}
}
