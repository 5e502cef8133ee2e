/*
 * Handles each incoming push message: after the base service's own handling, it parses the "body"
 * extra as JSON into a UMessage, records a click for it with UTrack, and opens MsgHuodongActivity.
 * Any failure in parsing, tracking or launching is caught and only logged.
 */
package com.norratec.yizhijiaoyu;

import android.content.Context;
import android.content.Intent;

import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.norratec.yizhijiaoyu.activity.MsgHuodongActivity;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The base service handles the message first. This method adds click tracking and opens the news list.
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(msg);

			Intent huodongIntent = new Intent(context, MsgHuodongActivity.class);
			// A service context has no task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from here.
			huodongIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(huodongIntent);
			Log.d(TAG, "intentService:message=" + message.toString());
			Log.d(TAG, "intentService:custom=" + msg.custom);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

}
