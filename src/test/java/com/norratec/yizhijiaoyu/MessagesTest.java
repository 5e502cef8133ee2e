/*
 * Opens each screen the messages tab leads to, with the intent its caller would build, and checks
 * rows, toasts, dialogs and requests against seeded data. remind and remindTwoLessons write rows
 * into the local SQLite table through DatabaseHelper. owes builds the fee list passed as an extra,
 * and notices copies notice records inside the server's data. drag and pull synthesize touch
 * gestures so that pull-to-refresh lists reload or page, and leave and send walk the leave-request
 * bar and its confirm dialog. The @Before step signs in as the same parent each time and clears
 * the static parent pack.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.activity.ArrearsNotifiAct;
import com.norratec.yizhijiaoyu.activity.FeedbackMessageAct;
import com.norratec.yizhijiaoyu.activity.FeedbackMsgAct;
import com.norratec.yizhijiaoyu.activity.FindTeacherActivity;
import com.norratec.yizhijiaoyu.activity.FindTeacherDatumActivity;
import com.norratec.yizhijiaoyu.activity.GameActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongContentActivity;
import com.norratec.yizhijiaoyu.activity.MsgKaoqinActivity;
import com.norratec.yizhijiaoyu.activity.MsgQingjiaActivity;
import com.norratec.yizhijiaoyu.activity.MsgTixingActivity;
import com.norratec.yizhijiaoyu.activity.MsgTixingContentActivity;
import com.norratec.yizhijiaoyu.activity.MsgTongzhiActivity;
import com.norratec.yizhijiaoyu.activity.MsgTongzhiContentActivity;
import com.norratec.yizhijiaoyu.activity.WorkActivity;
import com.norratec.yizhijiaoyu.db.DatabaseHelper;
import com.norratec.yizhijiaoyu.entity.ActivityVo;
import com.norratec.yizhijiaoyu.entity.PrOweInfo;
import com.norratec.yizhijiaoyu.entity.RespBossOrgFeedbacksPack;
import com.norratec.yizhijiaoyu.utils.ServerSetting;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the messages tab opens, each started with the intent its caller builds. */
public class MessagesTest extends AppTest {

	@Before
	public void signedIn() {
		// The parent pack is static, so clearing it keeps one test's parent from carrying into the
		// next.
		YzConstant.respParentInfoPack = null;
		prefs().edit().putString("userUuid", "p-0001").commit();
	}

	/** A class reminder in the local table, as MsgTixingActivity reads it. */
	private static void remind(SQLiteDatabase db, int scheduleId, String day, String course) {
		// The row has every column the reminder screen reads. status and is_read are the same for
		// every row; theLocalTableListsByStartTimeAndMarksOneLesson checks that update changes one
		// row's is_read to 2.
		ContentValues v = new ContentValues();
		v.put("primitive_id", scheduleId);
		v.put("teacher", "陈静");
		v.put("student", "李小明");
		// Start and end share the day, so a row shows as "day 18:00 - 18:45" (see the position-0
		// check in the first reminder test).
		v.put("time_begin", day + " 18:00");
		v.put("time_end", day + " 18:45");
		v.put("orgnazation", "星光艺术培训中心");
		v.put("course", course);
		v.put("status", 7);
		v.put("is_read", 1);
		v.put("time_current", day + " 08:00");
		db.insert(YzConstant.TABLE_NAME, null, v);
	}

	private static void remindTwoLessons() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The future lesson (id 1004) is inserted before the past one (id 1002). Position 0 then
		// being the 2020 lesson shows the list is ordered by start time, not by insertion.
		remind(db, 1004, "2030-01-05", "少儿钢琴");
		remind(db, 1002, "2020-01-02", "少儿钢琴（已上）");
		db.close();
	}

	private static List<PrOweInfo> owes() {
		// One owed course: 12 hours bought at 80 each is 960, and 13 hours taken is 1040. That is
		// 1 hour and 80 over, which are the numbers the arrears screen rows are checked against.
		PrOweInfo owe = new PrOweInfo();
		owe.setOrgName("星光艺术培训中心");
		owe.setCourseName("创意美术");
		owe.setStudentName("李小红");
		owe.setCost(80);
		owe.setPurchHours(12);
		owe.setPurchPrice(960);
		owe.setBeenHours(13);
		owe.setBeenPrice(1040);
		owe.setOwePrice(80);
		return new ArrayList<PrOweInfo>(Arrays.asList(owe));
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view from the adapter (no convertView) rather than reading an on-screen
		// child. It works for positions not laid out and always reflects the adapter's current
		// data.
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger drags from (x0, y0) to (x1, y1) on the view, in steps of 40 pixels. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// There is one move for each 40 px of the longer axis, but never fewer than 4. A 1400 px
		// drag gives 1400/40 = 35 moves; a 20 px drag gives max(4, 0.5) = 4. The float result is
		// truncated by the int cast.
		int steps = (int) Math.max(4, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 40);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= steps; i++) {
			// Move i sits i/steps of the way along the straight line, with event times 100 ms
			// apart, so the last move lands exactly on (x1, y1).
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * steps + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		// Runs the work the gesture posted, such as scrolling, refresh callbacks and requests,
		// before the caller checks anything.
		idle();
	}

	/** Taps the leave button of the reminder at the position: the input bar opens. */
	private static void leave(android.app.Activity screen, ListView list, int position) {
		row(list, position).findViewById(R.id.tixing_leave_bt).performClick();
		// Fails at once if the leave button did not open the input bar, before any text is typed.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_bottom_linear).getVisibility());
	}

	/** Types the reason in the bar, sends and confirms. */
	private static void send(android.app.Activity screen, String reason) {
		((EditText) screen.findViewById(R.id.msg_send_content)).setText(reason);
		screen.findViewById(R.id.msg_send_button).performClick();
		// Sending asks for confirmation first; the positive button is what actually sends.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void remindersListTheLocalLessonsWithLeaveAndTheCourseChangesAndTheOwedFees() throws Exception {
		remindTwoLessons();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgTixingActivity.class);
		// The fee list travels as a Serializable extra; without it the fee strip stays hidden (see
		// the last check of this test).
		intent.putExtra("oweList", (Serializable) owes());
		MsgTixingActivity screen = open(MsgTixingActivity.class, intent);
		idle();
		ListView lessons = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(2, lessons.getAdapter().getCount());
		assertEquals("2020-01-02 18:00 - 18:45", text(row(lessons, 0), R.id.tixing_class_time));
		assertEquals("《少儿钢琴》", text(row(lessons, 1), R.id.tixing_coursename));
		ListView changes = (ListView) screen.findViewById(R.id.qingjia_list);
		assertEquals(1, changes.getAdapter().getCount()); // the type-3 notice is left out
		assertEquals("《少儿钢琴》", text(row(changes, 0), R.id.class_name));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());

		// Position 1 is the 2030 lesson (id 1004), the one that can still be taken off.
		leave(screen, lessons, 1);
		// A reason of a single space is refused just like an empty one, and nothing is sent.
		send(screen, " ");
		assertEquals("请假原因不能为空", toast());
		send(screen, "发烧请假");
		// The request body carries the lesson's id from the local row and the typed reason.
		assertTrue(server.requests().contains("POST /app/student/leave {\"id\":1004,\"remark\":\"发烧请假\"}"));
		assertEquals("请求发送成功", shadowOf(alert()).getMessage().toString());
		// After success the row swaps its leave button for the leave mark; row() rebuilds the
		// view, so this reads the adapter's updated data.
		assertEquals(View.VISIBLE, row(lessons, 1).findViewById(R.id.tixing_leave_text).getVisibility());
		assertEquals(View.GONE, row(lessons, 1).findViewById(R.id.tixing_leave_bt).getVisibility());
		// Position 0 is the 2020 lesson, which has already begun, so the leave is refused with a
		// dialog.
		leave(screen, lessons, 0);
		send(screen, "补假");
		assertEquals("课程已开始，不能请假", shadowOf(alert()).getMessage().toString());

		// Tapping the fee strip starts ArrearsNotifiAct carrying the same fee list.
		screen.findViewById(R.id.tixing_relative).performClick();
		Intent arrears = started(screen);
		assertEquals(ArrearsNotifiAct.class.getName(), arrears.getComponent().getClassName());
		ListView owed = (ListView) open(ArrearsNotifiAct.class, arrears).findViewById(R.id.arrears_notifi_list);
		assertEquals("1课时\t共80元", text(row(owed, 0), R.id.arrears_notifi_arrearsMoney));
		assertEquals("80元X12课时=960元", text(row(owed, 0), R.id.arrears_notifi_totalMoney));

		// the leave stays marked when the screen is opened again
		ListView again = (ListView) open(MsgTixingActivity.class, new Intent()).findViewById(R.id.listView1);
		idle();
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.tixing_leave_text).getVisibility());
		assertEquals(View.GONE, open(MsgTixingActivity.class, new Intent()).findViewById(R.id.tixing_relative).getVisibility());
	}

	@Test
	public void withNoLocalLessonTheCourseChangesStillShowAndWithNeitherTheEmptyViewDoes() throws Exception {
		// the local table answers at once, the notices later
		List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTasks are queued instead of run, so the test decides when each one finishes.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		MsgTixingActivity screen = open(MsgTixingActivity.class, new Intent());
		// Running the queued tasks one at a time exposes the in-between state. After the first, no
		// rows have arrived and the empty view shows.
		tasks.remove(0).run();
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_data_layout).getVisibility());
		// Once the second task has run, the course-change notices arrive, the scroll view and
		// change section appear, and the empty view hides again.
		tasks.remove(0).run();
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tiaokeLL).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.empty_data_layout).getVisibility());

		// Immediate execution is restored because the executor override outlives this screen.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// This second parent has neither local lessons nor notices, so only the empty view shows.
		prefs().edit().putString("userUuid", "p-0002").commit();
		screen = open(MsgTixingActivity.class, new Intent());
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_data_layout).getVisibility());
	}

	@Test
	public void theOlderReminderScreenListsAndAsksLeaveFromItsOwnCode() throws Exception {
		remindTwoLessons();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.norratec.yizhijiaoyu.MsgTixingActivity.class);
		intent.putExtra("oweList", (Serializable) owes());
		// The root-package reminder screen gets the same seeded table and fee list but answers
		// with its own success message.
		com.norratec.yizhijiaoyu.MsgTixingActivity screen = open(com.norratec.yizhijiaoyu.MsgTixingActivity.class, intent);
		idle();
		ListView lessons = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(2, lessons.getAdapter().getCount());
		leave(screen, lessons, 1);
		send(screen, "发烧请假");
		assertEquals("请求发送成功，正在处理中！", shadowOf(alert()).getMessage().toString());
		assertEquals(View.VISIBLE, row(lessons, 1).findViewById(R.id.tixing_leave_text).getVisibility());
		screen.findViewById(R.id.tixing_relative).performClick();
		assertEquals(ArrearsNotifiAct.class.getName(), started(screen).getComponent().getClassName());
	}

	/** Adds notices of the kind for the child, each a minute newer than the last. */
	private void notices(String kind, int n) {
		JsonArray all = server.data().getAsJsonArray("notices");
		// Notices are copied from the record at index 0 for "change" and from the one at index 2
		// for any other kind.
		JsonObject model = all.get(kind.equals("change") ? 0 : 2).getAsJsonObject();
		for (int i = 0; i < n; i++) {
			// deepCopy keeps the id and time edits off the template record.
			JsonObject notice = model.deepCopy();
			notice.addProperty("id", 100 + i);
			// Times start one hour back and step one minute. With n = 5 the copies run from
			// now-3600000 to now-3360000 ms with ids 100 to 104.
			notice.addProperty("createTime", System.currentTimeMillis() - 3600000 + i * 60000);
			// The copies go into the server's live data array, so the screen's next request
			// returns them.
			all.add(notice);
		}
	}

	/** The screen's own adapter inside the pull list (whose header and footer are the pull indicators). */
	private static ListAdapter items(PullToRefreshListView list) {
		// The cast holds because the pull list's header and footer make ListView wrap the screen's
		// adapter in a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Scrolls the list to its top (or bottom), then pulls it on: a reload (or the next page). */
	private static void pull(PullToRefreshListView list, boolean down) {
		// The first drag scrolls the inner list 1400 px: downward for down, so it ends at the top,
		// and upward otherwise, so it ends at the bottom. That is 35 moves.
		drag(list.getRefreshableView(), 50, down ? 10 : 410, 50, down ? 1410 : -990);
		// The second drag moves 400 px on the PullToRefreshListView itself, past the edge just
		// reached, which starts the reload or the next page.
		drag(list, 50, down ? 10 : 410, 50, down ? 410 : 10);
	}

	@Test
	public void attendanceNoticesComeInPagesAndOpeningClearsTheirDot() throws Exception {
		notices("attendance", 5);
		MsgKaoqinActivity screen = open(MsgKaoqinActivity.class, new Intent());
		idle();
		// Opening the screen stored a time under is_new_kaoqin_msg that is less than a minute old.
		assertTrue(System.currentTimeMillis() - prefs().getLong("is_new_kaoqin_msg", 0) < 60000);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.kaoqin_list);
		// The first page shows 6 attendance notices. The first pull up adds 2, and the second adds
		// none, so 8 is all this child has.
		assertEquals(6, items(list).getCount());
		assertEquals("李小明", text(items(list).getView(0, null, list), R.id.kaoqin_student_name));
		pull(list, false);
		assertEquals(8, items(list).getCount());
		assertEquals("李小红", text(items(list).getView(6, null, list), R.id.kaoqin_student_name)); // page 2
		pull(list, false);
		assertEquals(8, items(list).getCount());
		// A pull down reloads from the first page, dropping page 2.
		pull(list, true);
		assertEquals(6, items(list).getCount());

		// A parent with no attendance notices gets the empty view.
		prefs().edit().putString("userUuid", "p-0002").commit();
		screen = open(MsgKaoqinActivity.class, new Intent());
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_data_layout).getVisibility());
	}

	@Test
	public void courseChangeNoticesComeInPagesAndOpeningClearsTheirDot() throws Exception {
		notices("change", 6);
		MsgQingjiaActivity screen = open(MsgQingjiaActivity.class, new Intent());
		idle();
		// The course-change screen stores its own time key, separate from the attendance one.
		assertTrue(System.currentTimeMillis() - prefs().getLong("is_new_course_change", 0) < 60000);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.qingjia_list);
		assertEquals(6, items(list).getCount());
		pull(list, false);
		assertEquals(7, items(list).getCount()); // the eighth notice is of type 3
		assertEquals("《少儿钢琴》", text(items(list).getView(6, null, list), R.id.class_name));
		pull(list, true);
		assertEquals(6, items(list).getCount());
	}

	/** Requests the server has had whose line holds the text. */
	private long asked(String text) {
		// Counts recorded request lines containing the text, so a later count minus an earlier one
		// is the number of new requests.
		return server.requests().stream().filter(r -> r.contains(text)).count();
	}

	@Test
	public void aFailedPullStopsSpinningAndAPullDownEmptiesTheListAtOnce() throws Exception {
		// Both paged notice screens get the same run: a pull down that fails, then one whose reply
		// lacks its paging.
		for (Class<? extends Activity> cls : Arrays.asList(MsgKaoqinActivity.class, MsgQingjiaActivity.class)) {
			Activity screen = open(cls, new Intent());
			idle();
			boolean kaoqin = cls == MsgKaoqinActivity.class;
			PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(kaoqin ? R.id.kaoqin_list : R.id.qingjia_list);
			ListView rows = list.getRefreshableView();
			List<Runnable> tasks = new ArrayList<Runnable>();
			ShadowPausedAsyncTask.overrideExecutor(tasks::add);
			pull(list, true);
			// One 100 ms frame passes while the request is still queued, so the check below sees
			// the list before any reply.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame before the reply comes
			// A pull down empties the list at once; no row view of the old data may remain.
			assertNull(rows.findViewById(kaoqin ? R.id.kaoqin_student_name : R.id.class_name)); // no old row left
			// Port 9 on the local host is given as the server so the queued request fails when it
			// runs.
			System.setProperty(ServerSetting.SERVER, "http://127.0.0.1:9"); // the server cannot be reached
			tasks.remove(0).run();
			idle();
			// Both the executor and the server system property are global, so they are restored
			// before the next pull and the next loop pass.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			System.setProperty(ServerSetting.SERVER, server.baseUrl());
			// This reply has an empty list but no paging fields.
			server.answer("/appnotify/", "{\"list\":[]}"); // a reply without its pages
			long n = asked("/appnotify/");
			// Each pull must make exactly one new request. If the failed or broken pull had left
			// the list still refreshing, the next pull would ask nothing.
			pull(list, true); // the failed pull was done with: this one asks again
			assertEquals(n + 1, asked("/appnotify/"));
			pull(list, true); // and so was the broken one
			assertEquals(n + 2, asked("/appnotify/"));
			assertFalse(loading());
			server.answer("/appnotify/", null);
		}
	}

	@Test
	public void aBrokenReplyClosesTheLoadingAndSaysSo() throws Exception {
		// The teacher record here holds only a uuid, which the teacher screen reports as a failure
		// and then closes its loading.
		server.answer("/AppSvr/MyTeachers", "{\"code\":1,\"teachers\":[{\"uuid\":\"t-0001\"}]}");
		open(FindTeacherActivity.class, new Intent());
		idle();
		assertEquals("数据获取失败", toast());
		assertFalse(loading());

		// An array where an object is expected: the news screen shows its connection-error toast
		// and falls back to the empty view.
		server.answer("/app/orgNew/parent/recentlyNew", "[{\"id\":1}]");
		MsgHuodongActivity news = open(MsgHuodongActivity.class, new Intent());
		idle();
		assertEquals("服务器连接出错", toast());
		assertFalse(loading());
		assertEquals(View.VISIBLE, news.findViewById(R.id.empty_data_layout).getVisibility());

		remindTwoLessons();
		server.answer("/appnotify/pMsg/", "{\"list\":[]}");
		// An HTML body for the leave request. Both reminder screens close their loading, but each
		// shows its own message.
		server.answer("/app/student/leave", "<html>busy</html>");
		MsgTixingActivity screen = open(MsgTixingActivity.class, new Intent());
		idle();
		assertEquals("服务器异常", toast());
		assertFalse(loading());
		// Clears the toasts already shown so the next toast() check can only come from the leave
		// request.
		ShadowToast.reset();
		leave(screen, (ListView) screen.findViewById(R.id.listView1), 1);
		send(screen, "发烧请假");
		assertEquals("服务器异常", toast());
		assertFalse(loading());

		com.norratec.yizhijiaoyu.MsgTixingActivity older = open(com.norratec.yizhijiaoyu.MsgTixingActivity.class, new Intent());
		idle();
		leave(older, (ListView) older.findViewById(R.id.listView1), 1);
		send(older, "发烧请假");
		assertEquals("服务器连接出错", toast());
		assertFalse(loading());
	}

	@Test
	public void theNewsScreenFetchesTheParentFirstAndARowOpensItsPageAsRead() throws Exception {
		MsgHuodongActivity screen = open(MsgHuodongActivity.class, new Intent());
		idle();
		String asked = server.requests().toString();
		// indexOf order shows the parent info was requested before the news POST.
		assertTrue(asked.indexOf("/AppSvr/ParentInfo/") < asked.indexOf("POST /app/orgNew/parent/recentlyNew [1,2]"));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("启航英语学校", text(row(list, 1), R.id.tongzhi_name));
		assertEquals("前天", text(row(list, 1), R.id.tongzhi_time));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.msg_tixing_item_icon).getVisibility());

		list.performItemClick(null, 1, 1);
		Intent page = started(screen);
		assertEquals("n-0002", page.getExtras().getString("uuid"));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.msg_tixing_item_icon).getVisibility());
		WebView web = (WebView) open(MsgHuodongContentActivity.class, page).findViewById(R.id.webView1);
		// The content screen loads the single-news URL for that uuid from the server's base URL.
		assertEquals(server.baseUrl() + "/app/orgNew/singleNew/n-0002", shadowOf(web).getLastLoadedUrl());

		// a parent in no organisation: the empty view
		YzConstant.respParentInfoPack = null;
		prefs().edit().putString("userUuid", "p-0002").commit();
		screen = open(MsgHuodongActivity.class, new Intent());
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_data_layout).getVisibility());
	}

	@Test
	public void noticesOpenOnTapAndASwipeDeletesAfterConfirming() throws Exception {
		MsgTongzhiActivity screen = open(MsgTongzhiActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(9, list.getAdapter().getCount());
		// performItemClick takes the item at position 2; its name shows both as the school line
		// and as the title of the content screen.
		list.performItemClick(null, 2, 2);
		Intent intent = started(screen);
		MsgTongzhiContentActivity content = open(MsgTongzhiContentActivity.class, intent);
		assertEquals("精武门1", ((TextView) content.findViewById(R.id.msg_tongzhi_school)).getText().toString());
		assertEquals("精武门1", ((TextView) content.findViewById(R.id.titleText)).getText().toString());

		View first = list.getChildAt(0);
		// Drags from x 20 to 5 px short of the right edge, 10 px below the first row's top, which
		// swipes that row to the right.
		drag(list, 20, first.getTop() + 10, list.getWidth() - 5, first.getTop() + 10);
		// the row slides out as frames are drawn (Robolectric draws none by itself)
		Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
		// Frames are drawn into an off-screen bitmap 50 ms apart, at most 20 times (one second),
		// stopping as soon as the confirm dialog appears.
		for (int i = 0; i < 20 && alert() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			screen.getWindow().getDecorView().draw(canvas);
		}
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming removes the swiped row: 9 becomes 8, and the item that was second is now
		// first.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("向右删除  0", toast());
		assertEquals("华乐坊2", ((ActivityVo) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void myTeachersListTheChildrensTeachersAndARowOpensTheTeacher() throws Exception {
		FindTeacherActivity screen = open(FindTeacherActivity.class, new Intent());
		idle();
		ListView list = (ListView) screen.findViewById(R.id.find_teacher_list);
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 opens that teacher's detail screen, whose text lists the child taught.
		list.performItemClick(null, 1, 1);
		FindTeacherDatumActivity teacher = open(FindTeacherDatumActivity.class, started(screen));
		assertEquals("王艾米", ((TextView) teacher.findViewById(R.id.datum_name)).getText().toString());
		assertTrue(((TextView) teacher.findViewById(R.id.datum_detail)).getText().toString().contains("所教学员：李小明"));
	}

	@Test
	public void theParentAnswersAnOrganisationReply() throws Exception {
		// The first feedback has only an org id and an old time. The second has a name, content, a
		// reply and the current time, so it shows as unread.
		RespBossOrgFeedbacksPack pack = new Gson().fromJson(
				"{\"code\":1,\"feedbacks\":[{\"orgId\":1,\"createTime\":5},{\"orgId\":2,\"orgName\":\"启航英语学校\","
						+ "\"content\":\"想加一节课\",\"reply\":\"周六可以\",\"createTime\":" + System.currentTimeMillis() + "}]}",
				RespBossOrgFeedbacksPack.class);
		Intent intent = new Intent();
		intent.putExtra("feedbackInfo", pack);
		FeedbackMsgAct list = open(FeedbackMsgAct.class, intent);
		ListView view = (ListView) list.findViewById(R.id.act_list_view);
		assertEquals("启航英语学校（未读）", text(row(view, 1), R.id.item_line_1));
		assertTrue(text(row(view, 1), R.id.item_line_2).startsWith("周六可以\n"));
		view.performItemClick(null, 1, 1);
		FeedbackMessageAct answer = open(FeedbackMessageAct.class, started(list));
		// After opening, the rebuilt row drops the unread suffix.
		assertEquals("启航英语学校", text(row(view, 1), R.id.item_line_1));
		assertTrue(text(answer, R.id.feedback_time).startsWith("启航英语学校\n我的意见：想加一节课\n机构回复：周六可以\n"));

		// An empty reply is refused with a toast before anything is sent.
		answer.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入回复内容", toast());
		((EditText) answer.findViewById(R.id.feedback_et)).setText("谢谢，周六可以。");
		answer.findViewById(R.id.feedback_send).performClick();
		idle();
		assertEquals("发送成功", toast());
		JsonArray feedbacks = server.data().getAsJsonArray("feedbacks");
		// The sent reply is the last entry of the server's feedback array and carries the org id
		// (2) of the feedback that was opened.
		JsonObject sent = feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
		assertEquals("谢谢，周六可以。", sent.get("content").getAsString());
		assertEquals(2, sent.get("orgId").getAsInt());
	}

	@Test
	public void thePlainScreensOpen() throws Exception {
		assertEquals("游戏", ((TextView) open(GameActivity.class, new Intent()).findViewById(R.id.titleText)).getText().toString());
		assertEquals("作业", ((TextView) open(WorkActivity.class, new Intent()).findViewById(R.id.titleText)).getText().toString());
		// The extra is arbitrary; the screen only has to open and close on its back button.
		MsgTixingContentActivity content = open(MsgTixingContentActivity.class, new Intent().putExtra("x", 1));
		content.findViewById(R.id.backButton).performClick();
		assertTrue(content.isFinishing());
	}

	/** DatabaseHelper as MsgTixingActivity uses it: select in lesson order, update one lesson's mark. */
	@Test
	public void theLocalTableListsByStartTimeAndMarksOneLesson() {
		remindTwoLessons();
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		// update returns how many rows changed: 1 for the stored lesson 1004 and 0 for an id that
		// has no row.
		assertEquals(1, helper.update(db, "1004", 2));
		assertEquals(0, helper.update(db, "9999", 2));
		Cursor c = helper.select(db);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Lesson 1002 (2020) comes first although it was inserted second. It keeps is_read 1,
		// while 1004 now has 2.
		assertEquals(1002, c.getInt(c.getColumnIndex("primitive_id")));
		assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
		c.moveToNext();
		assertEquals(1004, c.getInt(c.getColumnIndex("primitive_id")));
		assertEquals(2, c.getInt(c.getColumnIndex("is_read")));
		c.close();
		db.close();
	}
}
