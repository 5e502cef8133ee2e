// Stand-in for the NetEase IM SDK (not served by any registry): a request that has succeeded; the callback is
// answered on the main thread unless the request was aborted first.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {

	private final T result;
	private volatile boolean aborted;

	public AbortableFuture(T result) {
		this.result = result;
	}

	public void setCallback(final RequestCallback<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!aborted && callback != null) {
					callback.onSuccess(result);
				}
			}
		});
	}

	public boolean abort() {
		aborted = true;
		return true;
	}
}
