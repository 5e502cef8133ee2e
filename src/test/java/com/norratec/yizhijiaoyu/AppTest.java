package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.os.Bundle;
import android.net.Uri;
import android.database.MatrixCursor;
import android.database.Cursor;
import android.content.ContentValues;
import android.content.ContentProvider;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.norratec.yizhijiaoyu.activity.LoginActivity;
import com.norratec.yizhijiaoyu.stub.StubServer;
import com.norratec.yizhijiaoyu.utils.CrashHandler;
import com.norratec.yizhijiaoyu.utils.ServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.security.Permission;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in school server for each test, the app pointed at it,
 * AsyncTask work run in place so that idling the main looper finishes a request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		// The app's crash handler mails the report and ends the process: while tests run, a stray
		// exception on a thread left by another test must not end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			// Every other check is allowed, so only exit is affected.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Exit is refused only when CrashHandler is on the stack; other callers still
				// exit.
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().equals(CrashHandler.class.getName())) {
						// The exit call throws instead, which ends the crash handler rather than
						// the JVM.
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
	}

	protected StubServer server;
	/** The app's crash handler (it ends the process), set aside so a stray exception fails one test only. */
	protected Thread.UncaughtExceptionHandler appCrashHandler;

	@Before
	public void startServer() throws Exception {
		// Kept so a test can still call the app's handler; meanwhile stray exceptions are only
		// printed.
		appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
		server = StubServer.start();
		System.setProperty(ServerSetting.SERVER, server.baseUrl());
		// Crash mail goes to a local address, so no report leaves the machine.
		System.setProperty(ServerSetting.SMTP, "127.0.0.1:9");
		// AsyncTask work runs on the calling thread, so one idle finishes a request.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		System.clearProperty(ServerSetting.SERVER);
		server.stop();
	}

	/** Runs what the main looper holds. */
	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; work on other threads gets ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// This is real time, not looper time; idling first lets a condition met by queued work
		// pass without sleeping.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** The text of the last toast, or null. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The last alert shown, the progress dialogs left out. */
	protected static AlertDialog alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first; ProgressDialog extends AlertDialog, hence the explicit exclusion.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** Whether a progress dialog is still showing. */
	protected static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The app's saved login (userUuid, password, ...). */
	protected static SharedPreferences prefs() {
		// The name must match the app's preference file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** The activity the given one started last (and takes it off the list). */
	protected static Intent started(Activity activity) {
		// Each call removes the intent it returns; null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds and starts the screen the intent names, as the system would. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs create, start and resume, as when the screen is shown.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen as a user would; returns the screen it opened next. */
	protected static Intent logIn(String phone, String password) throws Exception {
		final LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		((Button) login.findViewById(R.id.login_denglu)).performClick();
		final Intent[] next = new Intent[1];
		// Login replies may come from another thread, so the looper is idled until the next screen
		// starts.
		waitFor(() -> (next[0] = started(login)) != null);
		return next[0];
	}

	/** The pictures in the device's album (the media store's image table). */
	protected static final List<String> phoneImages = new ArrayList<String>();

	/**
	 * The device's media store: its image table lists phoneImages (no thumbnails); a camera intent with a
	 * file output (the app targets SDK 25) has the file scanned first, answered with the file's own address.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each row is a 1-based id then a path, so the query must ask for exactly two columns,
			// in that order.
			MatrixCursor c = new MatrixCursor(projection);
			// Thumbnail queries get an empty cursor.
			if (!uri.getPath().contains("thumbnails")) {
				for (int i = 0; i < phoneImages.size(); i++) {
					c.addRow(new Object[] { i + 1, phoneImages.get(i) });
				}
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The scan answers with a file URI for the given path.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
