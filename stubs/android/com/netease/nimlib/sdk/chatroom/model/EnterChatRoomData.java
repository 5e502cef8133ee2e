// Stand-in for the NetEase IM SDK (not served by any registry): what entering a chat room asks for.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {

	private final String roomId;

	public EnterChatRoomData(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}
