// Stand-in for the Umeng push SDK (not served by any registry): click and dismiss tracking, kept in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	private static UTrack instance;

	private final List<UMessage> clicked = new ArrayList<UMessage>();
	private final List<UMessage> dismissed = new ArrayList<UMessage>();

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(UMessage msg) {
		clicked.add(msg);
	}

	public synchronized void trackMsgDismissed(UMessage msg) {
		dismissed.add(msg);
	}

	/** The messages tracked as clicked so far (for tests). */
	public synchronized List<UMessage> getClickedForTest() {
		return new ArrayList<UMessage>(clicked);
	}
}
