/*
 * Contract for the non-scrolling list views: after setAdapter or notifyChange, every item's view
 * exists at once, and clicks report the item's position and adapter object.
 */
package com.norratec.yizhijiaoyu.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 不滚动、按适配器一次排出全部子视图的列表（如 CustomGridView）。
 */
public interface ICustomListView {

	void setAdapter(Adapter adapter);

	void setOnItemClickListener(ItemClickListener listener);

	/** 数据变了以后按适配器重新排出子视图 */
	void notifyChange();

	/** 点击某一项的回调，object 是 adapter.getItem(position) */
	interface ItemClickListener {
		/**
		 * parent is the implementing view itself, and view is the item view that was clicked.
		 */
		void onItemClick(ViewGroup parent, View view, int position, Object object);
	}
}
