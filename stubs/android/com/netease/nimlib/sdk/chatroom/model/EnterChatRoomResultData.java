// Stand-in for the NetEase IM SDK (not served by any registry): the result of entering a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {

	private final String roomId;
	private final ChatRoomInfo roomInfo;

	public EnterChatRoomResultData(String roomId, ChatRoomInfo roomInfo) {
		this.roomId = roomId;
		this.roomInfo = roomInfo;
	}

	public String getRoomId() {
		return roomId;
	}

	public ChatRoomInfo getRoomInfo() {
		return roomInfo;
	}
}
