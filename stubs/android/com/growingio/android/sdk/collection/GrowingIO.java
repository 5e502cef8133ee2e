// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk), which no registry serves.
// Starting it and setting custom dimensions record nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

	private static final GrowingIO INSTANCE = new GrowingIO();

	private GrowingIO() {
	}

	public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
		return INSTANCE;
	}

	public static GrowingIO getInstance() {
		return INSTANCE;
	}

	public GrowingIO setCS1(String key, String value) {
		return this;
	}
}
