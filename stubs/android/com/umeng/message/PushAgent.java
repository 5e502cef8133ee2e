// Stand-in for the Umeng push SDK (not served by any registry): no push service is reached. register makes a
// device token and answers on the main thread; the handlers are kept in memory, and a test hands a
// message to the app's handlers through getMessageHandler()/getNotificationClickHandler().handleMessage.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final TagManager tagManager = new TagManager();
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
	private String deviceToken = "";

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void register(final IUmengRegisterCallback callback) {
		synchronized (this) {
			if (deviceToken.length() == 0) {
				deviceToken = UUID.randomUUID().toString().replace("-", "");
			}
		}
		final String token = deviceToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token);
			}
		});
	}

	/** The device token made by register, or "" before it. */
	public synchronized String getRegistrationId() {
		return deviceToken;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
