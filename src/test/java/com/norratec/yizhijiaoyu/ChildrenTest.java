/*
 * Exercises the child screens against the stub server: binding the children offered to a parent's
 * phone by typing the first character of a name, unbinding through a confirm dialog, the child
 * list whose row leads to a different screen depending on act_ident, the profile with its courses,
 * timetable and paged purchase records, and the messages shown when the server refuses. Each test
 * checks both what the screen shows and the stub's stored data, reading a child record's parents
 * array after the action. A request started by a click completes, and its alert or toast appears,
 * once the main looper is idled.
 */
package com.norratec.yizhijiaoyu;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.yizhijiaoyu.activity.BindingChildActivity;
import com.norratec.yizhijiaoyu.activity.CourseActivity;
import com.norratec.yizhijiaoyu.activity.ExpenseAct;
import com.norratec.yizhijiaoyu.activity.ExpenseRemarkActivity;
import com.norratec.yizhijiaoyu.activity.ImageShowActivity;
import com.norratec.yizhijiaoyu.activity.ModifyBabyInfoActivity;
import com.norratec.yizhijiaoyu.activity.MyBabyDatumActivity;
import com.norratec.yizhijiaoyu.activity.MyChildActivity;
import com.norratec.yizhijiaoyu.activity.TimetableActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.activity.LoginPromptActivity;
import com.norratec.yizhijiaoyu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class ChildrenTest extends KidsAppTest {

	@Test
	public void bindByTheFirstCharacterOfTheRowThenUnbind() throws Exception {
		// logIn returns the intent of the screen the login opened next, and that intent builds
		// BindingChildActivity directly, so the screen gets exactly the extras the login passed.
		BindingChildActivity a = open(BindingChildActivity.class, logIn("13800000002", "abc123"));
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.titleRightButton).getVisibility()); // 完成: on to the main screen
		ListView list = (ListView) a.findViewById(R.id.binding_lsit);
		assertEquals("乐乐", text(row(list, 0), R.id.binding_item_name));
		assertEquals("小雨", text(row(list, 1), R.id.binding_item_name));
		// 钱小雨 with the first character of the other row: refused
		((EditText) row(list, 1).findViewById(R.id.binding_item_edit)).setText("赵");
		// The refused attempt changes nothing stored: after the second attempt only child 3 holds
		// this parent's id.
		a.findViewById(R.id.finishBind).performClick();
		idle();
		assertEquals("孩子名字错误，验证失败", alertMessage());
		((EditText) row(list, 1).findViewById(R.id.binding_item_edit)).setText("钱");
		a.findViewById(R.id.finishBind).performClick();
		idle();
		assertEquals("关联孩子成功", alertMessage());
		// Child 3 in the stub's list gets p-0002, while child 2 stays unbound, so binding one row
		// leaves the other rows alone.
		assertEquals("[\"p-0002\"]", child(3).get("parents").toString());
		assertEquals("[]", child(2).get("parents").toString());
		View bound = row(list, 1);
		// Once bound, the row shows the full name, with two leading spaces, and the bound badge;
		// before binding it showed the name without its first character.
		assertEquals("  钱小雨", text(bound, R.id.binding_item_name));
		assertEquals(View.VISIBLE, bound.findViewById(R.id.tv_binded).getVisibility());

		// On a bound row the organisation field opens the unbind dialog; my_dialog_del confirms
		// it.
		bound.findViewById(R.id.binding_item_orgname).performClick();
		dialog().findViewById(R.id.my_dialog_del).performClick();
		idle();
		assertEquals("解除关联成功", alertMessage());
		alertButton(NO);
		assertEquals("[]", child(3).get("parents").toString());
		// The adapter still counts 2 after the unbind, so the unbound child goes back to being a
		// bindable row instead of being removed.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void bindableChildrenShowBeforeTheBoundOnesArrive() throws Exception {
		Intent next = logIn("13800000002", "abc123");
		List<Runnable> requests = new ArrayList<Runnable>();
		// Each AsyncTask is now captured instead of run, so the test decides the order the answers
		// arrive in; requests.get(0) is the first request the screen issued while it was being set
		// up.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		BindingChildActivity a = open(BindingChildActivity.class, next);
		requests.get(0).run(); // the lookup answers first, the bound children's request is still out
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // and the screen is drawn
		ListView list = (ListView) a.findViewById(R.id.binding_lsit);
		// Two laid-out rows even though the bound-children request never ran, so the list does not
		// wait for both answers.
		assertEquals(2, list.getChildCount());
		assertEquals("小雨", text(list.getChildAt(1), R.id.binding_item_name));
	}

	@Test
	public void finishOpensTheMainScreen() throws Exception {
		logIn("13800000002", "abc123");
		// The login prompt's button starts BindingChildActivity; that screen's title button then
		// starts MainActivity and finishes the binding screen.
		LoginPromptActivity prompt = open(LoginPromptActivity.class, new Intent());
		prompt.findViewById(R.id.login_pro_bt).performClick();
		BindingChildActivity a = open(BindingChildActivity.class, started(prompt));
		idle();
		View finish = a.findViewById(R.id.titleRightButton);
		assertEquals(View.VISIBLE, finish.getVisibility());
		finish.performClick();
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void childRowOpensTheProfileOrThePurchaseRecords() throws Exception {
		firstParentsChild(0);
		// act_ident picks where a row leads: 1 opens MyBabyDatumActivity, 2 opens ExpenseAct; both
		// pass the tapped child as the serializable "child" extra, here s-0102 for row 1.
		MyChildActivity courses = open(MyChildActivity.class, new Intent().putExtra("act_ident", 1));
		idle();
		ListView list = (ListView) courses.findViewById(R.id.my_datum_baby);
		assertEquals("李小红", text(row(list, 1), R.id.my_baby_name));
		clickRow(list, 1);
		Intent next = started(courses);
		assertEquals(MyBabyDatumActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("s-0102", ((ChildrenInfo) next.getSerializableExtra("child")).getUuid());

		MyChildActivity records = open(MyChildActivity.class, new Intent().putExtra("act_ident", 2));
		idle();
		clickRow((ListView) records.findViewById(R.id.my_datum_baby), 1);
		next = started(records);
		assertEquals(ExpenseAct.class.getName(), next.getComponent().getClassName());
		assertEquals("s-0102", ((ChildrenInfo) next.getSerializableExtra("child")).getUuid());
	}

	@Test
	public void longPressUnbindsAfterConfirming() throws Exception {
		firstParentsChild(0);
		MyChildActivity a = open(MyChildActivity.class, new Intent().putExtra("act_ident", 1));
		idle();
		ListView list = (ListView) a.findViewById(R.id.my_datum_baby);
		// The long press is called on the listener directly; the first confirm dialog is cancelled
		// and the stored parents stay as they were, then the second is confirmed.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		dialog().findViewById(R.id.my_dialog_cel).performClick();
		assertEquals("[\"p-0001\"]", child(0).get("parents").toString());
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		dialog().findViewById(R.id.my_dialog_del).performClick();
		idle();
		assertEquals("解除关联成功", alertMessage());
		alertButton(NO);
		assertEquals("[]", child(0).get("parents").toString());
		// Afterwards one row is left and the other child has moved up to row 0.
		assertEquals(1, count(list));
		assertEquals("李小红", text(row(list, 0), R.id.my_baby_name));
	}

	@Test
	public void profileShowsTheChildItsCoursesAndTheTimetable() throws Exception {
		MyBabyDatumActivity a = open(MyBabyDatumActivity.class, new Intent().putExtra("child", firstParentsChild(0)));
		idle();
		assertEquals("李小明", text(a, R.id.baby_datum_name));
		assertEquals("实验小学", text(a, R.id.baby_datum_toschool));
		assertEquals("喜欢弹琴", text(a, R.id.baby_datum_intro));
		assertEquals(View.VISIBLE, a.findViewById(R.id.baby_datum_gender_img).getVisibility());
		ListView summary = (ListView) a.findViewById(R.id.baby_datum_list);
		assertEquals(2, count(summary));
		assertEquals("少儿钢琴", text(row(summary, 0), R.id.baby_course_name));
		// Two lists on the profile: the course summary and the course list with each course's
		// remaining lessons.
		ListView courses = (ListView) a.findViewById(R.id.lv_course);
		assertEquals(2, count(courses));
		assertEquals("剩余课时：14", text(row(courses, 0), R.id.tv_class_remain));
		assertEquals("在线英语口语", text(row(courses, 1), R.id.tv_course));

		a.findViewById(R.id.timetable_relative).performClick();
		idle();
		a.findViewById(R.id.iv_over).performClick();
		// iv_over passes course 1 and iv_no_over course 0; the default of -1 in the next check
		// makes a missing extra fail instead of passing as 0.
		assertEquals(1, started(a).getIntExtra("course", 0));
		a.findViewById(R.id.iv_no_over).performClick();
		Intent timetable = started(a);
		assertEquals(0, timetable.getIntExtra("course", -1));
		TimetableActivity t = open(TimetableActivity.class, timetable);
		idle();
		ListView lessons = ((PullToRefreshListView) t.findViewById(R.id.class_list)).getRefreshableView();
		assertEquals(4, count(lessons));
		assertEquals("少儿钢琴", text(row(lessons, 2), R.id.class_course));
		// Switching to rb_expense reloads the timetable: 4 rows before, 3 after.
		t.findViewById(R.id.rb_expense).performClick();
		idle();
		lessons = ((PullToRefreshListView) t.findViewById(R.id.class_list)).getRefreshableView();
		assertEquals(3, count(lessons));
		assertEquals("在线英语口语", text(row(lessons, 1), R.id.class_course));
	}

	@Test
	public void profilePurchaseRecordsPageAndOpenARecord() throws Exception {
		// 18 extra purchases for s-0101: the first page shows 20 rows, a pull of -300 loads one
		// more for 21, and a pull of 300 refreshes back to the first page of 20.
		addPurchases("s-0101", 18);
		MyBabyDatumActivity a = open(MyBabyDatumActivity.class, new Intent().putExtra("child", firstParentsChild(0)));
		idle();
		a.findViewById(R.id.class_record_relative).performClick();
		idle();
		PullToRefreshListView records = (PullToRefreshListView) a.findViewById(R.id.plv_expense_container);
		ListView list = records.getRefreshableView();
		assertEquals(20, count(list));
		assertEquals("在线英语口语", text(row(list, 1), R.id.expense_tv_class));
		pull(records, -300);
		assertEquals(21, count(list));
		pull(records, 300);
		assertEquals(20, count(list));
		clickRow(list, 2);
		Intent remark = started(a);
		assertEquals(ExpenseRemarkActivity.class.getName(), remark.getComponent().getClassName());
		// The tapped record's remark travels as the "remark" string extra, and the remark screen's
		// record text starts with the course label.
		assertEquals("续费", remark.getStringExtra("remark"));
		assertTrue(text(open(ExpenseRemarkActivity.class, remark), R.id.remark_record).startsWith("课程："));
	}

	@Test
	public void profileAvatarAndEditShowTheNewValues() throws Exception {
		// The controller is kept so the activity can be taken through pause, stop, restart and
		// resume after the edit; that cycle is what brings the new school onto the screen, as the
		// last checks show.
		ActivityController<MyBabyDatumActivity> c = Robolectric.buildActivity(MyBabyDatumActivity.class,
				new Intent().putExtra("child", firstParentsChild(0))).setup();
		MyBabyDatumActivity a = c.get();
		idle();
		a.findViewById(R.id.baby_datum_head).performClick();
		Intent image = started(a);
		// The head picture's address is the stub's base URL plus /img/head_s1.png.
		assertEquals(server.baseUrl() + "/img/head_s1.png", image.getStringExtra("img_show"));
		open(ImageShowActivity.class, image);

		a.findViewById(R.id.baby_datum_rl).performClick();
		ModifyBabyInfoActivity edit = open(ModifyBabyInfoActivity.class, started(a));
		edit.findViewById(R.id.add_baby_school_relative).performClick();
		editField(edit, "第二小学");
		edit.findViewById(R.id.titleRightButton).performClick();
		idle();
		// The success toast appears only after idling, so saving the edit is a request to the
		// stub.
		assertEquals("信息修改成功", toast());
		c.pause().stop().restart().start().resume();
		idle();
		assertEquals("第二小学", text(a, R.id.baby_datum_toschool));
		assertEquals(2, count((ListView) a.findViewById(R.id.baby_datum_list)));
	}

	@Test
	public void olderEnrolledCoursesScreen() throws Exception {
		ChildrenInfo child = firstParentsChild(1);
		// CourseActivity takes the child and its uuid as separate extras; a remaining count of -1
		// is shown as it stands.
		CourseActivity a = open(CourseActivity.class, new Intent().putExtra("child", child).putExtra("uuid", child.getUuid()));
		idle();
		ListView list = (ListView) a.findViewById(R.id.lv_course);
		assertEquals(1, count(list));
		assertEquals("创意美术", text(row(list, 0), R.id.tv_course));
		assertEquals("剩余课时：-1", text(row(list, 0), R.id.tv_class_remain));
		assertEquals("一对多", text(row(list, 0), R.id.tv_course_method));
	}

	@Test
	public void olderPurchaseRecordsScreenPagesAndShowsTheRemark() throws Exception {
		// 8 extra purchases for s-0102: the first page holds 10 rows and a pull of -300 brings it
		// to 12; row 4 opens the remark screen with that record's remark and a record text that
		// begins with the student's name.
		addPurchases("s-0102", 8);
		ChildrenInfo child = firstParentsChild(1);
		com.norratec.yizhijiaoyu.ExpenseActivity a = open(com.norratec.yizhijiaoyu.ExpenseActivity.class,
				new Intent().putExtra("child", child));
		idle();
		PullToRefreshListView records = (PullToRefreshListView) a.findViewById(R.id.plv_expense_container);
		ListView list = records.getRefreshableView();
		assertEquals(10, count(list));
		assertEquals("李小明", text(row(list, 1), R.id.expense_tv_student));
		pull(records, -300);
		assertEquals(12, count(list));
		clickRow(list, 4);
		ExpenseRemarkActivity remark = open(ExpenseRemarkActivity.class, started(a));
		assertEquals("备注：首次报名", text(remark, R.id.remark_text));
		assertTrue(text(remark, R.id.remark_record).startsWith("学员：李小明\n课程："));
	}

	@Test
	public void refusedBindUnbindAndEditSayWhy() throws Exception {
		BindingChildActivity binding = open(BindingChildActivity.class, logIn("13800000002", "abc123"));
		idle();
		// The stub's data is changed after the screen loaded, so the screen still offers a child
		// the server will no longer bind, and the bind fails with error code 2.
		child(2).getAsJsonArray("parents").add("p-0009"); // meanwhile bound elsewhere: no longer bindable here
		child(2).getAsJsonArray("parentPhones").remove(0);
		ListView list = (ListView) binding.findViewById(R.id.binding_lsit);
		((EditText) row(list, 0).findViewById(R.id.binding_item_edit)).setText("赵");
		binding.findViewById(R.id.finishBind).performClick();
		idle();
		assertEquals("关联孩子失败，错误码(2)", alertMessage());

		ChildrenInfo first = firstParentsChild(0);
		ChildrenInfo second = YzConstant.respParentInfoPack.getChildrenInfo().get(1);
		second.setIndex(1);
		MyChildActivity children = open(MyChildActivity.class, new Intent().putExtra("act_ident", 1));
		idle();
		// The unbind is likewise sent for a child the stub already shows as unbound, and fails
		// with code 2.
		child(0).getAsJsonArray("parents").remove(0); // unbound on another phone
		list = (ListView) children.findViewById(R.id.my_datum_baby);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		dialog().findViewById(R.id.my_dialog_del).performClick();
		idle();
		assertEquals("解除关联失败，错误码：（2）", alertMessage());

		ModifyBabyInfoActivity edit = open(ModifyBabyInfoActivity.class, new Intent().putExtra("childInfo", second));
		edit.findViewById(R.id.add_baby_name_relative).performClick();
		editField(edit, first.getName());
		edit.findViewById(R.id.titleRightButton).performClick();
		// The duplicate name is reported without idling the looper, and the stub still holds the
		// second child's old name.
		assertEquals("名字与已有孩子重复", toast());
		assertEquals("李小红", child(1).get("name").getAsString());
	}
}
