// Stand-in for the NetEase IM SDK (not served by any registry): a data type the app only passes along.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
