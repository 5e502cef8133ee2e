/*
 * Tests the live lesson list against the server's seeded data. openList logs in, opens the screen
 * and waits for rows. Each test then edits the server data through server.data() or schedule,
 * reloads by clicking the title or by pulling, and checks row marks, toasts and the intent the
 * screen started. Row positions count from 1, because the pull-to-refresh list holds an indicator
 * at position 0, and rows() subtracts the indicators at both ends. LiveClassTest also uses
 * schedule to change the lesson it enters.
 */
package com.norratec.yizhijiaoyu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.activity.ExpenseAct;
import com.norratec.yizhijiaoyu.activity.MyChildActivity;
import com.norratec.yizhijiaoyu.activity.VideoHomeworkAct;
import com.norratec.yizhijiaoyu.activity.VideoLiveAct;
import com.norratec.yizhijiaoyu.activity.VideoLiveCourseAct;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 在线课堂列表 (VideoLiveCourseAct), opened from the messages tab by a test account. */
public class LiveCourseTest extends AppTest {

	/**
	 * The order matters: the result arrays below give the camera at index 0 and the microphone at
	 * index 1, which matches the screen's own request, where index 1 is RECORD_AUDIO.
	 */
	static final String[] AV = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	VideoLiveCourseAct act;
	ListView list;

	/** Logs in as the parent with two children and opens the list as FragmentMsg does. */
	void openList() throws Exception {
		logIn("13800000001", "abc123");
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		act = open(VideoLiveCourseAct.class, new Intent());
		list = ((PullToRefreshListView) act.findViewById(R.id.chat_courseLv)).getRefreshableView();
		// The lessons load asynchronously, so the test waits until at least one row exists.
		waitFor(() -> rows() > 0);
	}

	int rows() {
		// Subtracts the two indicator rows. An empty list gives 0.
		return list.getCount() - 2;
	}

	/** The row of list position p (1 is the first lesson). */
	View row(int p) {
		// Maps the adapter position to a child index, giving null when that position is not laid
		// out.
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	String text(int p, int id) {
		TextView t = (TextView) row(p).findViewById(id);
		// A hidden mark reads as "", so the assertions treat a hidden text and an empty one alike.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** Drags the list by dy (down > 0, up < 0) and lets it go. */
	void pull(int dy) throws Exception {
		// The touches go to the pull-to-refresh wrapper, not the inner list, and start at its
		// centre. Positive dy pulls down from the top for newer lessons, and negative dy pulls up
		// at the bottom for more.
		View v = act.findViewById(R.id.chat_courseLv);
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	static JsonObject schedule(com.norratec.yizhijiaoyu.stub.StubServer server, String uuid) {
		// Linear search by uuid that returns the server's own object. Edits to it therefore show
		// in later responses, and the result is null when no schedule matches.
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("schedules")) {
			if (uuid.equals(e.getAsJsonObject().get("uuid").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A finished live lesson of the second child, days ago. */
	void addFinishedLesson(int days) {
		// For days = 2 this gives id 3102 and uuid "sch-3102", a one-hour lesson that began two
		// days ago, with a lesson record for student s-0102.
		long begin = System.currentTimeMillis() - days * 86400000L;
		JsonObject sch = new JsonObject();
		sch.addProperty("id", 3100 + days);
		sch.addProperty("uuid", "sch-" + (3100 + days));
		sch.addProperty("courseId", 21);
		sch.addProperty("begin", begin);
		sch.addProperty("end", begin + 3600000L);
		server.data().getAsJsonArray("schedules").add(sch);
		JsonObject lesson = new JsonObject();
		lesson.addProperty("scheduleUuid", "sch-" + (3100 + days));
		lesson.addProperty("studentUuid", "s-0102");
		lesson.addProperty("status", 8);
		server.data().getAsJsonArray("lessons").add(lesson);
	}

	@Test
	public void listsLiveLessonsNewestFirstWithMarksAndTodaysCount() throws Exception {
		openList();
		// the first unfinished lesson (now) and the finished one (yesterday, attended, with a review)
		assertEquals(2, rows());
		// Only the lesson going on now falls on today, so the count is 1.
		assertEquals("1", ((TextView) act.findViewById(R.id.course_countTv)).getText().toString());
		assertEquals("老师:王艾米", text(1, R.id.course_studentsTv));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.enter_roomBt).getVisibility());
		assertEquals("", text(1, R.id.chat_statusTv2));
		assertEquals("", text(1, R.id.chat_statusTv3));
		assertEquals(View.GONE, row(2).findViewById(R.id.enter_roomBt).getVisibility());
		assertEquals("出勤", text(2, R.id.chat_statusTv2));
		assertEquals("作业", text(2, R.id.chat_statusTv3));
	}

	@Test
	public void enterClassroomShowsFromThreeMinutesBeforeTheStart() throws Exception {
		openList();
		JsonObject now = schedule(server, "sch-3002");
		// 170 seconds ahead lies inside the three minutes, and 200 seconds lies outside them.
		// Clicking the title reloads the list so that the button is recomputed.
		now.addProperty("begin", System.currentTimeMillis() + 170000);
		act.findViewById(R.id.live_titleLL).performClick();
		idle();
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.enter_roomBt).getVisibility());
		now.addProperty("begin", System.currentTimeMillis() + 200000);
		act.findViewById(R.id.live_titleLL).performClick();
		idle();
		assertEquals(View.GONE, row(1).findViewById(R.id.enter_roomBt).getVisibility());
	}

	@Test
	public void pullingDownAndUpAddsLessonsAndTheTitleReloads() throws Exception {
		// Five more finished lessons join the seeded ones, but the first load shows only six rows.
		// That leaves one for the pull up at the bottom to fetch.
		for (int days = 2; days <= 6; days++) {
			addFinishedLesson(days);
		}
		openList();
		assertEquals(6, rows());
		pull(300);
		// the next unfinished lesson, in three days, goes on top; rows moved down keep only their own marks
		assertEquals(7, rows());
		assertEquals("未开课", text(1, R.id.chat_statusTv2));
		assertEquals("", text(2, R.id.chat_statusTv3));
		assertEquals("出勤", text(3, R.id.chat_statusTv2));
		// A second pull down finds nothing newer and only shows the no-data toast.
		pull(300);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_data), toast());
		// The list is scrolled to its end so that the pull up starts from the bottom.
		list.setSelection(list.getCount() - 1);
		idle();
		pull(-300);
		assertEquals(8, rows());
		View title = act.findViewById(R.id.live_titleLL);
		title.performClick();
		idle();
		// Reloading from the title drops the rows added by pulling, and the title is clickable
		// again afterwards.
		assertEquals(6, rows());
		assertTrue(title.isClickable());
	}

	@Test
	public void aReviewedLessonOpensItsReviewAnotherToasts() throws Exception {
		openList();
		// The current lesson has no review and only toasts. The finished one opens its homework
		// review with the course's sub-homework id.
		list.performItemClick(row(1), 1, 0);
		assertEquals("老师没有点评", toast());
		list.performItemClick(row(2), 2, 0);
		Intent review = started(act);
		assertEquals(VideoHomeworkAct.class.getName(), review.getComponent().getClassName());
		assertEquals(602, ((CourseInfo) review.getSerializableExtra("courseInfo")).getSubHomeworkId());
	}

	@Test
	public void enterClassroomWithPermissionsOpensTheClass() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AV);
		openList();
		row(1).findViewById(R.id.enter_roomBt).performClick();
		idle();
		Intent live = started(act);
		assertEquals(VideoLiveAct.class.getName(), live.getComponent().getClassName());
		assertEquals("sch-3002", live.getStringExtra("item_chatroom"));
		CourseInfo course = (CourseInfo) live.getSerializableExtra("course");
		assertEquals(880002, course.getChatRoomId());
		assertEquals("yzt0003", course.getTeacherChatId());
	}

	@Test
	public void enterClassroomAsksForPermissionsThenEnters() throws Exception {
		openList();
		row(1).findViewById(R.id.enter_roomBt).performClick();
		// Without granted permissions, pressing enter requests them instead of starting the class.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(act).getLastRequestedPermission().requestedPermissions[1]);
		started(act);
		// the request is cancelled; the user allows the camera but not the microphone
		act.onRequestPermissionsResult(10, new String[0], new int[0]);
		assertEquals("没有相机或录音权限，请在设置中开启", toast());
		ShadowToast.reset();
		act.onRequestPermissionsResult(10, AV, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("没有相机或录音权限，请在设置中开启", toast());
		assertNull(started(act));
		ShadowToast.reset();
		// the user refuses the camera, then tries again and allows both
		act.onRequestPermissionsResult(10, AV, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertEquals("没有相机或录音权限，请在设置中开启", toast());
		assertNull(started(act));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AV);
		// Once the permissions are actually granted, a fully granted result goes on to enter the
		// class.
		act.onRequestPermissionsResult(10, AV, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		idle();
		Intent live = started(act);
		assertEquals(VideoLiveAct.class.getName(), live.getComponent().getClassName());
		assertEquals("sch-3002", live.getStringExtra("item_chatroom"));
	}

	@Test
	public void enterClassroomBeforeTheTeacherOrWithoutNetworkStaysHere() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AV);
		openList();
		// With the teacher not yet in, pressing enter stays on the list and shows a toast.
		schedule(server, "sch-3002").add("teacherIn", new JsonPrimitive(false));
		row(1).findViewById(R.id.enter_roomBt).performClick();
		idle();
		assertEquals("在线课堂还未开始", toast());
		// With no active network, the press is refused before anything starts.
		shadowOf((ConnectivityManager) act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		row(1).findViewById(R.id.enter_roomBt).performClick();
		assertEquals("网络连接失败，请检查你的网络设置", toast());
		assertNull(started(act));
	}

	@Test
	public void buyCourseOpensTheChildPickerOrExpenseForTheOnlyChild() throws Exception {
		openList();
		act.findViewById(R.id.buy_courseIv).performClick();
		Intent pick = started(act);
		assertEquals(MyChildActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(2, pick.getIntExtra("act_ident", 0));
		// the second child is unbound: the only child goes straight to payment
		server.data().getAsJsonArray("children").get(1).getAsJsonObject().add("parents", new com.google.gson.JsonArray());
		openList();
		act.findViewById(R.id.buy_courseIv).performClick();
		Intent buy = started(act);
		assertEquals(ExpenseAct.class.getName(), buy.getComponent().getClassName());
		assertEquals("s-0101", ((ChildrenInfo) buy.getSerializableExtra("child")).getUuid());
	}
}
