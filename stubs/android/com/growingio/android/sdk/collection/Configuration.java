// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk), which no registry serves:
// the start-up options. They are kept by nobody, since nothing is recorded.
package com.growingio.android.sdk.collection;

public class Configuration {

	public Configuration useID() {
		return this;
	}

	public Configuration trackAllFragments() {
		return this;
	}
}
