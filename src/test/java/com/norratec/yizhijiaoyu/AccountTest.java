/*
 * Robolectric tests that drive the account screens through their views. They cover single-screen
 * and four-step password reset, registration, the user agreement from two entry points, and the
 * bind-child prompt. Each test checks dialog or toast text, the Intent each activity starts, saved
 * preferences, and requests to the test server. Clicks that reach the server are followed by
 * idle() before results are checked.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norratec.yizhijiaoyu.activity.BackPassWord1Activity;
import com.norratec.yizhijiaoyu.activity.BackPassWord2Activity;
import com.norratec.yizhijiaoyu.activity.BackPassWord3Activity;
import com.norratec.yizhijiaoyu.activity.BackPassWord4Activity;
import com.norratec.yizhijiaoyu.activity.BackPasswordActivity;
import com.norratec.yizhijiaoyu.activity.BindingChildActivity;
import com.norratec.yizhijiaoyu.activity.LoginActivity;
import com.norratec.yizhijiaoyu.activity.LoginPromptActivity;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.RegisterNewActivity_2;
import com.norratec.yizhijiaoyu.activity.SettingsAboutActivity;
import com.norratec.yizhijiaoyu.activity.UserAgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 找回密码（一屏和四步）、注册、用户协议、登录后的绑定提示 */
public class AccountTest extends AppTest {

	private static final String PHONE = "13800000001";

	@Test
	public void resetPasswordOnOneScreen() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_wangjimima).performClick();
		BackPasswordActivity back = open(BackPasswordActivity.class, started(login));

		type(back, R.id.back_pass_phone, PHONE);
		back.findViewById(R.id.back_linear).performClick();
		idle();
		// After a code is sent, the button is disabled and relabelled until the countdown ends.
		assertEquals("验证码发送成功！", dialog());
		assertFalse(back.findViewById(R.id.back_linear).isClickable());
		assertEquals("再次获取", text(back, R.id.back_code_button));
		// Reads back the code the test server issued for this phone, so the test can enter it.
		String code = server.smsCode(PHONE);
		assertNotNull(code);

		// A code that differs only in its last digit must be rejected, and the screen must stay
		// open.
		type(back, R.id.back_pass_security, wrong(code));
		type(back, R.id.back_newpass, "newpass1");
		type(back, R.id.back_confirm_pass, "newpass1");
		back.findViewById(R.id.finish_button).performClick();
		idle();
		assertEquals("验证码错误", dialog());
		assertFalse(back.isFinishing());

		type(back, R.id.back_pass_security, code);
		back.findViewById(R.id.finish_button).performClick();
		idle();
		assertEquals("密码重置成功", toast());
		assertEquals(LoginActivity.class.getName(), started(back).getComponent().getClassName());
		// A successful reset also stores the new password locally.
		assertEquals("newpass1", prefs().getString("password", ""));
		assertTrue(login.isFinishing());

		// More than a minute of main-looper time lets the resend countdown finish and re-enables
		// the button with its original label.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(back.findViewById(R.id.back_linear).isClickable());
		assertEquals("获取验证码", text(back, R.id.back_code_button));

		// Logging in with the new password must lead to MainActivity.
		assertEquals(MainActivity.class.getName(), logIn(PHONE, "newpass1").getComponent().getClassName());
	}

	@Test
	public void resetPasswordInFourSteps() throws Exception {
		BackPassWord1Activity one = open(BackPassWord1Activity.class, new Intent());
		type(one, R.id.back_password_phone, "13900000009");
		one.findViewById(R.id.back_password_bt).performClick();
		idle();
		// An unregistered number stops at the first step with a toast.
		assertEquals("用户名不存在！", toast());
		type(one, R.id.back_password_phone, PHONE);
		one.findViewById(R.id.back_password_bt).performClick();
		idle();
		BackPassWord2Activity two = open(BackPassWord2Activity.class, started(one));

		String code = server.smsCode(PHONE);
		type(two, R.id.back_passwork_code, wrong(code));
		two.findViewById(R.id.back_password_bt_2).performClick();
		idle();
		assertEquals("验证码不正确！", dialog());
		type(two, R.id.back_passwork_code, code);
		two.findViewById(R.id.back_password_bt_2).performClick();
		idle();
		BackPassWord3Activity three = open(BackPassWord3Activity.class, started(two));

		type(three, R.id.back_passwork_newpass, "newpass2");
		type(three, R.id.back_passwork_confir_newpass, "newpass3");
		three.findViewById(R.id.back_passwrod_bt_3).performClick();
		// A password mismatch is caught on the device, so the dialog appears without idling.
		assertEquals("两次输入的密码不一致！", dialog());
		type(three, R.id.back_passwork_confir_newpass, "newpass2");
		three.findViewById(R.id.back_passwrod_bt_3).performClick();
		idle();

		// Built with a controller so the test can destroy it after checking the cancelled timer.
		ActivityController<BackPassWord4Activity> four = Robolectric.buildActivity(BackPassWord4Activity.class, started(three)).setup();
		four.get().findViewById(R.id.back_password_success).performClick();
		assertEquals(LoginActivity.class.getName(), started(four.get()).getComponent().getClassName());
		// Finishing the flow closes all three earlier steps.
		assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
		// 点了按钮，三秒的计时随之取消：不会再打开登录页
		Thread.sleep(3500);
		idle();
		assertEquals(null, started(four.get()));
		four.destroy();

		assertEquals(MainActivity.class.getName(), logIn(PHONE, "newpass2").getComponent().getClassName());
	}

	/**
	 * With the server stopped, both reset paths must report failure in a dialog and leave their
	 * screens open.
	 */
	@Test
	public void resetWithNoAnswerSaysItFailed() throws Exception {
		BackPasswordActivity back = open(BackPasswordActivity.class, new Intent());
		type(back, R.id.back_pass_phone, PHONE);
		type(back, R.id.back_pass_security, "123456");
		type(back, R.id.back_newpass, "newpass1");
		type(back, R.id.back_confirm_pass, "newpass1");
		BackPassWord3Activity three = open(BackPassWord3Activity.class, new Intent());
		type(three, R.id.back_passwork_newpass, "newpass2");
		type(three, R.id.back_passwork_confir_newpass, "newpass2");
		server.stop();
		back.findViewById(R.id.finish_button).performClick();
		idle();
		assertEquals("密码修改不成功！", dialog());
		three.findViewById(R.id.back_passwrod_bt_3).performClick();
		idle();
		assertEquals("密码修改不成功！", dialog());
		assertFalse(back.isFinishing() || three.isFinishing());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_register_account).performClick();
		RegisterNewActivity_2 reg = open(RegisterNewActivity_2.class, started(login));
		String phone = "13800000009";
		type(reg, R.id.new_register_phone, phone);
		reg.findViewById(R.id.retrieve_linear).performClick();
		idle();
		assertEquals("验证码发送成功，请稍候！", dialog());

		type(reg, R.id.new_register_security, server.smsCode(phone));
		type(reg, R.id.new_register_name, "zhang");
		type(reg, R.id.new_register_pass, "pass123");
		((CheckBox) reg.findViewById(R.id.new_register_checkbox)).setChecked(false);
		reg.findViewById(R.id.register_button_12).performClick();
		assertEquals("请同意用户协议", dialog());
		((CheckBox) reg.findViewById(R.id.new_register_checkbox)).setChecked(true);
		reg.findViewById(R.id.register_button_12).performClick();
		// The Latin name fails the rule of 2 to 5 Chinese characters, so nothing is sent.
		assertEquals("姓名为2-5个汉字", dialog());
		type(reg, R.id.new_register_name, "张小三");
		reg.findViewById(R.id.register_button_12).performClick();
		idle();
		assertEquals("注册成功", toast());
		assertEquals(LoginActivity.class.getName(), started(reg).getComponent().getClassName());
		assertEquals(phone, prefs().getString("userPhone", ""));
		// The request must carry "zxs" as the userPinyin field.
		assertTrue(server.requests().toString().contains("\"userPinyin\":\"zxs\""));

		Intent next = logIn(phone, "pass123");
		// The new account has no bound child, so login leads to BindingChildActivity.
		assertEquals(BindingChildActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void userAgreementOpensFromRegisterAndAbout() throws Exception {
		RegisterNewActivity_2 reg = open(RegisterNewActivity_2.class, new Intent());
		reg.findViewById(R.id.new_register_user_agreement).performClick();
		SettingsAboutActivity about = open(SettingsAboutActivity.class, new Intent());
		about.findViewById(R.id.settings_about_useragreement).performClick();
		// Both entry points must start the same agreement screen, with a title and more than 100
		// characters of text.
		for (Intent i : new Intent[] { started(reg), started(about) }) {
			assertEquals(UserAgreementActivity.class.getName(), i.getComponent().getClassName());
			UserAgreementActivity agreement = open(UserAgreementActivity.class, i);
			assertEquals("用户协议", text(agreement, R.id.titleText));
			assertTrue(text(agreement, R.id.act_text_content).length() > 100);
			agreement.findViewById(R.id.backButton).performClick();
			assertTrue(agreement.isFinishing());
		}
	}

	@Test
	public void bindPromptNowOrLater() throws Exception {
		LoginPromptActivity prompt = open(LoginPromptActivity.class, new Intent());
		prompt.findViewById(R.id.login_pro_bt).performClick();
		assertEquals(BindingChildActivity.class.getName(), started(prompt).getComponent().getClassName());
		// Choosing to bind now stores isBindingC as true.
		assertTrue(prefs().getBoolean("isBindingC", false));

		prompt = open(LoginPromptActivity.class, new Intent());
		prompt.findViewById(R.id.login_pro_cancel_bt).performClick();
		assertEquals(null, started(prompt));
		assertTrue(prompt.isFinishing());
		// The default here is true, so the check passes only if "later" stored false.
		assertFalse(prefs().getBoolean("isBindingC", true));
	}

	/** 一个与给定验证码不同的六位码 */
	private static String wrong(String code) {
		// Adds 1 to the last digit mod 10; for example, "123459" becomes "123450". The code must
		// be at least six characters long, with a digit as its sixth character.
		return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String dialog() {
		// Reads the message of the most recently shown AlertDialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
