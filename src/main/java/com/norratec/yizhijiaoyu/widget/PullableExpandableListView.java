/*
 * ExpandableListView that tells PullToRefreshLayout whether its content sits at the top or the
 * bottom edge. Only then may the frame start a pull in that direction.
 */
package com.norratec.yizhijiaoyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 放在 PullToRefreshLayout 中的 ExpandableListView：告诉外层什么时候可以下拉、上拉。
 */
public class PullableExpandableListView extends ExpandableListView {

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 列表为空或已经滚到最顶上时可以下拉刷新 */
	public boolean canPullDown() {
		// An empty list may be pulled either way.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// The first row must be the adapter's first item with its top not above the list's top
		// edge; a partly scrolled first row blocks the pull.
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/** 列表为空或已经滚到最底下时可以上拉加载 */
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		// Converts the last visible adapter position into a child index, because child indexes
		// start at the first visible position.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		// The last item must be visible with its bottom inside the measured height, so a last row
		// cut off at the bottom blocks the pull.
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight();
	}
}
