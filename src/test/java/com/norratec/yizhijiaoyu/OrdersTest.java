/*
 * Exercises the order and payment screens against the test server: the per-organisation account
 * screen, the parent's order lists, the course pay screen with its Alipay and WeChat paths,
 * WeChat's result screen, and the contest receipt screens. Rows are compared as flattened text:
 * texts walks a view tree and joins each visible TextView's text with "|", rows applies it to the
 * on-screen data rows of a list, and click taps a view inside a row. liveOrders and payScreen set
 * up the starting points most payment tests share. order reads a record back from server.data() to
 * see what a cancel or payment changed there.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.activity.ContestDetailActivity;
import com.norratec.yizhijiaoyu.activity.ExpenseAct;
import com.norratec.yizhijiaoyu.activity.ExpenseActivity;
import com.norratec.yizhijiaoyu.activity.MatchPayAct;
import com.norratec.yizhijiaoyu.activity.PayFailAct;
import com.norratec.yizhijiaoyu.activity.PaySuccessAct;
import com.norratec.yizhijiaoyu.activity.SignUpActivity;
import com.norratec.yizhijiaoyu.activity.VideoBuyCourseAct;
import com.norratec.yizhijiaoyu.activity.VideoCoursePayAct;
import com.norratec.yizhijiaoyu.entity.BalanceDataEntity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.SharedPrefsUtil;
import com.norratec.yizhijiaoyu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders and payment: the account details, the order lists, the pay screen and the WeChat answer. */
public class OrdersTest extends AppTest {

	@Before
	public void loggedIn() {
		// Every test here acts as the same parent.
		prefs().edit().putString("userUuid", "p-0001").commit();
	}

	/** The visible texts under a view, each followed by "|". */
	static String texts(View v) {
		// A hidden view adds nothing, and neither do its children, so buttons made GONE never show
		// up in row strings.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, including subclasses such as Button, adds its text and ends the walk there;
		// that is why button labels appear in rows.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// The instanceof test in the loop condition means a visible view that is neither text nor
		// group yields "". For example, a visible layout holding "A" and "B" yields "A|B|".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The list under the id; of a pull-to-refresh list, the list inside it. */
	static ListView list(Activity a, int listId) {
		View v = a.findViewById(listId);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The texts of the list's rows on screen, its header and footer views left out. */
	static List<String> rows(Activity a, int listId) {
		ListView list = list(a, listId);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			// Positions count header and footer views too. With one header and one footer in a
			// list of count 4, only positions 1 and 2 are kept.
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				l.add(texts(list.getChildAt(i)));
			}
		}
		return l;
	}

	static void click(Activity a, int listId, int row, int id) {
		ListView list = list(a, listId);
		// The row index counts from the first data row, and the child index matches it only while
		// the list is scrolled to the top.
		list.getChildAt(list.getHeaderViewsCount() + row).findViewById(id).performClick();
	}

	JsonObject order(String orderNum) {
		// Linear search of the server's orders by number; the result is null when none matches.
		for (JsonElement e : server.data().getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** ExpenseAct as the messages tab opens it for 李小明, switched to the organisation with his live orders. */
	ActivityController<ExpenseAct> liveOrders() {
		ChildrenInfo child = new ChildrenInfo();
		child.setUuid("s-0101");
		// The activity is built through a controller so tests can later pause, stop, restart and
		// resume it.
		ActivityController<ExpenseAct> c = Robolectric.buildActivity(ExpenseAct.class,
				new Intent().putExtra("child", child)).setup();
		idle();
		// Tapping the title opens the organisation chooser; item 1 is the second organisation, the
		// one with the live-course orders.
		c.get().findViewById(R.id.titleText).performClick();
		idle();
		ListView orgs = (ListView) c.get().findViewById(R.id.select_orgLv);
		orgs.performItemClick(orgs.getChildAt(1), 1, 1);
		idle();
		return c;
	}

	/** The pay screen for an order as the account details hand it over (parsed from the server's answer). */
	VideoCoursePayAct payScreen(String orderNum) {
		// Gson's default parsing accepts the single-quoted strings and unquoted names used here.
		BalanceDataEntity info = new Gson().fromJson("{courseName:'在线英语口语',orderNum:'" + orderNum + "',totalAmount:600}",
				BalanceDataEntity.class);
		return open(VideoCoursePayAct.class, new Intent().putExtra("payInfo", info));
	}

	@Test
	public void expenseShowsTheAccountOfTheChosenOrganisation() throws Exception {
		ChildrenInfo child = new ChildrenInfo();
		child.setUuid("s-0101");
		ExpenseAct a = open(ExpenseAct.class, new Intent().putExtra("child", child));
		idle();
		assertEquals("账户明细-星光艺术培训中心", text(a, R.id.titleText));
		// The first organisation shows its balance and two records: a purchase and a top-up paid
		// by WeChat.
		assertEquals("1200", text(a, R.id.expense_tv1));
		List<String> rows = rows(a, R.id.plv_expense_container);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("购买课程||- 1500|") && rows.get(0).contains("《少儿钢琴》|学生：|李小明|"));
		assertTrue(rows.get(1), rows.get(1).startsWith("充值记录|（开学充值）|+ 1000|") && rows.get(1).endsWith("付款：|微信|"));

		a.findViewById(R.id.titleText).performClick();
		idle();
		ListView orgs = (ListView) a.findViewById(R.id.select_orgLv);
		assertEquals("星光艺术培训中心|启航英语学校|", texts(orgs));
		orgs.performItemClick(orgs.getChildAt(1), 1, 1);
		idle();
		assertEquals("账户明细-启航英语学校", text(a, R.id.titleText));
		// The second organisation hides the balance header. Its unpaid order ends with cancel and
		// pay buttons, and the paid one ends at its hours.
		assertEquals(View.GONE, a.findViewById(R.id.expense_headLL).getVisibility());
		rows = rows(a, R.id.plv_expense_container);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("《直播课》||- 600|") && rows.get(0).endsWith("未支付|课程：|《在线英语口语》|学生：|李小明|数量：|10 课时|取消订单|去支付|"));
		assertTrue(rows.get(1), rows.get(1).startsWith("《直播课》||- 600|") && rows.get(1).endsWith("已支付|课程：|《在线英语口语》|学生：|李小明|数量：|10 课时|"));
	}

	/** A broken account answer closes the dialog and says so. */
	@Test
	public void expenseSaysSoWhenTheAccountAnswerIsBroken() throws Exception {
		// answerOnce gives a truncated JSON body to the account request; the screen says there is
		// no data and closes its dialog.
		server.answerOnce("/app/parent/accountDetail", "{\"success\":true,\"data\":");
		ChildrenInfo child = new ChildrenInfo();
		child.setUuid("s-0101");
		open(ExpenseAct.class, new Intent().putExtra("child", child));
		idle();
		assertEquals("没有明细数据！", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void expenseCancelsAnUnpaidOrderWithTheReasonTyped() throws Exception {
		ExpenseAct a = liveOrders().get();
		click(a, R.id.plv_expense_container, 0, R.id.cancel_orderLL);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((RadioButton) pop.getContentView().findViewById(R.id.clear_button4)).setChecked(true);
		((EditText) pop.getContentView().findViewById(R.id.clear_inputEt)).setText("上课时间冲突");
		pop.getContentView().findViewById(R.id.clear_confirmTv).performClick();
		idle();
		assertFalse(pop.isShowing());
		assertEquals("订单已取消", toast());
		// The cancelled order's state on the server becomes 2, and its row shows it cancelled with
		// no pay button.
		assertEquals(2, order("YZ20000002").get("state").getAsInt());
		assertEquals("上课时间冲突", order("YZ20000002").get("closeReason").getAsString());
		List<String> rows = rows(a, R.id.plv_expense_container);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("已取消|") && !rows.get(0).contains("去支付"));
	}

	/** A row once bound to the unpaid order and reused for the paid one offers no payment or cancel. */
	@Test
	public void aReusedRowOffersNothingForAPaidOrder() throws Exception {
		ListView list = list(liveOrders().get(), R.id.plv_expense_container);
		// The view built for the unpaid order at position 0 is passed back as convertView for
		// position 1. The string ending right after the hours shows its cancel and pay buttons
		// were hidden, since texts skips hidden views.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertTrue(texts(row), texts(row).endsWith("已支付|课程：|《在线英语口语》|学生：|李小明|数量：|10 课时|"));
	}

	/** A blank typed reason goes as "其他". */
	@Test
	public void aCancelReasonIsNeverBlank() throws Exception {
		ExpenseAct a = liveOrders().get();
		click(a, R.id.plv_expense_container, 0, R.id.cancel_orderLL);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((RadioButton) pop.getContentView().findViewById(R.id.clear_button4)).setChecked(true);
		((EditText) pop.getContentView().findViewById(R.id.clear_inputEt)).setText("   ");
		pop.getContentView().findViewById(R.id.clear_confirmTv).performClick();
		idle();
		assertEquals("其他", order("YZ20000002").get("closeReason").getAsString());
	}

	@Test
	public void expensePaysAnOrderAndReloadsAfterwards() throws Exception {
		ActivityController<ExpenseAct> c = liveOrders();
		click(c.get(), R.id.plv_expense_container, 0, R.id.pay_orderBt);
		Intent next = started(c.get());
		// The account screen is paused and stopped as it would be under the pay screen, so the
		// restart below goes through its resume.
		c.pause().stop();
		VideoCoursePayAct pay = open(VideoCoursePayAct.class, next);
		assertEquals("《在线英语口语》", text(pay, R.id.pay_courseNameTv));
		assertEquals("YZ20000002", text(pay, R.id.pay_orderNumTv));
		assertEquals("600", text(pay, R.id.pay_moneyTv));

		// The next Alipay payment is set to end with result 9000.
		PayTask.setNextResultForTest("9000");
		pay.findViewById(R.id.pay_button).performClick();
		// payOrder returns true here for the order being paid.
		assertTrue(server.payOrder("YZ20000002"));
		waitFor(pay::isFinishing);
		assertEquals("支付成功", toast());
		// Returning to the account screen reloads it, and the order now shows as paid with no pay
		// button.
		c.restart().resume();
		idle();
		List<String> rows = rows(c.get(), R.id.plv_expense_container);
		assertTrue(rows.get(0), rows.get(0).contains("已支付|") && !rows.get(0).contains("去支付"));
	}

	/** Alipay's answer counts as paid only when it says 9000 and the server has the order paid. */
	@Test
	public void alipayAnswersOtherThanAConfirmedPaymentAreNoSuccess() throws Exception {
		VideoCoursePayAct pay = payScreen("YZ20000002");
		// With no result set first, the payment ends as cancelled.
		pay.findViewById(R.id.pay_button).performClick();
		waitFor(() -> "取消支付".equals(toast()));

		PayTask.setNextResultForTest("9000");
		pay.findViewById(R.id.pay_button).performClick();
		// A 9000 result for an order the server does not have as paid is a failure: the screen
		// stays open and is_pay_course is false (the default of true would catch a missing write).
		waitFor(() -> "支付失败".equals(toast()));
		assertFalse(pay.isFinishing());
		assertFalse(prefs().getBoolean("is_pay_course", true));
		assertTrue(server.requests().toString().contains("/pay/aliPay {\"orderId\":\"YZ20000002\"}"));
	}

	/** A blank or broken answer of the pay server closes the dialog: Alipay's order, its status check, WeChat's order. */
	@Test
	public void failedPayServerAnswersCloseTheDialog() throws Exception {
		VideoCoursePayAct pay = payScreen("YZ20000002");
		// A success answer without its data fails the Alipay order request.
		server.answerOnce("/pay/aliPay", "{\"success\":true}");
		pay.findViewById(R.id.pay_button).performClick();
		idle();
		assertEquals("支付服务器出错", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A blank status answer comes after the Alipay step, so the test waits for the dialog to
		// close rather than checking straight away.
		server.answerOnce("/pay/getPayStatus", "");
		pay.findViewById(R.id.pay_button).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The WeChat option is selected before its blank order answer is set and paid.
		pay.findViewById(R.id.pay_wechatRL).performClick();
		server.answerOnce("/pay/wxPay", "");
		pay.findViewById(R.id.pay_button).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens what WeChat opens after the pay screen's WeChat payment (with the provider's notice if paid). */
	WXPayEntryActivity payByWeChat(VideoCoursePayAct pay, boolean paid) {
		// Selects WeChat and pays; only when paid is true is the order marked paid on the server,
		// before idle() runs the pending work.
		pay.findViewById(R.id.pay_wechatRL).performClick();
		pay.findViewById(R.id.pay_button).performClick();
		if (paid) {
			assertTrue(server.payOrder("YZ20000002"));
		}
		idle();
		Intent answer = started(pay);
		// The pay flow starts WXPayEntryActivity, which is opened with that intent as WeChat would
		// open it.
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXPayEntryActivity wx = open(WXPayEntryActivity.class, answer);
		idle();
		return wx;
	}

	@Test
	public void weChatPaidAnswerMarksTheCoursePaidAndClosesThePayScreen() throws Exception {
		VideoCoursePayAct pay = payScreen("YZ20000002");
		// The next WeChat payment is set to end with result 0.
		WXAPIFactory.setNextPayResultForTest(0);
		WXPayEntryActivity wx = payByWeChat(pay, true);
		assertEquals("支付成功", toast());
		// Success closes both the WeChat answer screen and the pay screen, and is_pay_course is
		// stored as true.
		assertTrue(wx.isFinishing() && pay.isFinishing());
		assertTrue(prefs().getBoolean("is_pay_course", false));
	}

	@Test
	public void weChatFailedOrCancelledLeavesThePayScreenOpen() throws Exception {
		VideoCoursePayAct pay = payScreen("YZ20000002");
		WXAPIFactory.setNextPayResultForTest(-1);
		WXPayEntryActivity wx = payByWeChat(pay, false);
		assertEquals("支付失败", toast());
		assertTrue(wx.isFinishing());

		// The second payment runs with no result set and ends as cancelled. The pay screen stays
		// open and the order's state is still 0.
		wx = payByWeChat(pay, false);
		assertEquals("支付取消", toast());
		assertTrue(wx.isFinishing());
		assertFalse(pay.isFinishing());
		assertEquals(0, order("YZ20000002").get("state").getAsInt());
	}

	@Test
	public void expenseActivityListsTheParentsOrdersAndCancelsOne() throws Exception {
		ExpenseActivity a = open(ExpenseActivity.class, new Intent());
		idle();
		ListView list = list(a, R.id.plv_expense_container);
		// Data rows are the list count minus its header and footer views, so 3 orders.
		assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		List<String> rows = rows(a, R.id.plv_expense_container);
		assertTrue(rows.get(0), rows.get(0).startsWith("李小明|") && rows.get(0).contains("《在线英语口语》|60元/课时|启航英语学校|")
				&& rows.get(0).endsWith("订单总额：|600|取消订单|去支付|"));
		assertTrue(rows.get(1), rows.get(1).endsWith("600|已支付|"));

		click(a, R.id.plv_expense_container, 0, R.id.cancel_orderLL);
		// Confirming without choosing a reason sends the popup's preset one, which the cancelled
		// row then shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.clear_confirmTv).performClick();
		idle();
		assertEquals("订单已取消", toast());
		rows = rows(a, R.id.plv_expense_container);
		assertTrue(rows.get(0), rows.get(0).contains("订单已取消：不想买了|") && rows.get(0).endsWith("600|订单已取消|"));
	}

	/** A success answer without its list shows no orders; the reload after a payment shows the orders again. */
	@Test
	public void expenseActivityShowsTheOrdersOfAReloadAfterNone() throws Exception {
		// A success answer without its list leaves the empty view showing.
		server.answerOnce("/app/shopCourse/getOrdersByPUid", "{\"success\":true}");
		ActivityController<ExpenseActivity> c = Robolectric.buildActivity(ExpenseActivity.class).setup();
		idle();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.empty_data_layout).getVisibility());
		// With is_pay_course set, the pause and resume reload the orders, and this time the normal
		// answer fills the list.
		prefs().edit().putBoolean("is_pay_course", true).commit();
		c.pause().resume();
		idle();
		assertEquals(View.GONE, c.get().findViewById(R.id.empty_data_layout).getVisibility());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.expense_data_layout).getVisibility());
		assertTrue(rows(c.get(), R.id.plv_expense_container).get(0).contains("《在线英语口语》|"));
	}

	/** The older purchase list (root package): a reload whose answer is broken, blank or refused ends and says so. */
	@Test
	public void purchaseRecordsReloadEndsWhenItsAnswerFails() throws Exception {
		com.norratec.yizhijiaoyu.ExpenseActivity a = open(com.norratec.yizhijiaoyu.ExpenseActivity.class, new Intent());
		idle();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.plv_expense_container);
		assertFalse(rows(a, R.id.plv_expense_container).isEmpty());
		server.answerOnce("/AppSvr/ChildPurchRecord", "{\"code\":1}");
		// Each pull goes through the shared pull helper of KidsAppTest with a 350 px drag. Code 1
		// without records gives the connection-error toast and closes the dialog.
		KidsAppTest.pull(pull, 350);
		assertEquals("服务器连接出错", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (String answer : new String[] {"", "{\"code\":0}"}) {
			server.answerOnce("/AppSvr/ChildPurchRecord", answer);
			KidsAppTest.pull(pull, 350);
		}
		// After the blank answer and the code 0 answer, no refreshing label is left in the list.
		assertFalse(texts(pull), texts(pull).contains("正在刷新"));
		// The count is 4 requests: the first load plus the three pulls.
		assertEquals(4, server.requests().stream().filter(r -> r.contains("ChildPurchRecord")).count());
	}

	@Test
	public void expenseActivityHandsTheOrderToThePayScreen() throws Exception {
		ExpenseActivity a = open(ExpenseActivity.class, new Intent());
		idle();
		click(a, R.id.plv_expense_container, 0, R.id.pay_orderBt);
		// The order in the first row reaches the pay screen with its course, number and total.
		VideoCoursePayAct pay = open(VideoCoursePayAct.class, started(a));
		assertEquals("《在线英语口语》|YZ20000002|600|", texts(pay.findViewById(R.id.pay_courseNameTv))
				+ texts(pay.findViewById(R.id.pay_orderNumTv)) + texts(pay.findViewById(R.id.pay_moneyTv)));
	}

	@Test
	public void videoBuyCourseListsTheLiveCourseOrders() throws Exception {
		VideoBuyCourseAct a = open(VideoBuyCourseAct.class, new Intent());
		idle();
		List<String> rows = rows(a, R.id.buy_courseLv);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("李小明  《在线英语口语》|") && rows.get(0).contains("订单号：YZ20000002\n10 课时 × 60 元，共 ￥600|"));
		assertTrue(rows.get(1), rows.get(1).contains("YZ20000001"));
		// The loading dialog is closed once the order list has loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the contest screens that a receipt closes. */
	static Activity[] contestFlow() {
		// The three contest screens are built and set up through controllers so that they exist
		// when a receipt screen closes them.
		return new Activity[] {Robolectric.buildActivity(ContestDetailActivity.class).setup().get(),
				Robolectric.buildActivity(SignUpActivity.class).setup().get(),
				Robolectric.buildActivity(MatchPayAct.class).setup().get()};
	}

	@Test
	public void paySuccessShowsTheReceiptAndClosesTheContestFlow() throws Exception {
		Activity[] flow = contestFlow();
		// The receipt reads its fee, title, item and student from SharedPrefsUtil; a fee of 120
		// shows as "￥120".
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "subItemFee", 120);
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "title", "少儿钢琴比赛");
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "itemName", "独奏组");
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "studentName", "李小明");
		PaySuccessAct a = open(PaySuccessAct.class, new Intent());
		assertEquals("￥120|少儿钢琴比赛|独奏组|李小明|", texts(a.findViewById(R.id.pay_money_tv)) + texts(a.findViewById(R.id.pay_match_tv))
				+ texts(a.findViewById(R.id.pay_matchPro_tv)) + texts(a.findViewById(R.id.pay_student_tv)));
		// The back button finishes the receipt and each of the three contest screens.
		a.findViewById(R.id.back_myMatch_bt).performClick();
		assertTrue(a.isFinishing() && flow[0].isFinishing() && flow[1].isFinishing() && flow[2].isFinishing());
	}

	@Test
	public void payFailBackClosesTheContestFlow() throws Exception {
		Activity[] flow = contestFlow();
		PayFailAct a = open(PayFailAct.class, new Intent());
		assertEquals("付款失败", text(a, R.id.titleText));
		// The back key is sent straight to onKeyDown, and it finishes the fail screen and all
		// three contest screens.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing() && flow[0].isFinishing() && flow[1].isFinishing() && flow[2].isFinishing());
	}
}
