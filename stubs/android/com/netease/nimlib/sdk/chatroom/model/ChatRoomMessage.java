// Stand-in for the NetEase IM SDK (not served by any registry): a chat-room message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage implements IMMessage {

	private final MsgTypeEnum msgType;
	private final Object attachment;

	public ChatRoomMessage(MsgTypeEnum msgType, Object attachment) {
		this.msgType = msgType;
		this.attachment = attachment;
	}

	@Override
	public MsgTypeEnum getMsgType() {
		return msgType;
	}

	@Override
	public Object getAttachment() {
		return attachment;
	}
}
