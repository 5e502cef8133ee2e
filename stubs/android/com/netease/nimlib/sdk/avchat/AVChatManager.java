// Stand-in for the NetEase IM SDK (not served by any registry): the audio/video engine. No media is sent,
// received or captured; the engine keeps its switches and audio mute states, calls succeed and call back on the
// main thread (joining a room also reports onJoinedChannel(200) and onCallEstablished to the observers), and a
// test makes a member join or leave with userJoinedForTest/userLeaveForTest.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AVChatManager {

	private static final AVChatManager instance = new AVChatManager();

	private final List<AVChatStateObserver> observers = new ArrayList<AVChatStateObserver>();
	private final Set<String> remoteAudioMuted = new HashSet<String>();
	private boolean rtcEnabled;
	private boolean videoEnabled;
	private boolean localAudioMuted;

	public static AVChatManager getInstance() {
		return instance;
	}

	/** The permissions a call needs that the app does not hold. */
	public static List<String> checkPermission(Context context) {
		List<String> missed = new ArrayList<String>();
		for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				missed.add(permission);
			}
		}
		return missed;
	}

	/** Starts a fresh engine: nothing is muted. */
	public void enableRtc() {
		rtcEnabled = true;
		localAudioMuted = false;
		remoteAudioMuted.clear();
	}

	public void disableRtc() {
		rtcEnabled = false;
	}

	public void enableVideo() {
		videoEnabled = true;
	}

	public void disableVideo() {
		videoEnabled = false;
	}

	// With no media, parameters, the camera, the preview and video muting need no work.

	public void setParameter(String key, Object value) {
	}

	public void setupVideoCapturer(AVChatCameraCapturer capturer) {
	}

	public void startVideoPreview() {
	}

	public void stopVideoPreview() {
	}

	public void muteLocalVideo(boolean mute) {
	}

	public void muteRemoteVideo(String account, boolean mute) {
	}

	public void muteLocalAudio(boolean mute) {
		localAudioMuted = mute;
	}

	public boolean isLocalAudioMuted() {
		return localAudioMuted;
	}

	public void muteRemoteAudio(String account, boolean mute) {
		if (mute) {
			remoteAudioMuted.add(account);
		} else {
			remoteAudioMuted.remove(account);
		}
	}

	public boolean isRemoteAudioMuted(String account) {
		return remoteAudioMuted.contains(account);
	}

	/** True when video is on and the renderer can be used. */
	public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
		return rtcEnabled && videoEnabled && render != null;
	}

	public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror,
										  int scalingType) {
		return rtcEnabled && videoEnabled && render != null && !TextUtils.isEmpty(account);
	}

	public void observeAVChatState(AVChatStateObserver observer, boolean register) {
		observers.remove(observer);
		if (register) {
			observers.add(observer);
		}
	}

	public void createRoom(String roomName, String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new AVChatChannelInfo(System.currentTimeMillis()));
			}
		});
	}

	public void joinRoom2(String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new AVChatData());
				for (AVChatStateObserver observer : new ArrayList<AVChatStateObserver>(observers)) {
					observer.onJoinedChannel(200, null, null, 0);
					observer.onCallEstablished();
				}
			}
		});
	}

	public void leaveRoom2(String roomName, final AVChatCallback<Void> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(null);
			}
		});
	}

	/** A member enters the room: the observers hear onUserJoined, on the calling (main) thread. */
	public void userJoinedForTest(String account) {
		for (AVChatStateObserver observer : new ArrayList<AVChatStateObserver>(observers)) {
			observer.onUserJoined(account);
		}
	}

	/** A member leaves the room: the observers hear onUserLeave, on the calling (main) thread. */
	public void userLeaveForTest(String account) {
		for (AVChatStateObserver observer : new ArrayList<AVChatStateObserver>(observers)) {
			observer.onUserLeave(account, 0);
		}
	}
}
