// Stand-in for the Umeng push SDK (not served by any registry): a push message, read from the JSON the push
// service delivers: {"display_type": "notification"|"custom",
// "body": {"title", "text", "custom", "after_open": "go_app"|"go_activity"|"go_custom", "activity"}}.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

	public String display_type;
	public String title;
	public String text;
	public String custom;
	public String after_open;
	public String activity;

	/**
	 * Only these fields are read, unlike the SDK's UMessage, which also reads others such as
	 * msg_id and extra.
	 */
	public UMessage(JSONObject json) throws Exception {
		display_type = json.optString("display_type");
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
		custom = body.optString("custom");
		after_open = body.optString("after_open");
		activity = body.optString("activity");
	}
}
