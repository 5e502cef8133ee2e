// Stand-in for the NetEase IM SDK (not served by any registry): multi-user whiteboard sessions. No server is
// reached: joining succeeds on the main thread and then reports a connect result of 200 on the DATA tunnel;
// sent packets are kept in memory (getSentForTest) and a test delivers a packet from another member to the
// session's data observers with deliverDataForTest.
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RTSManager2 {

	private static final RTSManager2 instance = new RTSManager2();

	private final Set<String> joined = new HashSet<String>();
	private final Map<String, List<RTSChannelStateObserver>> stateObservers =
			new HashMap<String, List<RTSChannelStateObserver>>();
	private final Map<String, List<Observer<RTSTunData>>> dataObservers =
			new HashMap<String, List<Observer<RTSTunData>>>();
	private final List<RTSTunData> sent = new ArrayList<RTSTunData>();
	private long channelId;

	public static RTSManager2 getInstance() {
		return instance;
	}

	public void joinSession(final String sessionName, boolean recordEnable, final RTSCallback<RTSData> callback) {
		joined.add(sessionName);
		final long channel = ++channelId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new RTSData());
				for (RTSChannelStateObserver observer : observers(stateObservers, sessionName)) {
					observer.onConnectResult(sessionName, RTSTunnelType.DATA, channel, 200, null);
				}
			}
		});
	}

	public void leaveSession(String sessionName, final RTSCallback<Void> callback) {
		joined.remove(sessionName);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(null);
				}
			});
		}
	}

	public void observeChannelState(String sessionName, RTSChannelStateObserver observer, boolean register) {
		observe(stateObservers, sessionName, observer, register);
	}

	public void observeReceiveData(String sessionName, Observer<RTSTunData> observer, boolean register) {
		observe(dataObservers, sessionName, observer, register);
	}

	/** Sends a packet in a joined session; false when the session is not joined. */
	public boolean sendData(RTSTunData data) {
		if (!joined.contains(data.getSessionId())) {
			return false;
		}
		sent.add(data);
		return true;
	}

	/** The packets sent so far, oldest first. */
	public List<RTSTunData> getSentForTest() {
		return new ArrayList<RTSTunData>(sent);
	}

	/** Hands a packet (its account is the sender) to its session's data observers, on the calling (main) thread. */
	public void deliverDataForTest(RTSTunData data) {
		for (Observer<RTSTunData> observer : observers(dataObservers, data.getSessionId())) {
			observer.onEvent(data);
		}
	}

	private static <T> void observe(Map<String, List<T>> map, String sessionName, T observer, boolean register) {
		List<T> list = map.get(sessionName);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(sessionName, list);
		}
		list.remove(observer);
		if (register) {
			list.add(observer);
		}
	}

	private static <T> List<T> observers(Map<String, List<T>> map, String sessionName) {
		List<T> list = map.get(sessionName);
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}
}
