// Stand-in for android.support.multidex.MultiDex (com.android.support:multidex), which the
// registries here do not serve. There is no dex to install on a JVM, so install does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
