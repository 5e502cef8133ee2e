package com.norratec.yizhijiaoyu.doodle;

/**
 * 白板网络状态监听。Told when the whiteboard session's connection is (re)made.
 */
public interface OnlineStatusObserver {

	/**
	 * TransactionCenter.onNetWorkChange ignores the returned value.
	 */
	boolean onNetWorkChange(boolean isCreator);
}
