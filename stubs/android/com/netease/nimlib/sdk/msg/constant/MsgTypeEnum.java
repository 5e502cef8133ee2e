// Stand-in for the NetEase IM SDK (not served by any registry): the kind of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
	notification
}
