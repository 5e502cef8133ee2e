// Stand-in for the NetEase IM SDK (not served by any registry): a change of the chat-room login state
// (the app reads its status; with no IM server none is delivered).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {

	public StatusCode status;
}
