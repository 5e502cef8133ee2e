/*
 * Static Android helpers for toasts, dialogs, app version, file size, permission checks and video
 * preview frames, plus a small logging wrapper. Toasts can be shown from any thread, and video
 * URLs go through ServerSetting before they are opened.
 */
package com.norratec.yizhijiaoyu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

/**
 * 常用工具类
 */
public class Utils {

	/**
	 * 显示提示，可在任意线程调用
	 */
	public static void toast(final Context context, final String msg) {
		// Toasts need a Looper, so on the main thread the toast is shown directly; otherwise it is
		// posted to the main looper to run there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 按服务器返回码提示
	 */
	public static void toast(Context context, int code) {
		// Wraps the numeric code in the request-failed message, for example code 500 shows its
		// number inside the parentheses.
		toast(context, "请求失败，错误码：（" + code + "）");
	}

	/**
	 * 权限被拒绝的提示
	 */
	public static void toast(Context context) {
		toast(context, "没有相机或录音权限，请在设置中开启");
	}

	/**
	 * 弹出只有确定按钮的提示框
	 */
	public static void createDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static String getStrings(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 版本号，检查更新时发给服务器
	 */
	public static String getVersion(Context context) {
		try {
			// Flags 0 is enough because only versionName is read.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the package is not found, the result is an empty string rather than null.
			return "";
		}
	}

	/**
	 * 版本名，登录时发给服务器
	 */
	public static String getVersionName(Context context) {
		// Returns the same value as getVersion; both read versionName.
		return getVersion(context);
	}

	/**
	 * 文件大小（字节），不存在时为 0
	 */
	public static int getFileSize(Context context, File file) {
		// A null or missing file reports size 0 instead of throwing.
		if (file == null || !file.exists()) {
			return 0;
		}
		return (int) file.length();
	}

	/**
	 * 是否已授予权限
	 */
	public static boolean getPermissions1(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 视频第一帧作为预览图；取不到时为 null
	 */
	public static BitmapDrawable getPreViewBitmapDrawble(String path) {
		if (StringUtils.isBlank(path)) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Remote paths are rewritten by ServerSetting and opened through the URL-and-headers
			// overload; local paths go straight to the file overload.
			if (path.startsWith("http")) {
				retriever.setDataSource(ServerSetting.url(path), new HashMap<String, String>());
			} else {
				retriever.setDataSource(path);
			}
			// When no frame can be decoded, this returns null, which becomes a null drawable
			// rather than an exception.
			Bitmap bitmap = retriever.getFrameAtTime();
			// Resources.getSystem() sets the drawable's density from system metrics, not from the
			// app's resources.
			return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Release sits in finally so the retriever is freed on success, on a null frame
				// and after an exception alike; a failure while releasing is only logged.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 日志
	 */
	public static class Log {

		/**
		 * Used only by i; d logs under the tag the caller passes.
		 */
		private static final String TAG = "yzjy";

		public static void d(String tag, String msg) {
			// String.valueOf turns a null message into the text "null", so null messages are
			// logged rather than passed on as null.
			android.util.Log.d(tag, String.valueOf(msg));
		}

		public static void i(String msg) {
			android.util.Log.i(TAG, String.valueOf(msg));
		}
	}
}
