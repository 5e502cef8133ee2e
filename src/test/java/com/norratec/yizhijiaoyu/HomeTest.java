/*
 * Drives the main screen's first tab under Robolectric, using the test server's request log and
 * editable JSON data. Each test logs in through home(), which builds MainActivity from the Intent
 * the login returns and waits until the tab has reached its feedback request. comeBack() pauses,
 * stops, restarts and resumes the same controller, and only counts requests made after the
 * restart. Tests change server.data() before a load or between loads to steer what the tab shows.
 * The click and prompt helpers read the Intent a row starts, or the newest update dialog.
 */
package com.norratec.yizhijiaoyu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norratec.yizhijiaoyu.activity.ExpenseAct;
import com.norratec.yizhijiaoyu.activity.FeedbackMessageAct;
import com.norratec.yizhijiaoyu.activity.FeedbackMsgAct;
import com.norratec.yizhijiaoyu.activity.FindTeacherActivity;
import com.norratec.yizhijiaoyu.activity.GameActivity;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongContentActivity;
import com.norratec.yizhijiaoyu.activity.MsgKaoqinActivity;
import com.norratec.yizhijiaoyu.activity.MsgTixingActivity;
import com.norratec.yizhijiaoyu.activity.MyChildActivity;
import com.norratec.yizhijiaoyu.activity.VideoLiveCourseAct;
import com.norratec.yizhijiaoyu.activity.WorkActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.FeedbackInfo;
import com.norratec.yizhijiaoyu.entity.PrOweInfo;
import com.norratec.yizhijiaoyu.entity.RespBossOrgFeedbacksPack;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first tab: MainActivity and FragmentMsg against the stand-in server. */
public class HomeTest extends AppTest {

	/**
	 * Set by home() and reused by comeBack() and by tests that drive the lifecycle themselves.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * respParentInfoPack is static, so it outlives an activity and a test. Clearing it makes every
	 * login fetch the parent afresh; the forced-update test also calls this between two logins.
	 */
	@Before
	public void forgetParent() {
		YzConstant.respParentInfoPack = null;
	}

	/** Logs in and opens the main screen that the login screen starts; waits for the tab's requests. */
	private MainActivity home(String phone) throws Exception {
		// setup() runs create, start and resume, so the tab's loading has begun when the activity
		// is returned.
		controller = Robolectric.buildActivity(MainActivity.class, logIn(phone, "abc123")).setup();
		final MainActivity main = controller.get();
		// The request log is matched as one string, so any request whose line contains this path
		// counts.
		waitFor(() -> server.requests().toString().contains("BossOrgFeedbacks"));
		return main;
	}

	/** Leaves the screen and comes back: the tab loads everything again. */
	private void comeBack() throws Exception {
		controller.pause().stop();
		// The log size before the restart is kept so the wait below only sees new requests;
		// otherwise the request from the first load would end it at once.
		int n = server.requests().size();
		controller.restart().resume();
		waitFor(() -> server.requests().subList(n, server.requests().size()).toString().contains("BossOrgFeedbacks"));
	}

	private static int shown(MainActivity main, int id) {
		// Returns View.VISIBLE, INVISIBLE or GONE for the view with that id.
		return main.findViewById(id).getVisibility();
	}

	private static Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// Runs the work the click posted before looking for a started activity, so the result is
		// the Intent the row started or null when it started none.
		idle();
		return started(main);
	}

	/** The update prompt: the last shown dialog that is not a progress dialog. */
	private static AlertDialog prompt() {
		// Scans from newest to oldest. ProgressDialog is a subclass of AlertDialog, so it must be
		// excluded by name to skip the download's progress.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		return null;
	}

	@Test
	public void afterLoginTheMessagesTabShowsAndTheTabBarSwitches() throws Exception {
		MainActivity main = home("13800000001");
		// The three tab fragments are found by tag. Each check expects exactly one of them to be
		// visible.
		Fragment msg = main.getSupportFragmentManager().findFragmentByTag("msg");
		Fragment kaoq = main.getSupportFragmentManager().findFragmentByTag("kaoq");
		Fragment cloud = main.getSupportFragmentManager().findFragmentByTag("cloud");
		assertTrue(msg.isVisible());
		assertEquals("消息", ((TextView) msg.getView().findViewById(R.id.titleText)).getText().toString());
		assertFalse(kaoq.isVisible() || cloud.isVisible());

		main.findViewById(R.id.main_tab_kaoq).performClick();
		idle();
		assertTrue(kaoq.isVisible());
		assertFalse(msg.isVisible() || cloud.isVisible());
		main.findViewById(R.id.main_tab_cloud).performClick();
		idle();
		assertTrue(cloud.isVisible());
		main.findViewById(R.id.main_tab_msg).performClick();
		idle();
		assertTrue(msg.isVisible());
		assertFalse(kaoq.isVisible() || cloud.isVisible());
	}

	@Test
	public void theBannerShowsTheAdvertsSlidesByItselfAndHidesWhenThereAreNone() throws Exception {
		final MainActivity main = home("13800000001");
		assertEquals(View.VISIBLE, shown(main, R.id.view_pageRl));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_msg_share);
		// The pager starts at item 2000 and is expected to move to 2001 by itself, with one dot
		// per advert: two adverts give two dots.
		assertEquals(2000, pager.getCurrentItem());
		waitFor(() -> pager.getCurrentItem() == 2001);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.rl_viewPager);
		assertEquals(2, dots.getChildCount());
		waitFor(() -> server.requests().toString().contains("GET /AppSvr/ResDownLoad/banner1.png"));

		// Index 1 is removed before index 0, so the second removal is not shifted and both adverts
		// go.
		server.data().getAsJsonArray("adverts").remove(1);
		server.data().getAsJsonArray("adverts").remove(0);
		comeBack();
		// With no adverts the whole banner area is GONE after the reload.
		assertEquals(View.GONE, shown(main, R.id.view_pageRl));
	}

	@Test
	public void theLatestThreeNewsShowWithBadgesAndARowOpensItsPageAsRead() throws Exception {
		MainActivity main = home("13800000001");
		ListView news = (ListView) main.findViewById(R.id.lv_data);
		assertEquals(3, news.getAdapter().getCount());
		View first = news.getAdapter().getView(0, null, news);
		assertEquals("暑期钢琴汇报演出", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("星光艺术培训中心暑期汇报演出将于下周六举行，欢迎家长观看。",
				((TextView) first.findViewById(R.id.tv_condition)).getText().toString());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The news row shows its time as a date plus 09:00, the day before today.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd 09:00").format(yesterday.getTime()),
				((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.msg_tixing_item_icon).getVisibility());
		assertEquals(View.VISIBLE, shown(main, R.id.msg_redPoint));

		news.performItemClick(first, 0, 0);
		Intent page = started(main);
		assertEquals(MsgHuodongContentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("n-0001", page.getExtras().getString("uuid"));
		// Opening the first news item stores dongtai1 as false in userInfo. That clears only the
		// first row's badge, while the second row keeps its own.
		assertFalse(main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("dongtai1", true));
		assertEquals(View.GONE, news.getAdapter().getView(0, null, news).findViewById(R.id.msg_tixing_item_icon).getVisibility());
		assertEquals(View.VISIBLE, news.getAdapter().getView(1, null, news).findViewById(R.id.msg_tixing_item_icon).getVisibility());
	}

	@Test
	public void newsReadInTheNewsScreenClearTheBadgesWhenItReturns() throws Exception {
		MainActivity main = home("13800000001");
		Intent intent = click(main, R.id.msg_huodong_linear);
		assertEquals(MsgHuodongActivity.class.getName(), intent.getComponent().getClassName());
		MsgHuodongActivity all = open(MsgHuodongActivity.class, intent);
		ListView list = (ListView) all.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row of the news list is clicked so that none is left unread.
			list.performItemClick(null, i, i);
		}
		// The red dot on the main screen does not change while the news screen is open; only the
		// returned result clears it.
		assertEquals(View.VISIBLE, shown(main, R.id.msg_redPoint));
		// Robolectric does not pass results between activities, so the result is delivered by
		// hand. Even RESULT_CANCELED makes the tab recheck and hide the dot.
		shadowOf(main).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(View.INVISIBLE, shown(main, R.id.msg_redPoint));
	}

	@Test
	public void eachRedDotComesFromItsRequestAndClearsOnceItsScreenIsSeen() throws Exception {
		MainActivity main = home("13800000001");
		int[] dots = { R.id.is_new_tixing, R.id.is_new_course_change, R.id.is_new_kaoqin_msg, R.id.is_new_child_schedule };
		for (int dot : dots) {
			assertEquals(main.getResources().getResourceEntryName(dot), View.VISIBLE, shown(main, dot));
		}

		open(MsgTixingActivity.class, click(main, R.id.msg_tixing_linear));
		open(MsgKaoqinActivity.class, click(main, R.id.msg_qingjia_linear));
		FeedbackMessageAct reply = open(FeedbackMessageAct.class, click(main, R.id.child_schedule_linear));
		((EditText) reply.findViewById(R.id.feedback_et)).setText("好的，谢谢");
		// The parent's own reply is sent, so the reply dot must still clear rather than count it
		// as new.
		reply.findViewById(R.id.feedback_send).performClick(); // the parent's own answer is no reply
		idle();
		comeBack();
		for (int dot : dots) {
			assertEquals(main.getResources().getResourceEntryName(dot), View.GONE, shown(main, dot));
		}

		// a new attendance notice lights its dot again
		JsonObject notice = server.data().getAsJsonArray("notices").get(2).getAsJsonObject().deepCopy();
		notice.addProperty("id", 9);
		notice.addProperty("createTime", System.currentTimeMillis() + 60000);
		server.data().getAsJsonArray("notices").add(notice);
		comeBack();
		assertEquals(View.VISIBLE, shown(main, R.id.is_new_kaoqin_msg));
	}

	@Test
	public void theRowsOpenTheirScreens() throws Exception {
		MainActivity main = home("13800000001");
		assertEquals(GameActivity.class.getName(), click(main, R.id.rl_Game).getComponent().getClassName());
		assertEquals(FindTeacherActivity.class.getName(), click(main, R.id.my_teacher_linear).getComponent().getClassName());
		assertEquals(WorkActivity.class.getName(), click(main, R.id.msg_paike_linear).getComponent().getClassName());
		assertEquals(MsgKaoqinActivity.class.getName(), click(main, R.id.msg_qingjia_linear).getComponent().getClassName());
		assertEquals(VideoLiveCourseAct.class.getName(), click(main, R.id.work_msg_linear).getComponent().getClassName());

		Intent reminders = click(main, R.id.msg_tixing_linear);
		assertEquals(MsgTixingActivity.class.getName(), reminders.getComponent().getClassName());
		// The reminder row passes the owed-fee list as a serializable extra; one entry with a
		// price of 80 is expected.
		@SuppressWarnings("unchecked")
		List<PrOweInfo> owes = (List<PrOweInfo>) reminders.getSerializableExtra("oweList");
		assertEquals(1, owes.size());
		assertEquals("李小红", owes.get(0).getStudentName());
		assertEquals(80, owes.get(0).getOwePrice());

		Intent courses = click(main, R.id.child_course_linear);
		assertEquals(MyChildActivity.class.getName(), courses.getComponent().getClassName());
		// Both rows start MyChildActivity; act_ident 1 or 2 tells it which view to show.
		assertEquals(1, courses.getIntExtra("act_ident", 0));
		Intent purchases = click(main, R.id.purchase_records_linear);
		assertEquals(MyChildActivity.class.getName(), purchases.getComponent().getClassName());
		assertEquals(2, purchases.getIntExtra("act_ident", 0));

		Intent reply = click(main, R.id.child_schedule_linear);
		assertEquals(FeedbackMessageAct.class.getName(), reply.getComponent().getClassName());
		// With a single reply the row opens that reply directly, carrying its org id.
		assertEquals(1, ((FeedbackInfo) reply.getExtras().getSerializable("backInfo")).getOrgId());
	}

	@Test
	public void withOneChildAndSeveralRepliesTheRowsOpenTheChildAndTheReplyList() throws Exception {
		// Adding this parent to child index 2's parents gives the second account exactly one
		// child.
		JsonObject child = server.data().getAsJsonArray("children").get(2).getAsJsonObject();
		child.getAsJsonArray("parents").add(new JsonPrimitive("p-0002"));
		JsonArray feedbacks = server.data().getAsJsonArray("feedbacks");
		// Two copies of the first feedback, with ids 10 and 11 and reply times now and one minute
		// earlier, give this parent two replies, so the row opens the reply list.
		for (int i = 0; i < 2; i++) {
			JsonObject f = feedbacks.get(0).getAsJsonObject().deepCopy();
			f.addProperty("id", 10 + i);
			f.addProperty("parentUuid", "p-0002");
			f.addProperty("replyTime", System.currentTimeMillis() - i * 60000);
			feedbacks.add(f);
		}
		MainActivity main = home("13800000002");

		Intent expense = click(main, R.id.purchase_records_linear);
		assertEquals(ExpenseAct.class.getName(), expense.getComponent().getClassName());
		// With exactly one child, the purchase row skips the child list and opens the expense
		// screen for that child.
		assertEquals("s-0103", ((ChildrenInfo) expense.getSerializableExtra("child")).getUuid());
		Intent replies = click(main, R.id.child_schedule_linear);
		assertEquals(FeedbackMsgAct.class.getName(), replies.getComponent().getClassName());
		assertEquals(2, ((RespBossOrgFeedbacksPack) replies.getExtras().getSerializable("feedbackInfo")).getFeedbacks().size());

		// not a test account: the live-course row shows the permission notice, a tap hides it
		assertNull(click(main, R.id.work_msg_linear));
		assertEquals(View.VISIBLE, shown(main, R.id.chat_permissionsLL));
		click(main, R.id.chat_permissionsLL);
		assertEquals(View.GONE, shown(main, R.id.chat_permissionsLL));
	}

	@Test
	public void withNoChildAndNoReplyThoseRowsOnlyTellOrDoNothing() throws Exception {
		MainActivity main = home("13800000002");
		assertNull(click(main, R.id.purchase_records_linear));
		assertEquals("请先关联小孩！", toast());
		// With no replies the row starts nothing, and its dot stays hidden.
		assertNull(click(main, R.id.child_schedule_linear));
		assertEquals(View.GONE, shown(main, R.id.is_new_child_schedule));
	}

	@Test
	public void leavingLoadsNoNewsAndARowTappedAfterAnEmptyReloadOpensTheRowShown() throws Exception {
		// A code of 2 from the feedback request leaves no reply for the row to open.
		server.answer("/AppSvr/BossOrgFeedbacks", "{\"code\":2}");
		MainActivity main = home("13800000001");
		assertNull(click(main, R.id.child_schedule_linear)); // no replies were read

		int n = server.requests().size();
		controller.pause();
		idle();
		// Pausing alone must not fetch the news list again.
		assertFalse(server.requests().subList(n, server.requests().size()).toString().contains("recentlyNew"));
		controller.stop();
		// The news request now returns an empty list. The row still opens the item it showed
		// before the reload.
		server.answer("/app/orgNew/parent/recentlyNew", "[]");
		controller.restart().resume();
		waitFor(() -> server.requests().subList(n, server.requests().size()).toString().contains("BossOrgFeedbacks"));
		ListView news = (ListView) main.findViewById(R.id.lv_data);
		news.performItemClick(null, 0, 0);
		assertEquals("n-0001", started(main).getExtras().getString("uuid"));
	}

	@Test
	public void aFailedDownloadAsksAgainAndAPromptClosedWithBackTakesTheProgressAlong() throws Exception {
		JsonObject version = server.data().getAsJsonObject("settings").getAsJsonObject("version");
		// A higher version offers an update. The apk name points at a file the server does not
		// serve, so the download fails.
		version.addProperty("version", "1.1");
		version.addProperty("apk", "gone.apk");
		home("13800000001");
		AlertDialog ask = prompt();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A new prompt object replacing the first one shows the failed download asked again.
		waitFor(() -> prompt() != ask); // the download failed: it asks again
		// Closing the prompt with back must also dismiss the progress dialog that the download
		// opened.
		prompt().onBackPressed();
		idle();
		assertFalse(loading()); // the download's progress went with the prompt
	}

	@Test
	public void aNewerVersionAsksToUpdateAndTheUpdateDownloadsThePackage() throws Exception {
		// Only the version changes, so the download uses the server's normal package.
		server.data().getAsJsonObject("settings").getAsJsonObject("version").addProperty("version", "1.1");
		home("13800000001");
		AlertDialog ask = prompt();
		assertEquals("发现新版本(1.1)", shadowOf(ask).getTitle().toString());
		assertEquals("1. 新增在线课堂\n2. 修复已知问题", shadowOf(ask).getMessage().toString());
		assertTrue(shadowOf(ask).isCancelable());
		assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		File apk = new File(YzConstant.SD_PATH + "/yzjy/yzjy_parent.apk");
		// The old file is deleted so the byte comparison below can only pass with what this
		// download wrote.
		apk.delete();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the stand-in package is not signed as this app, so it is not installed and the prompt comes back
		waitFor(() -> prompt() != ask);
		// The saved package must match the served bytes exactly, and the request log must show it
		// was fetched from /img.
		assertArrayEquals(server.file("yzjy_parent.apk"), Files.readAllBytes(apk.toPath()));
		assertTrue(server.requests().contains("GET /img/yzjy_parent.apk"));
	}

	@Test
	public void aForcedUpdateCannotBeDismissedAndTheSameVersionAsksNothing() throws Exception {
		JsonObject version = server.data().getAsJsonObject("settings").getAsJsonObject("version");
		version.addProperty("version", "1.0.1");
		// force makes the prompt non-cancelable and hides the negative button. The failing apk
		// keeps the prompt coming back after each download.
		version.addProperty("force", true);
		version.addProperty("apk", "gone.apk");
		home("13800000001");
		AlertDialog ask = prompt();
		assertEquals("发现新版本(1.0.1)", shadowOf(ask).getTitle().toString());
		assertFalse(shadowOf(ask).isCancelable());
		assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> prompt() != ask); // the download failed: it asks again

		// Clearing the shown dialogs lets prompt() see only what the second login shows.
		ShadowDialog.reset();
		version.addProperty("version", "1.0");
		forgetParent();
		home("13800000001");
		assertNull(prompt());
		// Two update checks are expected, one per home() call; the second returns the same version
		// and shows no prompt.
		assertEquals(2, server.requests().stream().filter(r -> r.contains("CheckUpdateA")).count());
	}
}
