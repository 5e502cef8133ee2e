// Stand-in for the NetEase IM SDK (not served by any registry): the events of an audio/video room.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

public interface AVChatStateObserver {

	void onTakeSnapshotResult(String account, boolean success, String file);

	void onConnectionTypeChanged(int netType);

	void onAVRecordingCompletion(String account, String filePath);

	void onAudioRecordingCompletion(String filePath);

	void onLowStorageSpaceWarning(long availableSize);

	void onAudioMixingEvent(int event);

	void onDeviceEvent(int code, String desc);

	void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

	void onUserJoined(String account);

	void onUserLeave(String account, int event);

	void onLeaveChannel();

	void onProtocolIncompatible(int status);

	void onDisconnectServer();

	void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

	void onCallEstablished();

	void onFirstVideoFrameAvailable(String account);

	void onFirstVideoFrameRendered(String account);

	void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

	void onVideoFpsReported(String account, int fps);

	boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

	boolean onAudioFrameFilter(AVChatAudioFrame frame);

	void onAudioDeviceChanged(int device);

	void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

	void onSessionStats(AVChatSessionStats sessionStats);

	void onLiveEvent(int event);
}
