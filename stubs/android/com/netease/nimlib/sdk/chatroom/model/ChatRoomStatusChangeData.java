// Stand-in for the NetEase IM SDK (not served by any registry): a change of the chat-room login state.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {

	public final String roomId;
	public final StatusCode status;

	public ChatRoomStatusChangeData(String roomId, StatusCode status) {
		this.roomId = roomId;
		this.status = status;
	}
}
