// Stand-in for the NetEase IM SDK (not served by any registry): the body of a chat-room notification,
// whose extension map carries what the sender put in it (the teacher's commands).
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomNotificationAttachment {

	private final Map<String, Object> extension;

	public ChatRoomNotificationAttachment(Map<String, Object> extension) {
		this.extension = extension;
	}

	public Map<String, Object> getExtension() {
		return extension;
	}
}
