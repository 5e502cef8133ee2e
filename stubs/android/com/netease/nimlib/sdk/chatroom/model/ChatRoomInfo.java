// Stand-in for the NetEase IM SDK (not served by any registry): a chat room's details.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {

	private final String creator;

	public ChatRoomInfo(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return creator;
	}
}
