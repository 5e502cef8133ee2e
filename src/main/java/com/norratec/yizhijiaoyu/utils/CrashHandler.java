/*
 * Installs itself as the process-wide uncaught-exception handler. On the first crash it builds a
 * text report (crash time, stored user phone, app version, device brand, model and OS release,
 * plus the stack trace) and mails it on a background thread. It then shows a toast, waits and
 * exits. init must run before any crash, because it supplies the Context and preferences that
 * uncaughtException reads, and a stored flag makes every later crash exit without a report.
 */
package com.norratec.yizhijiaoyu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** 程序的Context对象 */
	private Context mContext;
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
	/** CrashHandler实例 */
	private static CrashHandler sInstance = new CrashHandler();

	/**
	 * Holds the one-shot "parIsSend" flag and stays null until init runs.
	 */
	private SharedPreferences sp;

	private boolean isSend;

	/** 发送异常邮件的线程 */
	private Thread sendThread;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return sInstance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default is read first, because after this call it would return this
		// instance.
		Thread.setDefaultUncaughtExceptionHandler(this);
		mContext = context;
		sp = mContext.getSharedPreferences("par_sendEmail", Context.MODE_PRIVATE);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		isSend = sp.getBoolean("parIsSend", false);
		if (!isSend) {
			collectException(ex);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("parIsSend", true);
			// commit writes synchronously, so the flag is stored before the System.exit below, and
			// this class never sets it back to false.
			edit.commit();
			if (showCrashToast(ex)) {
				// Fixed pause that gives the toast thread time to display before the join and
				// exit.
				SystemClock.sleep(3000);
				// 等邮件发完再结束
				if (sendThread != null) {
					try {
						// Waits for the mail thread to end, whether sending worked or threw, so
						// exiting does not cut the send short.
						sendThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				//结束程序
				System.exit(1);
			}
		} else {
			//结束程序
			System.exit(1);
		}
	}

	/**
	 * 收集程序发生的异常
	 */
	private void collectException(final Throwable ex) {
		try {
			// Dividing milliseconds by 1000 gives the seconds value passed to the formatter.
			String crashTime = DateUtil.formatTimeToDateString(System.currentTimeMillis() / 1000, DateUtil.df2);
			SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String userPhone = sp.getString("userPhone", "");
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			String pinpai = android.os.Build.BRAND;
			String xinghao = android.os.Build.MODEL;
			String androidBB = android.os.Build.VERSION.RELEASE;

			String exMessage = obtainExceptionInfo(ex);

			final String content = "发生异常时间：" + crashTime + "\n发生异常账号：" + userPhone + "\n应用版本："
					+ versionName + "_" + versionCode + "\n手机品牌：" + pinpai + "\n手机型号：" + xinghao + "\nandroid版本："
					+ androidBB + "\n异常信息：" + exMessage;
			// Runs the send off the crashing thread, and the field keeps a reference so
			// uncaughtException can join it; if anything above throws, no mail thread starts.
			sendThread = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						EmailSender eSender = new EmailSender();
						eSender.setProperties("smtp.exmail.qq.com", "25");
						eSender.setMessage("noreply@mailer.example", "AppClient Error", "Android_parent_crash", content);
						String[] mailTo = new String[] { "crash-report@mailer.example", "development@mailer.example" };
						eSender.setReceiver(mailTo);
						eSender.sendEmail("smtp.exmail.qq.com", "noreply@mailer.example", "YOUR_SMTP_PASSWORD");
						System.out.println("邮件发送成功！");

					} catch (MessagingException e) {

						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			});
			sendThread.start();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取系统未捕捉的错误信息
	 */
	private String obtainExceptionInfo(Throwable throwable) {
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		throwable.printStackTrace(mPrintWriter);
		mPrintWriter.close();

		return mStringWriter.toString();
	}

	/**
	 * 显示应用崩溃
	 */
	private boolean showCrashToast(Throwable ex) {
		if (ex == null)
			return false;
		// The toast gets its own thread with a prepared Looper, which Toast requires; Looper.loop
		// does not return, so this thread runs until the process exits.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast toast = Toast.makeText(mContext.getApplicationContext(), "很抱歉,应用出现了异常!", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				Looper.loop();
			}
		}.start();
		// Returns true for any non-null exception, and only on that path does uncaughtException
		// exit after reporting.
		return true;
	}

}
