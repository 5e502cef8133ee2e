// Stand-in for the NetEase IM SDK (not served by any registry): the kind of a call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
	VIDEO
}
