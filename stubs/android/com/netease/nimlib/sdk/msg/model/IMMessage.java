// Stand-in for the NetEase IM SDK (not served by any registry): a message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public interface IMMessage {

	MsgTypeEnum getMsgType();

	Object getAttachment();
}
