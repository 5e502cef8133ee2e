// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// registry serves: the text shown by the pull indicators.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown under the indicator text as "最后更新：label". */
	void setLastUpdatedLabel(CharSequence label);
}
