package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the children and profile tests: rows, dialogs, pictures, pulls. */
public abstract class KidsAppTest extends AppTest {

	/** Logs in the parent with two children and gives its first or second child as the screens pass it. */
	protected static ChildrenInfo firstParentsChild(int index) throws Exception {
		logIn("13800000001", "abc123");
		ChildrenInfo child = YzConstant.respParentInfoPack.getChildrenInfo().get(index);
		child.setIndex(index);
		return child;
	}

	/** The list's row at the position (after laying the list out). */
	protected static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** The last alert shown, the progress dialogs left out. */
	protected static AlertDialog alert() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof android.app.ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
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
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	/** Writes a small picture file. */
	protected static File picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Answers the camera or gallery the screen opened: writes a picture where it asked, returns OK. */
	protected static File answerPicture(Activity activity) throws Exception {
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = picture(new File(out.getPath()), 0xff3366cc);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	/** Drags the pull-to-refresh view by dy pixels (down when positive) and lets it go. */
	protected static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
		idle();
	}

	protected static final int OK = DialogInterface.BUTTON_POSITIVE;
	protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
