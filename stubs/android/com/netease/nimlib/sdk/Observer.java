// Stand-in for the NetEase IM SDK (not served by any registry): an event observer.
package com.netease.nimlib.sdk;

public interface Observer<T> {

	void onEvent(T t);
}
