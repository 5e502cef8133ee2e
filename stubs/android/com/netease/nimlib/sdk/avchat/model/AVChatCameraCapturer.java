// Stand-in for the NetEase IM SDK (not served by any registry): the camera capturer. Nothing is
// captured; it knows how many cameras the device has.
package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

public class AVChatCameraCapturer {

	AVChatCameraCapturer() {
	}

	public static boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	/** Nothing is captured, so there is no camera to turn; returns 0. */
	public int switchCamera() {
		return 0;
	}
}
