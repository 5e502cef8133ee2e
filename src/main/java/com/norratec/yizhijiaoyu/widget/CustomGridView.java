/*
 * Lays out every adapter item at once as rows of a vertical LinearLayout, so it needs no scrolling
 * of its own. setAdapter stores the adapter and rebuilds; notifyChange must be called again after
 * the data changes. Clicks are forwarded to the ItemClickListener set at that time.
 */
package com.norratec.yizhijiaoyu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 不滚动的网格，可以放在 ScrollView 中：每次 notifyChange 把适配器的全部项一行行排出来。
 * 列数取布局中的 android:numColumns，默认 4。
 */
public class CustomGridView extends LinearLayout implements ICustomListView {

	private final int numColumns;
	private Adapter adapter;
	private ItemClickListener itemClickListener;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.numColumns });
		// Forced to at least 1, so the modulo arithmetic below never divides by zero.
		numColumns = Math.max(a.getInt(0, 4), 1);
		a.recycle();
	}

	/** 唯一的调用者传 false：格子之间本来就不画分隔线 */
	public void setDividerVisiable(boolean visible) {
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		notifyChange();
	}

	@Override
	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void notifyChange() {
		// Every rebuild discards all existing rows; getView is called with a null convertView, so
		// no views are reused.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			// Starts a new horizontal row at each multiple of numColumns; for example, with 4
			// columns, items 0, 4 and 8 open rows.
			if (i % numColumns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final int position = i;
			final View child = adapter.getView(i, null, row);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after the
					// adapter.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(CustomGridView.this, child, position,
								adapter.getItem(position));
					}
				}
			});
			// 和 GridView 一样，列宽由网格平分，高度和边距用子视图自己的
			LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
					? (LayoutParams) child.getLayoutParams()
					: new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 shares each row's width equally among its cells, whatever
			// width the item's own params asked for.
			lp.width = 0;
			lp.weight = 1;
			row.addView(child, lp);
		}
		// 最后一行不满时补空位，保持各列一样宽
		for (int i = count; i % numColumns != 0; i++) {
			row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
		}
	}
}
