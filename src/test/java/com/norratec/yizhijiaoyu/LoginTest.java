/*
 * Drives the login screen under Robolectric against the test server. Each test opens
 * LoginActivity, types a phone and password, taps the login button, then checks the screen started
 * next, the toast shown and what was saved in preferences. The private type helper does the open,
 * fill, tap and idle steps. Helpers such as logIn, open, started, toast, prefs and waitFor, and
 * the server field, are inherited from AppTest. Tests that need a special reply edit server.data()
 * or call server.answer(...) before typing, so the reply is in place when the login request runs.
 */
package com.norratec.yizhijiaoyu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norratec.yizhijiaoyu.activity.BindingChildActivity;
import com.norratec.yizhijiaoyu.activity.LoginActivity;
import com.norratec.yizhijiaoyu.activity.LoginPromptAct;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.utils.AuthPreferences;
import com.norratec.yizhijiaoyu.utils.CrashHandler;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

	@Test
	public void rightPasswordOpensTheMainScreen() throws Exception {
		// logIn returns the intent the login screen started. The checks after it show what a
		// successful login leaves behind: the user uuid, the auto-login flag, the parent name, the
		// parsed parent pack with its two children, and the account held by AuthPreferences.
		assertEquals(MainActivity.class.getName(), logIn("13800000001", "abc123").getComponent().getClassName());
		SharedPreferences sp = prefs();
		assertEquals("p-0001", sp.getString("userUuid", ""));
		assertTrue(sp.getBoolean(YzConstant.LOGIN_AUTO, false));
		assertEquals("王芳", sp.getString("parent_name", ""));
		// respParentInfoPack is a static field, so it outlives this test; MessagesTest clears it
		// before each of its own tests.
		assertEquals(2, YzConstant.respParentInfoPack.getChildrenInfo().size());
		assertEquals("yzp0001", AuthPreferences.getUserAccount());
	}

	@Test
	public void appStartShowsTheSavedLoginAndLogsInByItself() throws Exception {
		YzApplication app = (YzApplication) RuntimeEnvironment.getApplication();
		// assertSame compares identity, so the handler recorded for the app must be the
		// CrashHandler singleton itself.
		assertSame(CrashHandler.getInstance(), appCrashHandler);
		assertTrue(ImageLoader.getInstance().isInited());
		// A prefix match on YzApplication's class name also accepts classes declared inside it,
		// such as YzApplication$1. So both push handlers must come from the application class or
		// its nested classes.
		assertTrue(PushAgent.getInstance(app).getMessageHandler().getClass().getName().startsWith(YzApplication.class.getName()));
		assertTrue(PushAgent.getInstance(app).getNotificationClickHandler().getClass().getName().startsWith(YzApplication.class.getName()));
		// The registration id is read only after idle() has run the pending main-looper work.
		idle();
		assertTrue(PushAgent.getInstance(app).getRegistrationId().length() > 0);

		// The phone and password are saved without the auto-login flag, so the fields are filled
		// in but nothing is started.
		prefs().edit().putString("userPhone", "13800000001").putString("password", "abc123").commit();
		LoginActivity login = open(LoginActivity.class, new Intent());
		assertEquals("13800000001", text(login, R.id.login_username));
		assertEquals("abc123", text(login, R.id.login_password));
		assertNull(started(login));

		// With LOGIN_AUTO also set, opening the screen logs in with no tap. The started intent is
		// kept in a one-element array because the lambda can only capture effectively final
		// variables.
		prefs().edit().putBoolean(YzConstant.LOGIN_AUTO, true).commit();
		final LoginActivity auto = open(LoginActivity.class, new Intent());
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(auto)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void eachBadInputShowsItsToastAndSendsNothing() throws Exception {
		// Each case is {phone, password, expected toast}. "abc12" has 5 characters, one below the
		// 6 minimum. The last password has 10 letters, 10 digits and an "x", 21 characters, one
		// above the 20 maximum.
		String[][] cases = { { "", "abc123", "请输入手机号" }, { "12345", "abc123", "手机号不合法" },
				{ "13800000001", "", "请输入密码" }, { "13800000001", "abc12", "密码长度为6-20位" },
				{ "13800000001", "abcdefghij0123456789x", "密码长度为6-20位" } };
		for (String[] c : cases) {
			type(c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], toast());
		}
		// No recorded request may contain "/Login", so each of the five inputs was stopped before
		// anything was sent.
		for (String r : server.requests()) {
			assertTrue(r, !r.contains("/Login"));
		}
	}

	@Test
	public void wrongPasswordAndUnknownPhoneShowTheirOwnMessages() throws Exception {
		// "abc1234" differs from the account's password "abc123". The second phone is one the
		// server has no parent for; each gets its own toast and neither starts a screen.
		LoginActivity login = type("13800000001", "abc1234");
		assertEquals("用户名或密码错误", toast());
		assertNull(started(login));
		login = type("13900000009", "abc123");
		assertEquals("该手机号未注册", toast());
		assertNull(started(login));
	}

	@Test
	public void parentWithoutChildGoesToBinding() throws Exception {
		Intent next = logIn("13800000002", "abc123");
		assertEquals(BindingChildActivity.class.getName(), next.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so a missing extra would fail the check against 2.
		assertEquals(2, next.getIntExtra("activity_state", 0));
	}

	@Test
	public void messageBoxThenHtmlPage() throws Exception {
		// The first parent in the server's data gets a message box and a relative page path, so
		// the login reply carries both.
		JsonObject p = server.data().getAsJsonArray("parents").get(0).getAsJsonObject();
		p.addProperty("messageBox", "本周六停课一次");
		p.addProperty("htmlPage", "/img/cc41_d.html");
		final LoginActivity login = type("13800000001", "abc123");
		// Polls until the latest AlertDialog is showing and carries exactly the configured
		// message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "本周六停课一次".equals(shadowOfDialog().getMessage().toString()));
		// Dismissing with the negative button lets the login continue to LoginPromptAct. That
		// screen receives the page path prefixed with the server's base URL, and the login screen
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent next = started(login);
		assertEquals(LoginPromptAct.class.getName(), next.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/img/cc41_d.html", next.getStringExtra("htmlPage"));
		assertTrue(login.isFinishing());

		// The prompt screen is opened with the intent the login screen built, and its enter button
		// leads on to MainActivity.
		LoginPromptAct prompt = open(LoginPromptAct.class, next);
		prompt.findViewById(R.id.login_prompt_enter).performClick();
		assertEquals(MainActivity.class.getName(), started(prompt).getComponent().getClassName());
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void replyWithoutTheLoginFieldsEndsTheWait() throws Exception {
		// The login reply is replaced by one with code 1 and no other fields. The screen shows its
		// server-error toast, starts nothing, and loading() being false shows its wait indicator
		// was closed.
		server.answer("/AppSvr/Login", "{\"code\":1}");
		LoginActivity login = type("13800000001", "abc123");
		assertEquals("服务器异常", toast());
		assertNull(started(login));
		assertTrue(!loading());
	}

	/**
	 * Reads the Robolectric shadow of the latest AlertDialog so its message text can be checked.
	 * It is called only after a wait has seen such a dialog showing.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOfDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return org.robolectric.Shadows.shadowOf(d);
	}

	/** Types into the login screen and taps 登录; the request, if any, has run on return. */
	private static LoginActivity type(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_denglu).performClick();
		idle();
		return login;
	}
}
