// Stand-in for the NetEase IM SDK (not served by any registry): no IM server is reached; calls succeed and call
// back on the main thread, and observers are kept in memory so that a test can deliver events.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	static {
		services.put(AuthService.class, new AuthService());
		services.put(AuthServiceObserver.class, new AuthServiceObserver());
		services.put(ChatRoomService.class, new ChatRoomService());
		services.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver());
	}

	/** The stored login needs no work here: there is no server to sign in to ahead of time. */
	public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
	}

	public static <T> T getService(Class<T> clazz) {
		return clazz.cast(services.get(clazz));
	}
}
