// Stand-in for the NetEase IM SDK (not served by any registry): entering a chat room always succeeds,
// answering on the main thread. No IM server tells who created the room, so its creator is unknown ("").
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class ChatRoomService {

	public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
		return new AbortableFuture<EnterChatRoomResultData>(
				new EnterChatRoomResultData(data.getRoomId(), new ChatRoomInfo("")));
	}
}
