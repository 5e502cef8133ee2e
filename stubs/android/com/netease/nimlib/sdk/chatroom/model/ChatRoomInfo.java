// Stand-in for the NetEase IM SDK (not served by any registry): a chat room's details.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {

	private String creator;

	public String getCreator() {
		return creator;
	}
}
