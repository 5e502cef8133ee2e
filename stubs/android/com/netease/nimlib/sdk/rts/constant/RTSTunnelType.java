// Stand-in for the NetEase IM SDK (not served by any registry): the tunnels of a whiteboard session.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
	AUDIO,
	DATA
}
