/*
 * Inflates every layout the app declares in its own res folder, using a plain Activity themed with
 * AppTheme. Any layout whose inflation throws fails the test, and the failure names that layout.
 */
package com.norratec.yizhijiaoyu;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Every layout inflates with the app's theme: each view class and resource it names exists. */
	@Test
	public void everyLayoutInflates() throws Exception {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
		activity.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field field : R.layout.class.getFields()) {
			// R.layout also holds layouts merged in from libraries. Only names with an XML file
			// under src/main/res/layout, a path relative to the working directory, are checked.
			if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
				continue; // the support library's own
			}
			try {
				// A parent is passed with attachToRoot false so the root's layout attributes
				// resolve without adding the view to it.
				assertNotNull(inflater.inflate(field.getInt(null), new FrameLayout(activity), false));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + field.getName(), e);
			}
		}
	}
}
