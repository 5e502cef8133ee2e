/*
 * Exercises the course features of the main screen against the test server: the month-grouped
 * lesson timeline, check-in, paging by pulling, the leave request, booking, the enrolled-courses
 * list and the weekly timetable. The static helpers read the timeline straight from the
 * ExpandableListView's adapter: lessons flattens groups into CourseInfo objects, count splits them
 * by whether their end time has passed, and row scrolls one lesson into view to get its live row.
 * pull fakes a drag on the refresh layout, and confirm presses the positive button of the latest
 * alert. Tests seed or change server.data() before or during a flow, then check the UI, the
 * server's stored JSON or its recorded requests.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norratec.yizhijiaoyu.activity.BookingCourseAct;
import com.norratec.yizhijiaoyu.activity.CourseActivity;
import com.norratec.yizhijiaoyu.activity.CourseLeaveAct;
import com.norratec.yizhijiaoyu.activity.KeBiaoActivity;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.NewWorkDetailActivity;
import com.norratec.yizhijiaoyu.activity.StuBookCourseAct;
import com.norratec.yizhijiaoyu.activity.VideoHomeworkAct;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.HomeworkInfo;
import com.norratec.yizhijiaoyu.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course tab (timeline, check-in, paging, booking), the timetable and the leave request. */
public class CourseTest extends AppTest {

	/** Logs in as the parent of two children and shows the course tab. */
	static ActivityController<MainActivity> timeline() throws Exception {
		// setup runs the activity through create, start and resume; the parent account's login
		// intent gives a timeline covering two children.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, logIn("13800000001", "abc123"))
				.setup();
		c.get().findViewById(R.id.main_tab_kaoq).performClick();
		final ExpandableListView list = list(c.get());
		// Lessons arrive asynchronously, so it waits until the adapter has at least one month
		// group, then settles layout.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		settle();
		return c;
	}

	/** Runs what is due and lets the clock move on a little (layout, the pull header going back). */
	static void settle() {
		// idleFor moves the paused main looper's clock on by one second, running delayed posts
		// that a plain idle would leave pending.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static ExpandableListView list(MainActivity main) {
		return (ExpandableListView) main.findViewById(R.id.kaoq_listview);
	}

	/** The lessons on the timeline, month by month. */
	static List<CourseInfo> lessons(MainActivity main) {
		ExpandableListAdapter a = list(main).getExpandableListAdapter();
		List<CourseInfo> l = new ArrayList<CourseInfo>();
		// Groups are months and children are lessons; walking both in order keeps timeline order,
		// so index 0 is the first lesson shown.
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				l.add((CourseInfo) a.getChild(g, c));
			}
		}
		return l;
	}

	/** How many lessons of the timeline have ended (or not). */
	static int count(MainActivity main, boolean ended) {
		int n = 0;
		for (CourseInfo c : lessons(main)) {
			// getTimeEnd is in seconds, hence the *1000 before comparing with the wall clock; a
			// lesson ending exactly now counts as ended. One is added only when the ended state
			// equals the flag.
			n += (c.getTimeEnd() * 1000 <= System.currentTimeMillis()) == ended ? 1 : 0;
		}
		return n;
	}

	/** Scrolls the lesson of the schedule into view and returns its row. */
	static View row(MainActivity main, String scheduleUuid) {
		ExpandableListView list = list(main);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (((CourseInfo) a.getChild(g, c)).getScheduleUuid().equals(scheduleUuid)) {
					// The flat position counts month headers too. After scrolling and settling,
					// the first visible position is subtracted because getChildAt indexes only
					// views on screen: flat 12 with first visible 10 gives child 2.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.setSelection(flat);
					settle();
					return list.getChildAt(flat - list.getFirstVisiblePosition());
				}
			}
		}
		// Reached only when no lesson in any group carries that schedule uuid.
		throw new AssertionError("no lesson " + scheduleUuid);
	}

	static void clickRow(MainActivity main, String scheduleUuid) {
		View row = row(main, scheduleUuid);
		ExpandableListView list = list(main);
		// Clicking through the list rather than the row runs the list's item-click listener with
		// the row's adapter position.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Pulls the timeline down (dy > 0, older lessons) or up (dy < 0, more lessons) and lets go. */
	static void pull(MainActivity main, int dy) {
		ExpandableListView list = list(main);
		// The list must be at its end to pull up for more or at its start to pull down, so it
		// selects the last or first item beforehand.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		settle();
		View layout = main.findViewById(R.id.refresh_layout);
		long t = SystemClock.uptimeMillis();
		// The gesture starts at mid-height, x 10, and all events share one timestamp.
		float y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten MOVE steps of dy/10 each: for dy -300 the finger goes to y-30, y-60 ... y-300,
			// so the layout sees a gradual drag rather than a jump.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10f, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// The release triggers a load; idle and settle run what it queued and let the header
		// return.
		idle();
		settle();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	JsonObject lessonIn(String scheduleUuid, String studentUuid) {
		// Finds the server's lesson record for one schedule and student, or null; tests change the
		// returned object to change what the server holds.
		for (JsonElement e : server.data().getAsJsonArray("lessons")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("scheduleUuid").getAsString().equals(scheduleUuid) && l.get("studentUuid").getAsString().equals(studentUuid)) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void timelineShowsLessonsByMonthAndChecksIn() throws Exception {
		MainActivity main = timeline().get();
		// all five lessons to come, and the last one that ended
		assertEquals(5, count(main, false));
		assertEquals(1, count(main, true));
		assertEquals("sch-3001", lessons(main).get(0).getScheduleUuid());
		ExpandableListAdapter a = list(main).getExpandableListAdapter();
		View reused = null; // one row view bound to each lesson in turn, as scrolling does
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Each month header's text must equal the yyyy/MM of every lesson under it; begin is
			// in seconds, so it is scaled to milliseconds for Date.
			String month = texts(a.getGroupView(g, true, null, list(main))).trim();
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				long begin = ((CourseInfo) a.getChild(g, c)).getTimeBegin();
				assertEquals(month, new SimpleDateFormat("yyyy/MM").format(new Date(begin * 1000)));
				// Compares with the first lesson of the previous month, so months run in ascending
				// order.
				assertTrue(g == 0 || ((CourseInfo) a.getChild(g - 1, 0)).getTimeBegin() < begin);
				// Passing the previous row as convertView checks that the adapter resets the live
				// icon on rebind instead of keeping the last lesson's state.
				reused = a.getChildView(g, c, false, reused, list(main));
				assertEquals(((CourseInfo) a.getChild(g, c)).isLive(), shown(reused, R.id.kaoq_isLiveIv));
			}
		}
		// the last lesson's row (not begun yet, no review state) reused for the first lesson
		assertEquals(7, lessons(main).get(5).getStatus());
		// Rebinding the last lesson's row to lesson (0,0) must show the review-state icon again.
		assertTrue(shown(a.getChildView(0, 0, false, reused, list(main)), R.id.kaoq_child_reviewStateIv));
		// sch-1004 shows the booking label and sch-3001 the live icon.
		assertTrue(shown(row(main, "sch-1004"), R.id.booking_stateTv));
		assertTrue(shown(row(main, "sch-3001"), R.id.kaoq_isLiveIv));
		// only the lesson that began ten minutes ago and is not live can be checked in
		assertFalse(shown(row(main, "sch-3002"), R.id.kaoq_child_kaoqinIv));
		assertFalse(shown(row(main, "sch-1003"), R.id.kaoq_child_kaoqinIv));
		View row = row(main, "sch-2002");
		assertTrue(shown(row, R.id.kaoq_child_kaoqinIv));

		row.findViewById(R.id.kaoq_child_kaoqinIv).performClick();
		confirm();
		settle();
		assertEquals("签到成功", toast());
		// Check-in is verified three ways: the toast, a signed time stored on the server for that
		// student's lesson, and a recorded attendance POST naming the schedule.
		assertTrue(lessonIn("sch-2002", "s-0102").get("signed").getAsLong() > 0);
		assertTrue(server.requests().stream().anyMatch(
				r -> r.startsWith("POST /app/schedule/attendance") && r.contains("\"scheduleUuid\":\"sch-2002\"")));
		// The row is looked up again because the list may have rebound its rows after check-in.
		row = row(main, "sch-2002");
		assertFalse(shown(row, R.id.kaoq_child_kaoqinIv));
		assertTrue(shown(row, R.id.kaoq_child_kaoqinStateIv));
		// Checking in leaves six lessons, so nothing is duplicated or lost.
		assertEquals(6, lessons(main).size());
	}

	@Test
	public void checkInRefusedByTheServerSaysSo() throws Exception {
		MainActivity main = timeline().get();
		row(main, "sch-2002").findViewById(R.id.kaoq_child_kaoqinIv).performClick();
		// The server record is marked signed after the button is tapped but before OK, so the
		// request meets an existing sign-in and the app must toast the failure.
		lessonIn("sch-2002", "s-0102").addProperty("signed", System.currentTimeMillis());
		confirm();
		assertEquals("签到失败", toast());
	}

	@Test
	public void pullingPagesThroughOlderAndLaterLessons() throws Exception {
		JsonArray schedules = server.data().getAsJsonArray("schedules");
		JsonArray lessons = server.data().getAsJsonArray("lessons");
		// Adds eleven lessons for the first child, one a day from twelve days ahead, each lasting
		// 2700000 ms (45 minutes), all with status 7.
		for (int i = 0; i < 11; i++) {
			long begin = System.currentTimeMillis() + (12 + i) * 86400000L;
			JsonObject s = new JsonObject();
			s.addProperty("id", 1100 + i);
			s.addProperty("uuid", "sch-11" + i);
			s.addProperty("courseId", 11);
			s.addProperty("begin", begin);
			s.addProperty("end", begin + 2700000);
			schedules.add(s);
			JsonObject l = new JsonObject();
			l.addProperty("scheduleUuid", "sch-11" + i);
			l.addProperty("studentUuid", "s-0101");
			l.addProperty("status", 7);
			lessons.add(l);
		}
		MainActivity main = timeline().get();
		// Only ten upcoming lessons load at first, though sixteen exist; one pull up brings the
		// other six, and a second pull finds none and shows the no-data toast.
		assertEquals(10, count(main, false));
		pull(main, -300);
		assertEquals(16, count(main, false));
		pull(main, -300);
		assertEquals("暂无数据", toast());

		// Pulling down loads older lessons, raising the ended count from 1 to 4; the toast is
		// reset before the second pull so the earlier identical toast cannot satisfy the check.
		pull(main, 300);
		assertEquals(4, count(main, true));
		ShadowToast.reset();
		pull(main, 300);
		assertEquals("暂无数据", toast());
		// Twenty is the 16 upcoming lessons plus the 4 ended ones.
		assertEquals(20, lessons(main).size());

		// The back button puts the timeline back to its first page: 10 upcoming and 1 ended.
		main.findViewById(R.id.backButton_1).performClick();
		idle();
		assertEquals(10, count(main, false));
		assertEquals(1, count(main, true));
	}

	@Test
	public void rowsAndButtonsOpenTheirScreens() throws Exception {
		MainActivity main = timeline().get();
		// sch-3001 opens the video homework screen with the course's homework id, sch-3002 opens
		// nothing and toasts that the teacher gave no review, and sch-1003 opens the homework
		// detail.
		clickRow(main, "sch-3001");
		Intent i = started(main);
		assertEquals(VideoHomeworkAct.class.getName(), i.getComponent().getClassName());
		assertEquals(601, ((CourseInfo) i.getSerializableExtra("courseInfo")).getHomeworkId());
		clickRow(main, "sch-3002");
		assertNull(started(main));
		assertEquals("老师没有点评", toast());
		clickRow(main, "sch-1003");
		i = started(main);
		assertEquals(NewWorkDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("sch-1003", ((HomeworkInfo) i.getSerializableExtra("workInfo")).getScheduleUuid());

		// The title image opens the timetable; the title button opens the child and course chooser
		// with both children passed as a serializable list.
		main.findViewById(R.id.titleImage).performClick();
		assertEquals(KeBiaoActivity.class.getName(), started(main).getComponent().getClassName());
		main.findViewById(R.id.titleImage_button).performClick();
		i = started(main);
		assertEquals(StuBookCourseAct.class.getName(), i.getComponent().getClassName());
		assertEquals(2, ((List<?>) i.getSerializableExtra("childInfoList")).size());
	}

	/** A course of the timeline as the host hands it to the leave screen. */
	CourseInfo leaveCourse(String content, int isHandle) {
		CourseInfo c = new CourseInfo();
		c.setScheduleId(1003);
		c.setCourse("少儿钢琴");
		c.setOrganization("星光艺术培训中心");
		c.setTeacher("陈静");
		c.setStudent("李小明");
		// The lesson begins two days from now, in seconds, and lasts 2700 s.
		c.setTimeBegin(System.currentTimeMillis() / 1000 + 2 * 86400);
		c.setTimeEnd(c.getTimeBegin() + 2700);
		// Empty content means no leave yet, so the leave type is empty too; any content gives a
		// sick-leave type.
		c.setLeaveType(content.isEmpty() ? "" : "病假");
		c.setContent(content);
		c.setIsHandle(isHandle);
		return c;
	}

	@Test
	public void leaveRequestIsSentOnceAndTheTimelineReloads() throws Exception {
		ActivityController<MainActivity> mainCtrl = timeline();
		MainActivity main = mainCtrl.get();
		pull(main, 300);
		// The main activity is paused while the leave screen is in front, so the later resume
		// mimics coming back to it.
		mainCtrl.pause();

		CourseLeaveAct leave = open(CourseLeaveAct.class, new Intent().putExtra("course", leaveCourse("", 0)));
		assertEquals("少儿钢琴", text(leave, R.id.history_homework_courseNameTv));
		assertEquals("星光艺术培训中心", text(leave, R.id.class_address));
		leave.findViewById(R.id.course_leave_rl).performClick();
		assertEquals(View.VISIBLE, leave.findViewById(R.id.course_leave_ll).getVisibility());
		// Submitting before any content is entered is refused with a prompt toast.
		leave.findViewById(R.id.course_leave_bt).performClick();
		assertEquals("请输入请假申请内容", toast());
		leave.findViewById(R.id.course_leave_rl).performClick();
		// Picks the second leave option and types the reason before submitting.
		leave.findViewById(R.id.leave_rb2).performClick();
		((EditText) leave.findViewById(R.id.course_leave_et2)).setText("发烧了");
		leave.findViewById(R.id.course_leave_bt).performClick();
		idle();
		assertEquals("请假申请提交成功", toast());
		assertEquals("请假中", text(leave, R.id.leave_TV));
		assertEquals("发烧了", text(leave, R.id.leave_contentTv));
		// The server keeps the submitted reason under the lesson's leave object for the first
		// child.
		assertEquals("发烧了", lessonIn("sch-1003", "s-0101").getAsJsonObject("leave").get("content").getAsString());
		leave.findViewById(R.id.course_leave_rl).performClick();
		// Once submitted, a further tap on the leave row is refused.
		assertEquals("已提交过请假申请", toast());
		leave.findViewById(R.id.backButton).performClick();
		assertTrue(leave.isFinishing());

		// back on the timeline it reloads; the next pull brings every older lesson again
		int before = server.requests().size();
		mainCtrl.resume();
		idle();
		assertTrue(server.requests().subList(before, server.requests().size()).toString().contains("/AppSvr/UnfinishedCourses/"));
		// The reload drops the older pages fetched before: one ended lesson again, and a fresh
		// pull brings the 4 back.
		assertEquals(1, count(main, true));
		pull(main, 300);
		assertEquals(4, count(main, true));
	}

	@Test
	public void aReviewReloadsTheTimelineOnceAndAChildWithoutCoursesDoesNotStopTheBooking() throws Exception {
		Intent home = logIn("13800000001", "abc123");
		// the first child's enrolled courses come without a course list
		server.answerOnce("/AppSvr/EnrolledCourses", "{\"code\":1}");
		// The override answers once, so only the first child's request gets a reply without
		// courses; the booking button must still show.
		ActivityController<MainActivity> mainCtrl = Robolectric.buildActivity(MainActivity.class, home).setup();
		MainActivity main = mainCtrl.get();
		main.findViewById(R.id.main_tab_kaoq).performClick();
		waitFor(() -> list(main).getExpandableListAdapter().getGroupCount() > 0);
		settle();
		assertTrue(main.findViewById(R.id.titleImage_button).isShown());

		// Setting the review flag and cycling pause and resume reloads the timeline; after a pull
		// shows 4 ended lessons, a second cycle leaves them in place, so the reload is not
		// repeated.
		SharedPrefsUtil.putValue(main, "is_review_teacher", true);
		mainCtrl.pause().resume();
		idle();
		pull(main, 300);
		assertEquals(4, count(main, true));
		mainCtrl.pause().resume();
		idle();
		assertEquals(4, count(main, true));
	}

	@Test
	public void enrolledCoursesReplyMissingAFieldSaysSo() throws Exception {
		ChildrenInfo child = KidsAppTest.firstParentsChild(1);
		// The second course object carries only an id; the screen must toast a server error, close
		// its progress dialog and still list the one complete course.
		server.answerOnce("/AppSvr/EnrolledCourses", "{\"code\":1,\"courses\":[{\"id\":3,\"name\":\"创意美术\",\"orgName\":\"\","
				+ "\"subjectName\":\"\",\"method\":2,\"length\":45,\"frequency\":1,\"totalHours\":10,\"beenHours\":2,\"cost\":0},{\"id\":4}]}");
		CourseActivity a = open(CourseActivity.class, new Intent().putExtra("child", child).putExtra("uuid", child.getUuid()));
		idle();
		assertEquals("服务器连接出错", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_course)).getCount());
	}

	@Test
	public void leaveUnderReviewCannotBeSentAgain() throws Exception {
		// Non-empty content with isHandle 0 opens the screen in the pending state.
		CourseLeaveAct leave = open(CourseLeaveAct.class, new Intent().putExtra("course", leaveCourse("家里有事", 0)));
		assertEquals("请假中", text(leave, R.id.leave_TV));
		assertEquals("家里有事", text(leave, R.id.leave_contentTv));
		leave.findViewById(R.id.course_leave_rl).performClick();
		// A leave under review cannot be resent: the tap toasts that review is in progress and the
		// form stays hidden.
		assertEquals("正在审核，无法再次提交", toast());
		assertEquals(View.GONE, leave.findViewById(R.id.course_leave_ll).getVisibility());
	}

	/** All the texts a view shows (a list: all its rows), one per line. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A ListView is read through its adapter, building every row with no convertView so
		// off-screen rows count; a TextView adds its text and a newline; other groups recurse into
		// their children, and any other view adds nothing.
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int p = 0; p < list.getAdapter().getCount(); p++) {
				b.append(texts(list.getAdapter().getView(p, null, list)));
			}
		} else if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = started(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Opens the started intent as the expected activity, so a flow can walk from screen to
		// screen.
		return open(cls, i);
	}

	static void clickItem(ListView list, String text) {
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Rows are built fresh from the adapter and matched on their texts, so the wanted row
			// need not be on screen; its position is passed as both position and id.
			View v = list.getAdapter().getView(p, null, list);
			if (texts(v).contains(text)) {
				list.performItemClick(v, p, p);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void bookingPicksChildCourseAndLessonAndShowsOnTheTimeline() throws Exception {
		ActivityController<MainActivity> mainCtrl = timeline();
		MainActivity main = mainCtrl.get();
		main.findViewById(R.id.titleImage_button).performClick();
		mainCtrl.pause();
		StuBookCourseAct choose = next(main, StuBookCourseAct.class);
		ListView rows = (ListView) choose.findViewById(R.id.act_list_view);
		assertEquals(2, rows.getAdapter().getCount());

		// 李小红 has used up her hours
		clickItem(rows, "李小红  创意美术");
		BookingCourseAct booking = next(choose, BookingCourseAct.class);
		idle();
		ListView lessons = (ListView) booking.findViewById(R.id.booking_list);
		// Steps forward up to 14 weeks until the booking list has a lesson, because the bookable
		// lesson may fall in a later week.
		for (int d = 0; d < 14 && lessons.getAdapter().getCount() == 0; d++) {
			booking.findViewById(R.id.week_next).performClick();
			idle();
		}
		lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
		confirm();
		// Booking for the child whose hours are used up is refused after confirming.
		assertEquals("剩余课时不足", toast());

		clickItem(rows, "李小明  少儿钢琴");
		booking = next(choose, BookingCourseAct.class);
		idle();
		lessons = (ListView) booking.findViewById(R.id.booking_list);
		for (int d = 0; d < 14 && lessons.getAdapter().getCount() == 0; d++) {
			booking.findViewById(R.id.week_next).performClick();
			idle();
		}
		assertEquals(1, lessons.getAdapter().getCount());
		lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
		confirm();
		assertEquals("预约成功", toast());
		// The booked lesson leaves the list and the server marks it booked; after resume the
		// timeline row shows the booking label.
		assertEquals(0, lessons.getAdapter().getCount());
		assertTrue(lessonIn("sch-1005", "s-0101").get("isBook").getAsBoolean());

		mainCtrl.resume();
		idle();
		assertTrue(shown(row(main, "sch-1005"), R.id.booking_stateTv));
	}

	@Test
	public void oneChildWithOneCourseGoesStraightToBooking() throws Exception {
		// Emptying the second child's parents leaves this parent one child, so the button skips
		// the chooser and opens booking directly with that child.
		server.data().getAsJsonArray("children").get(1).getAsJsonObject().add("parents", new JsonArray());
		MainActivity main = timeline().get();
		// the tab's view is built again, as when the fragment is detached and attached
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("kaoq");
		// commitNow detaches and reattaches synchronously, so the fragment has rebuilt its view
		// before the button is looked up.
		main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		idle();
		main.findViewById(R.id.titleImage_button).performClick();
		Intent i = started(main);
		assertEquals(BookingCourseAct.class.getName(), i.getComponent().getClassName());
		assertEquals("李小明", ((ChildrenInfo) i.getSerializableExtra("child")).getName());
	}

	/** The date of today plus days as the lesson rows write it. */
	static String day(int days) {
		// The long literal widens the product, so negative or large day counts work without int
		// overflow; the pattern writes month and day as the rows print them.
		return new SimpleDateFormat("MM月dd号").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	@Test
	public void timetableShowsTheParentsLessonsWeekByWeek() throws Exception {
		logIn("13800000001", "abc123");
		KeBiaoActivity kebiao = open(KeBiaoActivity.class, new Intent());
		idle();
		ListView list = (ListView) kebiao.findViewById(R.id.kebiao_list);
		String today = day(0), weekAgo = day(-7);
		String week = texts(list);
		// Today's date is followed by a space in the row text; the week must hold the second
		// child's lessons but neither last week's date nor the excluded name, and the whole week
		// is printed if this fails.
		assertTrue(week, week.contains(today + " ") && week.contains("李小红") && !week.contains(weekAgo));
		assertFalse(week.contains("赵乐乐"));
		// Stepping back one week must show last week's date and no longer today's.
		kebiao.findViewById(R.id.week_prev).performClick();
		idle();
		String last = texts(list);
		assertTrue(last, last.contains(weekAgo + " ") && !last.contains(today));
	}
}
