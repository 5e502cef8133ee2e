// Stand-in for the NetEase IM SDK (not served by any registry): the names of the engine's parameters.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {

	public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role";
	public static final String KEY_VIDEO_CAPTURE_ORIENTATION = "video_capture_orientation";
	public static final String KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";
}
