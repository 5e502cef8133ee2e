// Stand-in for the NetEase IM SDK (not served by any registry): the camera capturer. Nothing is
// captured; it knows the device's cameras and which one it would use.
package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

public class AVChatCameraCapturer {

	private boolean front = true;

	AVChatCameraCapturer() {
	}

	public static boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	/** Turns to the other camera; returns 0. */
	public int switchCamera() {
		front = !front;
		return 0;
	}
}
