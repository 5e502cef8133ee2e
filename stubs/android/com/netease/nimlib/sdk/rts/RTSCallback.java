// Stand-in for the NetEase IM SDK (not served by any registry): the result of a whiteboard session call.
package com.netease.nimlib.sdk.rts;

public interface RTSCallback<T> {

	void onSuccess(T t);

	void onFailed(int code);

	void onException(Throwable exception);
}
