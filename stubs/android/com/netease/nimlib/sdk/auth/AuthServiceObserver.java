// Stand-in for the NetEase IM SDK (not served by any registry): login state observers, kept in memory; a test
// delivers a state (e.g. StatusCode.KICKOUT) with deliverStatusForTest.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {

	private final List<Observer<StatusCode>> statusObservers = new ArrayList<Observer<StatusCode>>();

	public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
		statusObservers.remove(observer);
		if (register) {
			statusObservers.add(observer);
		}
	}

	/** Hands the state to every registered observer, on the calling (main) thread. */
	public void deliverStatusForTest(StatusCode code) {
		for (Observer<StatusCode> observer : new ArrayList<Observer<StatusCode>>(statusObservers)) {
			observer.onEvent(code);
		}
	}
}
