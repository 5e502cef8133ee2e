package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the children and profile tests: rows, dialogs, pictures, pulls. */
public abstract class KidsAppTest extends AppTest {

	/** Logs in the parent with two children and gives its first or second child as the screens pass it. */
	protected static ChildrenInfo firstParentsChild(int index) throws Exception {
		// The index is 0 or 1. It is set on the child because the screens pass it along with the
		// child.
		logIn("13800000001", "abc123");
		ChildrenInfo child = YzConstant.respParentInfoPack.getChildrenInfo().get(index);
		child.setIndex(index);
		return child;
	}

	/** The list's row at the position (after laying the list out). */
	protected static View row(ListView list, int position) {
		// Rows exist as children only after layout, and children are counted from the first
		// visible row.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static void clickRow(ListView list, int position) {
		// The position doubles as the row id.
		list.performItemClick(row(list, position), position, position);
	}

	protected static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	protected static void alertButton(int which) {
		alert().getButton(which).performClick();
		idle();
	}

	protected static void alertItem(int index) {
		shadowOf(alert()).clickOnItem(index);
		idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Types into a MySettingDialog / MySettingNickNameDialog and confirms. */
	protected static void settingDialog(String value) {
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.my_setting_nickname)).setText(value);
		d.findViewById(R.id.my_setting_confirm).performClick();
		idle();
	}

	/** A touch-down, as the gender and birthday rows listen for. */
	protected static void touch(View v) {
		// Time 0 at (1,1), with no up event, so click listeners do not fire; only touch listeners
		// see it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	/** Writes a small picture file. */
	protected static File picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		// 16 px wide, the width waitForPicture checks for.
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Answers the camera or gallery the screen opened: writes a picture where it asked, returns OK. */
	protected static File answerPicture(Activity activity) throws Exception {
		// Takes the pending request. The screen must have put EXTRA_OUTPUT in it, or out is null.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = picture(new File(out.getPath()), 0xff3366cc);
		// No data comes back, so the screen must read the picture from the file it named.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	/** Waits until the image view shows a 16-pixel picture (one this test wrote), as after an upload. */
	protected static void waitForPicture(final ImageView view) throws Exception {
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16);
	}

	/** The file key the last delete request named. */
	protected String lastDeletedKey() {
		String key = null;
		// When several deletes were sent the last one wins; null when there were none. The body is
		// parsed from its first '{'.
		for (String r : server.requests()) {
			if (r.contains("/AppSvr/ResDelete")) {
				key = new JsonParser().parse(r.substring(r.indexOf('{'))).getAsJsonObject().get("fileKey").getAsString();
			}
		}
		return key;
	}

	/** Drags the pull-to-refresh view by dy pixels (down when positive) and lets it go. */
	protected static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts at y 400 and moves to half, then all of dy; with dy 300 the moves reach 550 and
		// 700.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
		idle();
	}

	/** Count of the list's own rows (a pull-to-refresh list adds its indicators around them). */
	protected static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		// Without the unwrap, the pull-to-refresh indicators would add to the count.
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	/** The stand-in's record of the child at the index. */
	protected JsonObject child(int index) {
		return server.data().getAsJsonArray("children").get(index).getAsJsonObject();
	}

	/** Adds n purchase records of the child to the stand-in's data, older than the seeded ones. */
	protected void addPurchases(String student, int n) {
		for (int i = 0; i < n; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("studentUuid", student);
			r.addProperty("courseId", 11);
			r.addProperty("capacity", "一对一");
			r.addProperty("thisHours", 1);
			r.addProperty("totalHours", 1);
			// The long factors keep this from overflowing int: 100 days is 8640000000 ms. With i =
			// 0 the record is 100 days old, with i = 1 it is 101.
			r.addProperty("time", System.currentTimeMillis() - (100L + i) * 86400000L);
			r.addProperty("remark", "补课" + i);
			server.data().getAsJsonArray("purchases").add(r);
		}
	}

	/** Runs the one-field edit screen the host opened for a result, with the value typed, and hands back its answer. */
	protected static void editField(Activity host, String value) {
		// The edit screen's result is copied back to the host by hand.
		Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity edit = open(com.norratec.yizhijiaoyu.activity.MyDatumModifyAct.class, asked);
		((TextView) edit.findViewById(R.id.my_datum_modify_text)).setText(value);
		edit.findViewById(R.id.titleRightButton).performClick();
		idle();
		shadowOf(host).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		idle();
	}


	/** Makes the camera available: storage mounted and the media store present. */
	protected static void camera() {
		// Both are needed: mounted storage and a provider for the media store authority.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	protected static final int OK = DialogInterface.BUTTON_POSITIVE;
	protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
