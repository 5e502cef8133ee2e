/*
 * Boots the app against a freshly started stub server, with the app pointed at it through a system
 * property set before any activity is built, then resolves the package's launcher activity from
 * the manifest and takes it through its full lifecycle. The main looper is idled twenty times with
 * 100 ms sleeps, so that work on other threads can post its results back. The decor view is then
 * laid out at 480 by 800 and drawn into a bitmap saved as a PNG, and its visible texts are
 * printed.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.stub.StubServer;
import com.norratec.yizhijiaoyu.utils.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the stand-in school server and points the app at it (system property
 * {@code yz.server}), launches the manifest's launcher activity under Robolectric, lets it settle,
 * saves a screenshot to target/start.png and prints the texts on screen.
 * Run by the README's start command; left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		System.setProperty(ServerSetting.SERVER, server.baseUrl());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher's class name is turned into a Class so that Robolectric can build it;
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// About two seconds in all: each pass gives background threads real time, then runs
		// whatever they posted to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the 480 x 800 size whatever the views ask for, matching the bitmap
		// so the drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is resolved against the working directory; FileOutputStream throws if the
		// target directory does not exist.
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + cls.getName() + "; screenshot: " + out.getAbsolutePath());
		printTexts(root);
		server.stop();
	}

	/**
	 * Depth-first walk: a view that is not VISIBLE returns at once, so its whole subtree is
	 * skipped. Buttons and EditTexts are TextViews, so they print too when they hold text.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
