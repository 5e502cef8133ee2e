// Stand-in for the Umeng push SDK (not served by any registry): click tracking, kept in memory; dismissals are
// not kept (nothing reads them).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	private static UTrack instance;

	private final List<UMessage> clicked = new ArrayList<UMessage>();

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(UMessage msg) {
		clicked.add(msg);
	}

	public void trackMsgDismissed(UMessage msg) {
	}

	/** The messages tracked as clicked so far (for tests). */
	public synchronized List<UMessage> getClickedForTest() {
		return new ArrayList<UMessage>(clicked);
	}
}
