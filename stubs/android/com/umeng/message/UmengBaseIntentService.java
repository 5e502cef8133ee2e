// Stand-in for the Umeng push SDK (not served by any registry): the base of an app's push service. Each
// intent it is started with is one arriving message (JSON in the extra "body"), passed to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	protected void onMessage(Context context, Intent intent) {
		android.util.Log.d("UmengBaseIntentService", "message: " + intent.getStringExtra("body"));
	}
}
