// Stand-in for the NetEase IM SDK (not served by any registry): the result of an audio/video call.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

	void onSuccess(T t);

	void onFailed(int code);

	void onException(Throwable exception);
}
