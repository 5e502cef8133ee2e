/*
 * Covers the child add and edit screens and the parent profile screen, including avatar picking,
 * field edits, giving up, key presses and broken server replies. Each test prepares the first
 * parent and child through `firstParentsChild` or a login. It then drives dialogs and pickers, and
 * checks the outcome in three places: the server fixture's JSON data and stored files, the global
 * `YzConstant.respParentInfoPack`, and the toasts and dialogs shown. Avatar flows go through
 * `newAvatar` or `pickByAddress`, which open the head row's choice dialog, answer the picker and
 * wait until the picture shows. Uploads get new keys, and giving up or failing removes the upload
 * from the server.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norratec.yizhijiaoyu.activity.ModifyBabyInfoActivity;
import com.norratec.yizhijiaoyu.activity.MyAddBabyActivity;
import com.norratec.yizhijiaoyu.activity.MyDatumActivity;
import com.norratec.yizhijiaoyu.activity.MyPhotoActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends KidsAppTest {

	/** Picks a new avatar on a child's screen (item 0 the album, 1 the camera) and waits until it shows. */
	private static File newAvatar(Activity a, int item) throws Exception {
		// The head row opens a choice dialog, and `item` picks the source. The picture returned by
		// `answerPicture` is passed back so callers can compare its bytes with what the server
		// stored.
		a.findViewById(R.id.add_baby_head_Relative).performClick();
		alertItem(item);
		File picture = answerPicture(a);
		waitForPicture((ImageView) a.findViewById(R.id.add_baby_head_icon));
		return picture;
	}

	@Test
	public void addAChildWithAvatarAndDetails() throws Exception {
		firstParentsChild(0);
		MyAddBabyActivity a = open(MyAddBabyActivity.class, new Intent());
		File picture = newAvatar(a, 0);
		a.findViewById(R.id.add_baby_success).performClick();
		// An empty name is rejected first. "李小红" is then rejected as a duplicate because this
		// parent already has a child of that name.
		assertEquals("名字不能为空", toast());
		a.findViewById(R.id.add_baby_name_relative).performClick();
		settingDialog("李小红");
		a.findViewById(R.id.add_baby_success).performClick();
		assertEquals("名字与已有孩子重复", toast());
		a.findViewById(R.id.add_baby_name_relative).performClick();
		settingDialog("王小兵");
		touch(a.findViewById(R.id.add_baby_gender_relative));
		// Gender item 1 is stored as sex 2, as the later assertion shows.
		alertItem(1);
		// DatePicker months count from zero, so `updateDate(2016, 2, 7)` is saved as 2016-03-07.
		touch(a.findViewById(R.id.add_baby_brithday_relative));
		((DatePicker) alert().findViewById(R.id.date_picker)).updateDate(2016, 2, 7);
		alertButton(OK);
		a.findViewById(R.id.add_baby_school_relative).performClick();
		settingDialog("实验小学");
		a.findViewById(R.id.add_baby_personal_relative).performClick();
		settingDialog("爱唱歌");
		a.findViewById(R.id.add_baby_success).performClick();
		idle();
		assertTrue(a.isFinishing());
		JsonArray children = server.data().getAsJsonArray("children");
		JsonObject added = children.get(children.size() - 1).getAsJsonObject();
		// `sex` and `parents` are printed as raw JSON, not through `getAsString`. That is why the
		// parents part appears as an array literal holding the parent id.
		assertEquals("王小兵 2 2016-03-07 实验小学 爱唱歌 [\"p-0001\"]", added.get("name").getAsString() + " "
				+ added.get("sex") + " " + added.get("birthday").getAsString() + " " + added.get("school").getAsString()
				+ " " + added.get("description").getAsString() + " " + added.get("parents"));
		// The uploaded avatar must be byte-for-byte the picture that was picked.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(added.get("iconKey").getAsString()));
		// The cached parent info now lists three children, so the new child was appended to it.
		assertEquals(3, YzConstant.respParentInfoPack.getChildrenInfo().size());
	}

	@Test
	public void addingAChildWithoutParentInfoFinishesAndABrokenReplySaysSo() throws Exception {
		firstParentsChild(0);
		// With no cached parent info the add still succeeds and finishes, and the fixture's child
		// count goes from 4 to 5.
		YzConstant.respParentInfoPack = null;
		MyAddBabyActivity a = open(MyAddBabyActivity.class, new Intent());
		a.findViewById(R.id.add_baby_name_relative).performClick();
		settingDialog("王小兵");
		a.findViewById(R.id.add_baby_success).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertEquals(5, server.data().getAsJsonArray("children").size());
		// `answer` changes every later ChangeChildInfo reply to one carrying only a code. The
		// second add then fails with a toast and must still dismiss its wait dialog.
		server.answer("/AppSvr/ChangeChildInfo", "{\"code\":1}");
		a = open(MyAddBabyActivity.class, new Intent());
		a.findViewById(R.id.add_baby_name_relative).performClick();
		settingDialog("王小兵");
		a.findViewById(R.id.add_baby_success).performClick();
		idle();
		assertEquals("信息添加失败", toast());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void givingUpAnAddedChildDeletesItsUploadedAvatar() throws Exception {
		camera();
		firstParentsChild(0);
		MyAddBabyActivity a = open(MyAddBabyActivity.class, new Intent());
		newAvatar(a, 1);
		a.findViewById(R.id.backButton).performClick();
		alertButton(OK);
		assertTrue(a.isFinishing());
		// The upload key starts with "up_p-0001_", the parent id prefix. Backing out deletes that
		// file from the server, and the child count stays at 4.
		assertTrue(lastDeletedKey().startsWith("up_p-0001_"));
		assertNull(server.file(lastDeletedKey()));
		assertEquals(4, server.data().getAsJsonArray("children").size());
	}

	/** Picks from an album that ignores the output extra: the file is left alone, the picture's address comes back. */
	private static void pickByAddress(Activity a, int color) throws Exception {
		a.findViewById(R.id.add_baby_head_Relative).performClick();
		alertItem(0);
		// The picker request is answered with a data Uri and nothing is written to the requested
		// output. The screen therefore has to load the picture from that address.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		File picked = picture(new File(a.getCacheDir(), "album.png"), color);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForPicture((ImageView) a.findViewById(R.id.add_baby_head_icon));
	}

	@Test
	public void anAlbumThatIgnoresTheOutputGivesThePickedPicture() throws Exception {
		ChildrenInfo child = firstParentsChild(0);
		MyAddBabyActivity a = open(MyAddBabyActivity.class, new Intent());
		pickByAddress(a, 0xff00aa00);
		a.findViewById(R.id.add_baby_name_relative).performClick();
		settingDialog("王小兵");
		a.findViewById(R.id.add_baby_success).performClick();
		idle();
		JsonArray children = server.data().getAsJsonArray("children");
		assertNotNull(server.file(children.get(children.size() - 1).getAsJsonObject().get("iconKey").getAsString()));

		// A red picture is placed at the path built from child 0's old key plus ".jpg". The new
		// green upload must then get a different key and differ from those old bytes.
		byte[] old = Files.readAllBytes(picture(new File(YzConstant.SD_G_PATH + "head_s1.png.jpg"), 0xffcc0000).toPath());
		ModifyBabyInfoActivity m = open(ModifyBabyInfoActivity.class, new Intent().putExtra("childInfo", child));
		pickByAddress(m, 0xff00aa00);
		m.findViewById(R.id.titleRightButton).performClick();
		idle();
		assertNotEquals("head_s1.png", child(0).get("iconKey").getAsString());
		assertFalse(Arrays.equals(old, server.file(child(0).get("iconKey").getAsString())));
	}

	/** Presses and lets go a hardware key. */
	private static void press(Activity a, int keyCode) {
		// Each key sends a down event and then an up event, followed by `idle` so any dialog it
		// opens is shown before the caller checks.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	@Test
	public void backKeyAsksBeforeGivingUpAndOtherKeysDoNot() throws Exception {
		ChildrenInfo child = firstParentsChild(0);
		MyAddBabyActivity a = open(MyAddBabyActivity.class, new Intent());
		newAvatar(a, 0);
		// Counting shown dialogs before the volume key proves that key opens none.
		int shown = ShadowDialog.getShownDialogs().size();
		press(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// Back does not finish at once: it asks first, and confirming deletes the new upload just
		// like the back button does.
		press(a, KeyEvent.KEYCODE_BACK);
		assertFalse(a.isFinishing());
		assertEquals("确定放弃添加？", alertMessage());
		alertButton(OK);
		assertTrue(a.isFinishing());
		assertTrue(lastDeletedKey().startsWith("up_p-0001_"));
		assertNull(server.file(lastDeletedKey()));

		ModifyBabyInfoActivity m = open(ModifyBabyInfoActivity.class, new Intent().putExtra("childInfo", child));
		// The edit screen asks its own cancel question on back.
		press(m, KeyEvent.KEYCODE_BACK);
		assertFalse(m.isFinishing());
		assertEquals("确定取消信息修改？", alertMessage());
		alertButton(OK);
		assertTrue(m.isFinishing());
	}

	@Test
	public void editAChildAvatarAndDetails() throws Exception {
		ChildrenInfo child = firstParentsChild(0);
		ModifyBabyInfoActivity m = open(ModifyBabyInfoActivity.class, new Intent().putExtra("childInfo", child));
		File picture = newAvatar(m, 0);
		m.findViewById(R.id.add_baby_name_relative).performClick();
		editField(m, "李明");
		touch(m.findViewById(R.id.add_baby_gender_relative));
		alertItem(1);
		// The month is zero-based, so `updateDate(2012, 4, 9)` is saved as 2012-05-09.
		touch(m.findViewById(R.id.add_baby_brithday_relative));
		((DatePicker) alert().findViewById(R.id.date_picker)).updateDate(2012, 4, 9);
		alertButton(OK);
		m.findViewById(R.id.add_baby_school_relative).performClick();
		editField(m, "第二小学");
		m.findViewById(R.id.add_baby_personal_relative).performClick();
		editField(m, "喜欢跑步");
		m.findViewById(R.id.titleRightButton).performClick();
		idle();
		assertEquals("信息修改成功", toast());
		assertTrue(m.isFinishing());
		JsonObject saved = child(0);
		assertEquals("李明 2 2012-05-09 第二小学 喜欢跑步", saved.get("name").getAsString() + " " + saved.get("sex") + " "
				+ saved.get("birthday").getAsString() + " " + saved.get("school").getAsString() + " "
				+ saved.get("description").getAsString());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(saved.get("iconKey").getAsString()));
		// Saving a new avatar removes the child's old file "head_s1.png" from the server.
		assertNull(server.file("head_s1.png"));
		// The cached parent info gets the new name too, not just the server.
		assertEquals("李明", YzConstant.respParentInfoPack.getChildrenInfo().get(0).getName());
	}

	@Test
	public void cancellingAnEditDeletesTheUnsavedAvatar() throws Exception {
		ChildrenInfo child = firstParentsChild(0);
		ModifyBabyInfoActivity m = open(ModifyBabyInfoActivity.class, new Intent().putExtra("childInfo", child));
		newAvatar(m, 0);
		m.findViewById(R.id.backButton).performClick();
		alertButton(OK);
		assertTrue(m.isFinishing());
		// Cancelling deletes only the unsaved upload, and the child's old avatar stays on the
		// server.
		assertNotEquals("head_s1.png", lastDeletedKey());
		assertNull(server.file(lastDeletedKey()));
		assertNotNull(server.file("head_s1.png"));
	}

	@Test
	public void parentProfileShowsAndChangesTheAvatar() throws Exception {
		logIn("13800000001", "abc123");
		// With the cache cleared, the screen has to fetch parent info itself before it can show
		// the name, account and children.
		YzConstant.respParentInfoPack = null;
		MyDatumActivity a = open(MyDatumActivity.class, new Intent());
		idle();
		assertEquals("王芳", text(a, R.id.my_datum_nickname));
		assertEquals("13800000001", text(a, R.id.my_datum_account));
		ListView children = (ListView) a.findViewById(R.id.my_datum_baby);
		assertEquals("李小红", text(row(children, 1), R.id.my_datum_baby_name));
		// The avatar is loaded by a separate GET of "/img/head_p1.png", so the test waits for that
		// request.
		waitFor(() -> server.requests().toString().contains("GET /img/head_p1.png"));

		a.findViewById(R.id.my_datum_head_relative).performClick();
		alertItem(0);
		File picture = answerPicture(a);
		waitFor(() -> "头像修改成功".equals(toast()));
		JsonObject parent = server.data().getAsJsonArray("parents").get(0).getAsJsonObject();
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(parent.get("iconKey").getAsString()));
		assertNull(server.file("head_p1.png"));
		// a second change keeps its own new file
		String first = parent.get("iconKey").getAsString();
		ShadowToast.reset();
		a.findViewById(R.id.my_datum_head_relative).performClick();
		alertItem(0);
		answerPicture(a);
		waitFor(() -> "头像修改成功".equals(toast()));
		assertNotEquals(first, parent.get("iconKey").getAsString());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(parent.get("iconKey").getAsString()));
		assertNull(server.file(first));

		// Row 1 is the one showing "李小红", checked above. Clicking it opens the edit screen with
		// that child serialized under "childInfo".
		clickRow(children, 1);
		Intent edit = started(a);
		assertEquals(ModifyBabyInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("李小红", ((ChildrenInfo) edit.getSerializableExtra("childInfo")).getName());
		a.findViewById(R.id.my_datum_add_baby).performClick();
		assertEquals(MyAddBabyActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void parentNameChangesThroughTheEditScreen() throws Exception {
		logIn("13800000001", "abc123");
		MyDatumActivity a = open(MyDatumActivity.class, new Intent());
		a.findViewById(R.id.my_datum_nickname_relative).performClick();
		// A name of a single space counts as empty and is refused.
		editField(a, " ");
		assertEquals("信息不能为空", toast());
		a.findViewById(R.id.my_datum_nickname_relative).performClick();
		editField(a, "王芳芳");
		assertEquals("王芳芳", text(a, R.id.my_datum_nickname));
		assertEquals("王芳芳", server.data().getAsJsonArray("parents").get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("王芳芳", YzConstant.respParentInfoPack.getName());
	}

	@Test
	public void parentChangesAnsweredWithTextFailQuietly() throws Exception {
		logIn("13800000001", "abc123");
		MyDatumActivity a = open(MyDatumActivity.class, new Intent());
		// A plain-text reply is not JSON. The name change shows the raw reply as its error code,
		// while the avatar change shows a generic failure, deletes its upload and leaves the
		// stored key at "head_p1.png".
		server.answer("/AppSvr/ChangeParentInfo", "busy");
		a.findViewById(R.id.my_datum_nickname_relative).performClick();
		editField(a, "王芳芳");
		assertEquals("信息修改失败,\n错误码：busy", toast());
		a.findViewById(R.id.my_datum_head_relative).performClick();
		alertItem(0);
		answerPicture(a);
		waitFor(() -> "头像修改失败,请稍候再试".equals(toast()));
		assertNull(server.file(lastDeletedKey()));
		assertEquals("head_p1.png", server.data().getAsJsonArray("parents").get(0).getAsJsonObject().get("iconKey").getAsString());
	}

	@Test
	public void brokenParentInfoReplyClosesTheWaitAndSaysSo() throws Exception {
		logIn("13800000001", "abc123");
		YzConstant.respParentInfoPack = null;
		// A reply carrying only a code still has to close the wait dialog and show the server
		// error toast.
		server.answer("/AppSvr/ParentInfo", "{\"code\":1}");
		open(MyDatumActivity.class, new Intent());
		idle();
		assertEquals("服务器出错！", toast());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void pickAPictureAndSeeIt() throws Exception {
		MyPhotoActivity a = open(MyPhotoActivity.class, new Intent());
		a.findViewById(R.id.titleImage).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		// a pick that cannot be opened changes nothing
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.png"))));
		assertNull(((ImageView) a.findViewById(R.id.my_photo_img)).getDrawable());
		File picture = picture(new File(a.getCacheDir(), "pick.png"), 0xff00aa00);
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(((ImageView) a.findViewById(R.id.my_photo_img)).getDrawable());
	}
}
