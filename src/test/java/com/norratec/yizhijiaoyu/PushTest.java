/*
 * Checks that Umeng push messages reach the app's handlers when run under Robolectric. A custom
 * message goes through the PushAgent message handler and must end up in UTrack's list of clicked
 * messages. A notification click with after_open go_custom shows its text as a toast and opens
 * MsgHuodongContentActivity, whose web view loads a news address built from the message's custom
 * field. The same click with go_activity, and no main screen alive, starts LoginActivity. The
 * second test passes the raw message as the "body" extra to MyPushIntentService, which must open
 * MsgHuodongActivity.
 */
package com.norratec.yizhijiaoyu;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.norratec.yizhijiaoyu.activity.LoginActivity;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongContentActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 推送：自定义消息、点通知、推送服务收到的消息 */
public class PushTest extends AppTest {

	/**
	 * A message whose display_type is custom, so it goes to the message handler rather than the
	 * notification click handler.
	 */
	private static final String CUSTOM = "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"课表已更新\"}}";
	/**
	 * The custom field n-0001 is the news id that both the loaded address and the last tracked
	 * message must carry. The after_open value is swapped later to reach the other click branch.
	 */
	private static final String CLICK = "{\"msg_id\":\"m2\",\"display_type\":\"notification\",\"body\":{\"title\":\"机构动态\","
			+ "\"text\":\"暑期钢琴汇报演出\",\"custom\":\"n-0001\",\"after_open\":\"go_custom\"}}";

	@Test
	public void customMessageAndNotificationClickReachTheAppHandlers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent agent = PushAgent.getInstance(app);
		UMessage custom = new UMessage(new JSONObject(CUSTOM));
		agent.getMessageHandler().handleMessage(app, custom);
		idle();
		assertTrue(UTrack.getInstance(app).getClickedForTest().contains(custom));

		agent.getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(CLICK)));
		assertTrue(toast().contains("暑期钢琴汇报演出"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgHuodongContentActivity.class.getName(), next.getComponent().getClassName());
		MsgHuodongContentActivity content = open(MsgHuodongContentActivity.class, next);
		WebView web = (WebView) content.findViewById(R.id.webView1);
		// The page address is the test server's base URL plus /app/orgNew/singleNew/ plus the
		// message's custom value.
		assertEquals(server.baseUrl() + "/app/orgNew/singleNew/n-0001", shadowOf(web).getLastLoadedUrl());

		// 打开 App 的通知：主界面不在时从登录页开始（别的测试留下的主界面不算）
		MainActivity.instance = null;
		agent.getNotificationClickHandler().handleMessage(app,
				new UMessage(new JSONObject(CLICK.replace("go_custom", "go_activity"))));
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushServiceOpensTheNewsList() throws Exception {
		// The service takes the whole message JSON as a string from the "body" extra, not as
		// separate fields.
		Intent push = new Intent().putExtra("body", CLICK);
		Robolectric.buildIntentService(MyPushIntentService.class, push).create().handleIntent();
		Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgHuodongActivity.class.getName(), next.getComponent().getClassName());
		// The newest entry in UTrack's list is the message this service just handled, so its
		// custom id is compared.
		assertEquals("n-0001", UTrack.getInstance(app).getClickedForTest().get(UTrack.getInstance(app).getClickedForTest().size() - 1).custom);
	}
}
