// Stand-in for the NetEase IM SDK (not served by any registry): makes camera capturers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoCapturerFactory {

	public static AVChatCameraCapturer createCameraCapturer() {
		return new AVChatCameraCapturer();
	}
}
