// Stand-in for the NetEase IM SDK (not served by any registry): the result of entering a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {

	private final String roomId;

	public EnterChatRoomResultData(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}
