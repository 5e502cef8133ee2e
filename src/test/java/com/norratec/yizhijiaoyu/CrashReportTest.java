/*
 * Checks that an uncaught exception on a background thread ends in a crash mail and a process
 * exit. A local GreenMail SMTP server's address goes to the app through a system property, and a
 * phone number is stored in preferences. A SecurityManager records the exit and blocks it. After
 * the mail arrives, the old manager is restored and the server stopped, then the exit code,
 * subject, sender, recipients and body are checked.
 */
package com.norratec.yizhijiaoyu;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.norratec.yizhijiaoyu.utils.ServerSetting;

import org.junit.Test;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 崩溃报告：未捕获的异常收集后经 javax.mail 发到本机的邮件服务器（yz.smtp） */
public class CrashReportTest extends AppTest {

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionIsMailed() throws Exception {
		// Port 0 lets the system pick any free port, so the real port is read back from the
		// running server below.
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("noreply@mailer.example", "noreply@mailer.example", "YOUR_SMTP_PASSWORD");
		mail.start();
		System.setProperty(ServerSetting.SMTP, "127.0.0.1:" + mail.getSmtp().getPort());
		// The account line in the mail body is read from this preference. commit() writes it
		// before the crash.
		prefs().edit().putString("userPhone", "13800000001").commit();
		// 崩溃处理最后结束进程：这里只记下退出码
		final List<Integer> exits = new ArrayList<Integer>();
		// The old manager is kept so the finally block can put it back for later tests.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing blocks the exit, so the test JVM keeps running after the handler asks
				// to end the process.
				throw new SecurityException("exit " + status);
			}
		});
		MimeMessage[] got;
		Thread.setDefaultUncaughtExceptionHandler(appCrashHandler);
		try {
			Thread t = new Thread(() -> {
				throw new IllegalStateException("课表为空");
			});
			t.start();
			t.join(10000);
			// Two messages are awaited because the report goes to two recipients and GreenMail
			// keeps a copy for each.
			waitFor(() -> mail.getReceivedMessages().length == 2);
			got = mail.getReceivedMessages();
		} finally {
			System.setSecurityManager(old);
			mail.stop();
		}
		assertEquals(Arrays.asList(1), exits);
		MimeMessage m = got[0];
		assertEquals("Android_parent_crash", m.getSubject());
		assertEquals("AppClient Error", ((InternetAddress) m.getFrom()[0]).getPersonal());
		assertEquals("[crash-report@mailer.example, development@mailer.example]", Arrays.toString(m.getAllRecipients()));
		String body = String.valueOf(m.getContent());
		assertTrue(body, body.contains("发生异常账号：13800000001"));
		// Only the date is compared, so the check does not depend on the exact time the mail was
		// built.
		assertTrue(body, body.contains("发生异常时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertTrue(body, body.contains("java.lang.IllegalStateException: 课表为空"));
	}
}
