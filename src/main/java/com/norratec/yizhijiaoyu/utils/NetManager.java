/*
 * Downloads a file over HTTP into a yzjy folder under YzConstant.SD_PATH, reports byte progress to
 * a ProgressDialog and returns the saved file. The constructor keeps nothing, and
 * getFileFromServer does its network and file I/O on the calling thread.
 */
package com.norratec.yizhijiaoyu.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（如新版本安装包）
 */
public class NetManager {

	public NetManager(Context context) {
	}

	/**
	 * 下载 path 到 SD 卡 yzjy 目录，进度显示在 pd 上；不是 200 时抛出异常
	 */
	public File getFileFromServer(String path, ProgressDialog pd, Context context) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(path)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败：" + conn.getResponseCode());
			}
			// Max is set only when the server sends a length; otherwise the dialog keeps its
			// earlier max while progress still rises.
			if (conn.getContentLength() > 0) {
				pd.setMax(conn.getContentLength());
			}
			// The name comes from the last path segment of the URL as given, not as rewritten by
			// ServerSetting.url. An empty segment, as in a URL ending in a slash, falls back to
			// yzjy.apk, and an existing file of that name is overwritten.
			String name = new URL(path).getPath();
			name = name.substring(name.lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = "yzjy.apk";
			}
			File dir = new File(YzConstant.SD_PATH + "/yzjy/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			out.flush();
			return file;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}
}
