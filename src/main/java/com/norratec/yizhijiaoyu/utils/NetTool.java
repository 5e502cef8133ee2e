/*
 * Sends the app's HTTP requests to the server and hands back the raw results, mostly as response
 * body strings. getHttpClient lazily builds one shared, thread-safe HttpClient with five-second
 * timeouts. On that first build it calls getSocketFactory, which downloads a trust store file if
 * none is on disk, loads it with a key store from the app assets, and registers the resulting
 * factory for https. get, get1, get2, post, upload and getNetInputStream all use that shared
 * client, while connWeb and postNetInputStream create a default client per call; every request
 * path is resolved through ServerSetting.url and only status 200 counts as success. post picks a
 * request bean by an ident string, fills it from a parameter map and sends it as a UTF-8 JSON
 * body. getByteArray reads a stream into memory and parseJSONObject turns a JSON object of named
 * arrays into entity objects by reflection.
 */
package com.norratec.yizhijiaoyu.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norratec.yizhijiaoyu.entity.FeedbackBoss;
import com.norratec.yizhijiaoyu.entity.GetRoomData;
import com.norratec.yizhijiaoyu.entity.HomeworkTeaAttachment;
import com.norratec.yizhijiaoyu.entity.LoadDevice;
import com.norratec.yizhijiaoyu.entity.PayCourseBase;
import com.norratec.yizhijiaoyu.entity.ReqAlbumPhotosPackBean;
import com.norratec.yizhijiaoyu.entity.ReqBalance;
import com.norratec.yizhijiaoyu.entity.ReqBingChildPack;
import com.norratec.yizhijiaoyu.entity.ReqBookingCourse;
import com.norratec.yizhijiaoyu.entity.ReqBookingDateCourse;
import com.norratec.yizhijiaoyu.entity.ReqCheckPasswordPack;
import com.norratec.yizhijiaoyu.entity.ReqCheckUpdatePack;
import com.norratec.yizhijiaoyu.entity.ReqChildClassRecordBean;
import com.norratec.yizhijiaoyu.entity.ReqChildInfoPack;
import com.norratec.yizhijiaoyu.entity.ReqChildPurchRecordBean;
import com.norratec.yizhijiaoyu.entity.ReqContestChargePack;
import com.norratec.yizhijiaoyu.entity.ReqCourseStatsPackBean;
import com.norratec.yizhijiaoyu.entity.ReqDateRangeCoursesPack;
import com.norratec.yizhijiaoyu.entity.ReqEnrolledCoursesPackBean;
import com.norratec.yizhijiaoyu.entity.ReqFeedbackHomeworkPack;
import com.norratec.yizhijiaoyu.entity.ReqGetHomeworkMessagePack;
import com.norratec.yizhijiaoyu.entity.ReqGetHomeworkPack;
import com.norratec.yizhijiaoyu.entity.ReqGetReviewPack;
import com.norratec.yizhijiaoyu.entity.ReqLeave;
import com.norratec.yizhijiaoyu.entity.ReqLoginPack;
import com.norratec.yizhijiaoyu.entity.ReqMySubjectsPackBean;
import com.norratec.yizhijiaoyu.entity.ReqOrgAlbumsPackBean;
import com.norratec.yizhijiaoyu.entity.ReqRegisterPack;
import com.norratec.yizhijiaoyu.entity.ReqReviewTeacherPack;
import com.norratec.yizhijiaoyu.entity.ReqSignUpContestPack;
import com.norratec.yizhijiaoyu.entity.ReqTeacherAlbumPackBean;
import com.norratec.yizhijiaoyu.entity.ReqUpLoadPack;
import com.norratec.yizhijiaoyu.entity.ReqUserInfoPack;
import com.norratec.yizhijiaoyu.entity.SendBookingCourse;
import com.norratec.yizhijiaoyu.entity.TeacherInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连接网络的工具类
 *
 */
public class NetTool {
	/**
	 * Charset for request bodies, form entities and response decoding in every method that sends a
	 * request except connWeb, which lets the library pick the charset.
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * Shared client built once by getHttpClient and never reset, so whatever https setup it got on
	 * first use lasts for the life of the process; access goes through the synchronized getter.
	 */
	private static HttpClient httpClient;
	/**
	 * Port registered for the https scheme in getHttpClient.
	 */
	private static final Integer HTTPS_PORT = 443;

	/**
	 * Synchronized so that concurrent first callers build exactly one client; later calls just
	 * return the cached instance. Because the instance is never rebuilt, a key store failure on
	 * the first call leaves the platform default https factory in place until the process
	 * restarts.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (null == httpClient) {
			// The application context is what getSocketFactory needs to open the bundled key store
			// from the APK assets.
			Context context = YzApplication.getApplication();
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// With expect-continue off, request bodies are sent right after the headers instead of
			// waiting for an interim 100 response from the server.
			HttpProtocolParams.setUseExpectContinue(params, false);
			// 设置连接超时时长5秒钟
			ConnManagerParams.setTimeout(params, 5000L);
			HttpConnectionParams.setConnectionTimeout(params,
					5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// Plain http uses the default socket factory on the port defined in HttpUrl.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), HttpUrl.HTTP_PORT));
			// getSocketFactory returns null when any keystore step fails; the https scheme then
			// falls back to the platform's default factory.
			SSLSocketFactory sf = getSocketFactory(context);
			// A null result from getSocketFactory means some keystore step failed; the platform's
			// default SSL factory is then registered instead, so https requests still go out, but
			// without the custom stores.
			schReg.register(new Scheme("https", sf != null ? sf : SSLSocketFactory.getSocketFactory(),
					HTTPS_PORT));

			// 使用线程安全的连接管理来创建HttpClient

			ClientConnectionManager conManager = new ThreadSafeClientConnManager(
					params, schReg);

			// The pooled ThreadSafeClientConnManager lets many threads share this client, but each
			// request must give its connection back. That is why the callers abort their request
			// in a finally block or return a stream the caller must close; otherwise later
			// requests wait for a connection and time out.
			httpClient = new DefaultHttpClient(conManager, params);
		}
		return httpClient;
	}

	/**
	 * @方法说明：获取ssl访问对象
	 * @return SSLSocketFactory
	 */
	@SuppressWarnings("deprecation")
	public static SSLSocketFactory getSocketFactory(Context context) {
		// Stays null on any failure; getHttpClient reads null as "use the default https factory".
		SSLSocketFactory sf = null;
		// Type of the bundled client key store only; the trust store below is created with the
		// platform's default key store type instead.
		String KEY_STORE_TYPE_BKS = "bks";
		// The key store password unlocks both the store and its private keys: it is reused in
		// kmf.init and in the SSLSocketFactory constructor. The trust store has a separate
		// password variable.
		String KEY_STORE_PASSWORD = "KEYSTORE_PASSWORD";
		String KEY_STORE_TRUST_PASSWORD = "KEYSTORE_PASSWORD";

		InputStream trustStream = null;
		InputStream inputStream = null;

		try {
			// The trust store lives as a file under the user https directory rather than in the
			// assets, so it can be fetched from the server when it is absent.
			File mFile = new File(YzConstant.USER_HTTPS_BKS
					+ "symantec-ca-bks.bks");
			if (!mFile.exists()) {
				// Runs while getHttpClient holds the class lock, so the first request of the
				// process blocks on this download, bounded by its five-second timeouts. An
				// IOException here lands in the catch below and the method returns null.
				downloadTrustStore(new FileUtils().createFile(YzConstant.USER_HTTPS_FILENAME));
			}
			// Throws FileNotFoundException if the file still does not exist after the download
			// step, which also ends in a null result.
			trustStream = new FileInputStream(mFile);
			// The client key store ships inside the APK assets, so it needs the Context passed in.
			inputStream = context.getAssets().open(
					"yddkt_ca.bks");

			SSLContext sslContext = SSLContext.getInstance("TLS");
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// A wrong password or a truncated or corrupt file makes load throw, which leads to a
			// null factory.
			trustStore.load(trustStream, KEY_STORE_TRUST_PASSWORD.toCharArray());

			KeyStore keyStore = KeyStore
					.getInstance(KEY_STORE_TYPE_BKS);
			keyStore.load(inputStream, KEY_STORE_PASSWORD.toCharArray());

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			KeyManagerFactory kmf = KeyManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// Key managers need the same password to recover the private key entries in the key
			// store.
			kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(),
					new SecureRandom());
			// The Apache factory presents the client certificate from keyStore and checks the
			// server chain against trustStore, so the server's certificate must chain to a
			// certificate in the downloaded store.
			sf = new SSLSocketFactory(keyStore, KEY_STORE_PASSWORD, trustStore);
		} catch (Exception e) {
			// Any exception from the download, file, asset or keystore steps is only logged;
			// callers see nothing but a null return.
			sf = null;
			e.printStackTrace();
		} finally {
			// Either stream may still be null when an earlier step failed, hence the separate null
			// checks. Both are closed on the success path and on the failure path.
			try {
				if (null != trustStream)
					trustStream.close();
				if (null != inputStream)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sf;
	}

	/**
	 * 下载信任证书文件到本地
	 */
	private static void downloadTrustStore(File file) throws IOException {
		// Uses HttpURLConnection directly instead of getHttpClient, because this runs while the
		// shared client is still being built and the class lock is held.
		HttpURLConnection conn = (HttpURLConnection) new URL(
				ServerSetting.url(HttpUrl.DOWNLOAD_BKS + YzConstant.USER_HTTPS_FILENAME)).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		// HttpURLConnection throws an IOException here for error status codes, so a failed fetch
		// never reaches the copy loop.
		InputStream is = conn.getInputStream();
		// Creates the target file or truncates an existing one.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			// Output stream, input stream and connection are released in the finally block even
			// when the copy throws partway.
			fos.close();
			is.close();
			conn.disconnect();
		}
	}

	/**
	 * 从网络上下载文件 --返回文件的输入流
	 */
	public static InputStream getNetInputStream(String path) throws Exception {
		// The path is resolved to a full URL by ServerSetting.url before the GET is built.
		HttpGet hg = new HttpGet(ServerSetting.url(path));
		HttpClient hc = getHttpClient();
		HttpResponse hr = hc.execute(hg);
		// Only an exact 200 is treated as success; any other status, including other 2xx codes,
		// takes the abort path.
		if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity he = hr.getEntity();
			// Returns the live content stream. Its pooled connection stays leased until the caller
			// reads to the end or closes the stream, so callers must close it.
			return he.getContent();
		} else {
			// Nothing is handed out on this path, so the request is aborted to free its connection
			// before the exception is thrown.
			hg.abort();
			throw new Exception("连接网络失败");
		}
	}

	/**
	 * 通过get方式 连接到指定的路径，并且返回一个字符串
	 */
	public static String get(String path, Map<String, Object> params) {
		// Returned unchanged on a non-200 status or any exception, so an empty string does not
		// tell a caller whether the server sent an empty body or the call failed.
		String result = "";
		HttpGet hGet = null;
		try {
			StringBuffer sb = new StringBuffer();

			// Pairs are emitted in the map's iteration order. Values go through
			// StringBuffer.append, so a null value becomes the text "null". Nothing is URL-encoded
			// here, so keys and values must already be safe for a query string.
			if (params != null && !params.isEmpty()) {
				int index = 0;
				int count = params.size();
				Set<String> keys = params.keySet();
				for (String key : keys) {
					sb.append(key).append("=").append(params.get(key));
					if (index < count) {
						sb.append("&");
					}
					index++;
				}
			}

			String paramsStr = "?" + sb.toString();
			// The query text is appended to the path before ServerSetting.url resolves it.
			hGet = new HttpGet(ServerSetting.url(path + paramsStr));
			HttpClient hc = getHttpClient();
			HttpResponse httpResponse = hc.execute(hGet);
			int code = httpResponse.getStatusLine().getStatusCode();// 返回值
			if (code == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// The whole body is read into memory and decoded as UTF-8.
				result = EntityUtils.toString(entity, CHARSET);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally returns the connection to the shared pool on every path,
			// including non-200 responses whose entity was never read.
			if (hGet != null) {
				hGet.abort();
			}
		}
		return result;
	}

	/**
	 * 通过get方式 连接到指定的路径，并且返回一个字符串（带路径的url）
	 */
	public static String get1(String path, String userUuid,
			String begin, String count) {
		// Empty string on a non-200 status or any exception, as in get.
		String result = "";
		HttpGet hGet = null;
		try {
			// Segments are joined with "/" only between userUuid, begin and count, so path must
			// end with its own separator. For example, path "list/" with "u1", "0" and "20"
			// becomes "list/u1/0/20" before ServerSetting.url resolves it.
			hGet = new HttpGet(ServerSetting.url(path + userUuid + "/" + begin + "/"
					+ count));
			HttpClient hc = getHttpClient();
			HttpResponse httpResponse = hc.execute(hGet);
			int code = httpResponse.getStatusLine().getStatusCode();// 返回值
			// Status code and body are echoed to standard output for debugging.
			System.out.println("code----" + code);
			if (code == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// Full body is decoded as UTF-8.
				result = EntityUtils.toString(entity, CHARSET);
				System.out.println("返回：" + result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the pooled connection whether or not the body was read.
			if (hGet != null) {
				hGet.abort();
			}
		}
		return result;
	}

	/**
	 * 通过get方式 连接到指定的路径，并且返回一个字符串（带路径的url）
	 */
	public static String get2(String path, String contestId) {
		// Empty string on a non-200 status or any exception.
		String result = "";
		HttpGet hGet = null;
		try {
			// contestId is appended with no separator, so "contest/" and "7" give "contest/7".
			hGet = new HttpGet(ServerSetting.url(path + contestId));
			HttpClient hc = getHttpClient();
			HttpResponse httpResponse = hc.execute(hGet);
			int code = httpResponse.getStatusLine().getStatusCode();// 返回值
			System.out.println("code----" + code);
			if (code == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, CHARSET);
				System.out.println("返回：" + result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally frees the shared pool's connection on every path.
			if (hGet != null) {
				hGet.abort();
			}
		}
		return result;
	}

	/**
	 * 通过POST方式 连接到指定的路径，并且返回一个字符串
	 */
	@SuppressWarnings("unchecked")
	public static String post(String ident, String path,
			Map<String, Object> params) throws Exception {
		// Stays empty unless the server answers 200. Every exception is caught below, so despite
		// the throws clause, callers get "" rather than an exception when building or sending
		// fails.
		String result = "";
		HttpPost hPost = null;
		try {
			// This empty parameter set is attached to the request further down; because it sets
			// nothing, the charset and timeouts configured on the shared client are the ones in
			// effect.
			HttpParams httpParams = new BasicHttpParams();// 相当于HashMap // ,只是比HashMap高级
			HttpClient hc = getHttpClient();
			hPost = new HttpPost(ServerSetting.url(path));
			// Each ident builds one request bean from params and serializes it with fastjson as
			// the body. The keys and their Java types differ per branch, so callers must match the
			// branch they use. Where clientType is read it is cast to String and parsed, so it
			// must be a digit string such as "2"; an Integer there throws ClassCastException,
			// which is caught, and nothing is sent.
			if (ident.equals("login_ident")) {
				ReqLoginPack loginB = new ReqLoginPack();
				// String.valueOf turns a missing key into the text "null", so absent entries are
				// sent as the literal string "null" rather than left out.
				loginB.setUserPhone(String.valueOf(params.get("userPhone")));
				loginB.setPassword(String.valueOf(params.get("password")));
				int clientType = Integer.parseInt((String) params.get("clientType"));
				loginB.setClientType(clientType);
				loginB.setVersion(String.valueOf(params.get("version")));
				loginB.setModel(String.valueOf(params.get("model")));
				loginB.setOs(String.valueOf(params.get("os")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(loginB),
						CHARSET));
			} else if (ident.equals("register_ident")) {
				ReqRegisterPack register = new ReqRegisterPack();
				int clientType = Integer.parseInt((String) params
						.get("clientType"));
				register.setClientType(clientType);
				register.setUserName(String.valueOf(params.get("userName")));
				register.setUserPhone(String.valueOf(params.get("userPhone")));
				register.setPassword(String.valueOf(params.get("password")));
				register.setUserPinyin(String.valueOf(params.get("userPinyin")));
				register.setSecurityCode(String.valueOf(params.get("check_code")));
				// recommend_code must be a numeric string; an empty or missing code throws
				// NumberFormatException here, and the call returns "" without sending anything.
				register.setRecommendCode(Integer.parseInt((String) params.get("recommend_code")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(register),
						CHARSET));
			} else if (ident.equals("find_code_ident")) {
				// find_code_ident fills only the name and phone of a TeacherInfo bean as its body.
				TeacherInfo teacherInfo = new TeacherInfo();
				teacherInfo.setName(String.valueOf(params.get("userName")));
				teacherInfo.setPhone(String.valueOf(params.get("userPhone")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(teacherInfo),
						CHARSET));
			} else if (ident.equals("back_pass_ident")) {
				// Password recovery is split into three idents that share ReqLoginPack. Step one
				// sends phone and clientType, step two adds check_code, and step three also adds
				// the new password.
				ReqLoginPack backPass = new ReqLoginPack();
				backPass.setUserPhone(String.valueOf(params.get("userPhone")));
				backPass.setClientType(Integer.parseInt((String) params.get("clientType")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(backPass),
						CHARSET));
			} else if (ident.equals("back_pass_ident_2")) {// 第二步找回密码
				ReqLoginPack login_back = new ReqLoginPack();
				login_back.setUserPhone(String.valueOf(params.get("userPhone")));
				login_back.setClientType(Integer.parseInt((String) params.get("clientType")));
				login_back.setSecurityCode(String.valueOf(params.get("check_code")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(login_back),
						CHARSET));
			} else if (ident.equals("back_pass_ident_3")) {// 第三步重置密码
				ReqLoginPack login_back = new ReqLoginPack();
				login_back.setUserPhone(String.valueOf(params.get("userPhone")));
				login_back.setClientType(Integer.parseInt((String) params.get("clientType")));
				login_back.setSecurityCode(String.valueOf(params.get("check_code")));
				login_back.setPassword(String.valueOf(params.get("password")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(login_back),
						CHARSET));
			} else if (ident.equals("student_details_ident")) {
				ReqChildInfoPack childInfoPack = new ReqChildInfoPack();
				childInfoPack.setClientType(Integer.parseInt((String) params
						.get("clientType")));
				childInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));
				childInfoPack.setUuid(String.valueOf(params.get("uuid")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(childInfoPack),
						CHARSET));
			} else if (ident.equals("modify_user_head")) {
				// sizeLimit, like clientType, must be a numeric string because it is parsed rather
				// than cast.
				ReqUpLoadPack upload_head = new ReqUpLoadPack();
				int clientType = Integer.parseInt((String) params
						.get("clientType"));
				upload_head.setClientType(clientType);
				upload_head.setUserUuid(String.valueOf(params.get("userUuid")));
				upload_head.setFileKey(String.valueOf(params.get("fileKey")));
				upload_head.setSizeLimit(Integer.parseInt((String) params.get("sizeLimit")));
				hPost.setEntity(new StringEntity(
						JSON.toJSONString(upload_head), CHARSET));
			} else if (ident.equals("upload_success")) {
				ReqUserInfoPack reqUserInfoPack = new ReqUserInfoPack();
				int clientType = Integer.parseInt((String) params
						.get("clientType"));
				reqUserInfoPack.setClientType(clientType);
				reqUserInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));
				// The uploaded icon key is read from the userIconKey entry and sent as iconKey.
				reqUserInfoPack.setIconKey(String.valueOf(params.get("userIconKey")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(reqUserInfoPack),
						CHARSET));
			} else if (ident.equals("load_user_name")) {
				ReqUserInfoPack reqUserInfoPack = new ReqUserInfoPack();
				int clientType = Integer.parseInt((String) params
						.get("clientType"));
				reqUserInfoPack.setClientType(clientType);
				reqUserInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));
				reqUserInfoPack.setName(String.valueOf(params.get("userName")));
				reqUserInfoPack.setUserPinyin(String.valueOf(params.get("userPinyin")));
				hPost.setEntity(new StringEntity(
						JSON.toJSONString(reqUserInfoPack), CHARSET));

			} else if (ident.equals("del_head_ident")) {
				ReqUserInfoPack reqUserInfoPack = new ReqUserInfoPack();
				int clientType = Integer.parseInt((String) params
						.get("clientType"));
				reqUserInfoPack.setClientType(clientType);
				reqUserInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));
				// del_head_ident reads the same userIconKey entry but sends it in the fileKey
				// field instead of iconKey.
				reqUserInfoPack.setFileKey(String.valueOf(params.get("userIconKey")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(reqUserInfoPack),
						CHARSET));

			} else if (ident.equals("add_student")) {
				ReqChildInfoPack reqChildInfoPack = new ReqChildInfoPack();
				reqChildInfoPack.setClientType(Integer.parseInt((String) params
						.get("clientType")));
				reqChildInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));
				reqChildInfoPack.setUuid(String.valueOf(params.get("uuid")));
				reqChildInfoPack.setName(String.valueOf(params.get("babyName")));
				reqChildInfoPack.setPinyin(String.valueOf(params.get("userPinyin")));
				reqChildInfoPack.setIconKey(String.valueOf(params.get("babyIconKey")));
				reqChildInfoPack.setBirthday(String.valueOf(params.get("babyBirthday")));
				// Sex is mapped from its display text: "男" gives 1, "女" gives 2, and anything else
				// gives 0. A missing entry becomes the text "null", which is not blank but matches
				// neither, so it also yields 0.
				String stu_sex = String.valueOf(params.get("babySex"));
				int sex = 0;
				if (StringUtils.isNotBlank(stu_sex)) {
					if ("男".equals(stu_sex)) {
						sex = 1;
					} else if ("女".equals(stu_sex)) {
						sex = 2;
					}
				}
				reqChildInfoPack.setSex(sex);
				reqChildInfoPack.setSchool(String.valueOf(params.get("babySchool")));
				reqChildInfoPack.setDescription(String.valueOf(params.get("personalDocument")));
				hPost.setEntity(new StringEntity(
						JSON.toJSONString(reqChildInfoPack), CHARSET));
			} else if (ident.equals("find_myteacher")) {
				ReqChildInfoPack reqChildInfoPack = new ReqChildInfoPack();
				reqChildInfoPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				reqChildInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(reqChildInfoPack), CHARSET));
			} else if (ident.equals("message_ident")) {
				// Only the deviceToke value is serialized, so a String value "abc" is sent as the
				// JSON string "\"abc\"" with its quotes.
				hPost.setEntity(new StringEntity(JSON.toJSONString(params.get("deviceToke")), CHARSET));
			} else if (ident.equals("msg_qingjia_tx")) {
				// Sends a fixed literal body and ignores params entirely.
				hPost.setEntity(new StringEntity("cffadbd5-b697-46ca-8d05-1c5f2ee94e", CHARSET));
			}  else if (ident.equals("device_toke_ident")) {
				LoadDevice device_load = new LoadDevice();
				device_load.setUuid(String.valueOf(params.get("userUuid")));
				device_load.setDeviceToken(String.valueOf(params.get("deviceToke")));
				// The device field is always the constant 2, whatever params holds.
				device_load.setDevice(2);
				hPost.setEntity(new StringEntity(JSON.toJSONString(device_load),
						CHARSET));
			} else if (ident.equals("date_range_courses")) {
				ReqDateRangeCoursesPack courPack = new ReqDateRangeCoursesPack();
				courPack.setClientType(Integer.parseInt((String) params
						.get("clientType")));
				courPack.setUserUuid(String.valueOf(params.get("userUuid")));
				courPack.setDateBegin(String.valueOf(params.get("date_begin")));
				courPack.setDateEnd(String.valueOf(params.get("date_end")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(courPack),
						CHARSET));
			} else if (ident.equals("date_courses")) {

				//我的课表
				ReqBookingCourse courPack = new ReqBookingCourse();
				courPack.setClientType(Integer.parseInt((String) params.get("clientType")));//'客户端类型'0：未知1：Ios2：Android',
				courPack.setUserUuid(String.valueOf(params.get("userUuid")));//用户Uuid
				courPack.setDateBegin(String.valueOf(params.get("date_begin")));//起始日期
				courPack.setDateEnd(String.valueOf(params.get("date_end")));//结束日期
				// In this branch isBook must be a Boolean and orgId and course_id must be Integer
				// objects, unlike clientType, which is a String; a wrong type throws
				// ClassCastException and the call returns "".
				courPack.setBook((Boolean) params.get("isBook"));//是否预约
				courPack.setUuid(String.valueOf(params.get("uuid")));//学生Uuid
				courPack.setOrgId((Integer) params.get("orgId"));//机构Id
				courPack.setCourseId((Integer) params.get("course_id"));//课程Id
				hPost.setEntity(new StringEntity(JSON.toJSONString(courPack),CHARSET));
			} else if (ident.equals("date_booking_course")) {

				//按日期查询
				ReqBookingDateCourse courPack = new ReqBookingDateCourse();
				courPack.setClientType(Integer.parseInt((String) params.get("clientType")));//'客户端类型'0：未知1：Ios2：Android',
				courPack.setUserUuid(String.valueOf(params.get("userUuid")));//用户Uuid
				courPack.setDate(String.valueOf(params.get("date_courses")));//日期
				courPack.setUuid(String.valueOf(params.get("uuid")));//学生Uuid
				courPack.setOrgId((Integer) params.get("orgId"));//机构Id
				courPack.setCourseId((Integer) params.get("course_id"));//课程Id
				hPost.setEntity(new StringEntity(JSON.toJSONString(courPack),CHARSET));
			}else if (ident.equals("booking_course")) {

				//预约课程
				SendBookingCourse sendCourse = new SendBookingCourse();
				// These values are cast, not passed through String.valueOf, so a missing key
				// leaves the field null instead of the text "null".
				sendCourse.setLogMsg((String) params.get("msg"));//日志信息
				sendCourse.setScheduleUuid((String) params.get("scheduleId"));//班级Id
				sendCourse.setStudentUuid((String) params.get("uuid"));//学生Uuid
				hPost.setEntity(new StringEntity(JSON.toJSONString(sendCourse),CHARSET));
				System.out.println("发送JSON：：" + JSON.toJSONString(sendCourse).toString());
			} else if (ident.equals("date_courses_ident")) {
				ReqDateRangeCoursesPack dayPack = new ReqDateRangeCoursesPack();
				dayPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				dayPack.setUserUuid(String.valueOf(params.get("userUuid")));
				// Here the date_courses entry is read as text, while attendance_ident below casts
				// the same key to int[]; callers must store the type that their ident expects.
				dayPack.setDate(String.valueOf(params.get("date_courses")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(dayPack), CHARSET));
			} else if (ident.equals("attendance_ident")) {
				ReqDateRangeCoursesPack dayPack = new ReqDateRangeCoursesPack();
				dayPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				dayPack.setUserUuid(String.valueOf(params.get("userUuid")));
				// date_courses must hold an int[] of course ids in this branch.
				dayPack.setCourseIds((int[]) params.get("date_courses"));
				dayPack.setAttendanceType((Integer) params.get("attendance_type"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(dayPack), CHARSET));
			} else if (ident.equals("attendance_notfiy_ident")) {
				ReqDateRangeCoursesPack dayPack = new ReqDateRangeCoursesPack();
				// This branch sends neither clientType nor a user uuid; its attendance_type value
				// goes into opType rather than attendanceType.
				dayPack.setScheduleUuid((String) params.get("scheduleUuid"));
				dayPack.setOpType((Integer) params.get("attendance_type"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(dayPack), CHARSET));
			} else if (ident.equals("leave_ident")) {
				ReqLeave leave = new ReqLeave();
				// course_id is parsed from a String here, whereas date_courses and
				// date_booking_course cast the same key to Integer.
				int id = Integer.parseInt((String) params.get("course_id"));
				leave.setId(id);
				leave.setRemark(String.valueOf(params.get("leave_cause")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(leave), CHARSET));
			} else if (ident.equals("history_home_number_ident")) {
				ReqDateRangeCoursesPack dayPack = new ReqDateRangeCoursesPack();
				dayPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				dayPack.setUserUuid(String.valueOf(params.get("userUuid")));
				dayPack.setUuid(String.valueOf(params.get("uuid")));
				dayPack.setIndexBegin((Integer) params.get("index_begin"));
				dayPack.setIndexCount((Integer) params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(dayPack), CHARSET));
			} else if (ident.equals("find_teacher_courses")) {// 根据老师获取最近课程
				ReqDateRangeCoursesPack couPack = new ReqDateRangeCoursesPack();
				couPack.setClientType(Integer.parseInt((String) params
						.get("clientType")));
				couPack.setUserUuid(String.valueOf(params.get("userUuid")));
				couPack.setUuid(String.valueOf(params.get("teacher_uuid")));
				// org_uuid is cast to Integer here, whereas get_org_albums_ident parses the same
				// key from a String.
				couPack.setOrgid((Integer) params.get("org_uuid"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(couPack),
						CHARSET));

			} else if (ident.equals("downfilepath_ident")) {
				ReqUpLoadPack upload = new ReqUpLoadPack();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				upload.setClientType(clientType);
				upload.setUserUuid(String.valueOf(params.get("userUuid")));
				upload.setFileKey(String.valueOf(params.get("fileKey")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(upload), CHARSET));
			} else if (ident.equals("Child_Class_Record")) {
				ReqChildClassRecordBean classRecordBean = new ReqChildClassRecordBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				classRecordBean.setClientType(clientType);
				classRecordBean.setUserUuid(String.valueOf(params.get("userUuid")));
				classRecordBean.setUuid(String.valueOf(params.get("uuid")));
				// subjectId, index_begin and index_count must be Integer objects; the index pair
				// selects the page of records.
				classRecordBean.setSubjectId((Integer) params.get("subjectId"));
				classRecordBean.setIndexBegin((Integer) params.get("index_begin"));
				classRecordBean.setIndexCount((Integer) params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(classRecordBean), CHARSET));
			} else if (ident.equals("Child_Purch_Record")) {
				ReqChildPurchRecordBean purchRecordBean = new ReqChildPurchRecordBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				purchRecordBean.setClientType(clientType);
				purchRecordBean.setUserUuid(String.valueOf(params.get("userUuid")));
				purchRecordBean.setUuid(String.valueOf(params.get("uuid")));
				purchRecordBean.setIndexBegin((Integer) params.get("index_begin"));
				purchRecordBean.setIndexCount((Integer) params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(purchRecordBean), CHARSET));
			} else if (ident.equals("My_Subjects")) {
				ReqMySubjectsPackBean subjectsPackBean = new ReqMySubjectsPackBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				subjectsPackBean.setClientType(clientType);
				subjectsPackBean.setUserUuid(String.valueOf(params.get("userUuid")));
				subjectsPackBean.setUuid(String.valueOf(params.get("uuid")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(subjectsPackBean), CHARSET));
			} else if (ident.equals("Unfinished_Courses")) {
				ReqCourseStatsPackBean statsPackBean = new ReqCourseStatsPackBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				statsPackBean.setClientType(clientType);
				statsPackBean.setUserUuid(String.valueOf(params.get("userUuid")));
				statsPackBean.setUuid(String.valueOf(params.get("uuid")));
				statsPackBean.setSubjectId((Integer) params.get("subjectId"));
				statsPackBean.setIndexBegin((Integer) params.get("index_begin"));
				statsPackBean.setIndexCount((Integer) params.get("index_count"));
				// isLive must be a Boolean. The Unfinished_Courses and Finished_Courses branches
				// fill the same fields in the same way.
				statsPackBean.setLive((Boolean) params.get("isLive"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(statsPackBean), CHARSET));
			} else if (ident.equals("Finished_Courses")) {
				ReqCourseStatsPackBean statsPackBean = new ReqCourseStatsPackBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				statsPackBean.setClientType(clientType);
				statsPackBean.setUserUuid(String.valueOf(params.get("userUuid")));
				statsPackBean.setUuid(String.valueOf(params.get("uuid")));
				statsPackBean.setSubjectId((Integer) params.get("subjectId"));
				statsPackBean.setIndexBegin((Integer) params.get("index_begin"));
				statsPackBean.setIndexCount((Integer) params.get("index_count"));
				statsPackBean.setLive((Boolean) params.get("isLive"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(statsPackBean), CHARSET));
			} else if (ident.equals("Enrolled_Courses")) {
				ReqEnrolledCoursesPackBean coursesPackBean = new ReqEnrolledCoursesPackBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				coursesPackBean.setClientType(clientType);
				// userUuid is cast here, so a missing key gives null, where the other branches
				// send the text "null".
				coursesPackBean.setUserUuid((String) params.get("userUuid"));
				coursesPackBean.setUuid(String.valueOf(params.get("uuid")));
				coursesPackBean.setIsBook((Boolean) params.get("isBook"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(coursesPackBean), CHARSET));
			} else if (ident.equals("get_org_albums_ident")) {
				ReqEnrolledCoursesPackBean org_albums = new ReqEnrolledCoursesPackBean();
				org_albums.setClientType(Integer.parseInt((String) params.get("clientType")));
				org_albums.setUserUuid(String.valueOf(params.get("userUuid")));
				// org_uuid is parsed from a String here and sent as the orgId.
				org_albums.setOrgId(Integer.parseInt((String) params.get("org_uuid")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(org_albums), CHARSET));
			} else if (ident.equals("Organization_Albums")) {
				ReqOrgAlbumsPackBean orgAlbumsBean = new ReqOrgAlbumsPackBean();
				orgAlbumsBean.setClientType(Integer.parseInt((String) params.get("clientType")));
				// The user uuid field is filled from the teacher_uuid entry, not from userUuid.
				orgAlbumsBean.setUserUuid(String.valueOf(params.get("teacher_uuid")));
				orgAlbumsBean.setOrgId((Integer) params.get("organizationId"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(orgAlbumsBean), CHARSET));
			} else if (ident.equals("get_albums_photo_ident")) {
				ReqEnrolledCoursesPackBean albums_photo = new ReqEnrolledCoursesPackBean();
				albums_photo.setClientType(Integer.parseInt((String) params.get("clientType")));
				albums_photo.setUserUuid(String.valueOf(params.get("userUuid")));
				// The album id is parsed from the org_uuid entry, and the page is fixed to 100
				// photos starting at index 0, whatever params holds.
				albums_photo.setAlbumId(Integer.parseInt((String) params.get("org_uuid")));
				albums_photo.setIndexBegin(0);
				albums_photo.setIndexCount(100);
				hPost.setEntity(new StringEntity(JSON.toJSONString(albums_photo), CHARSET));
			} else if (ident.equals("AlbumPhotos")) {
				ReqAlbumPhotosPackBean albumPhotosBean = new ReqAlbumPhotosPackBean();
				albumPhotosBean.setClientType(Integer.parseInt((String) params.get("clientType")));
				albumPhotosBean.setUserUuid(String.valueOf(params.get("teacher_uuid")));
				albumPhotosBean.setAlbumId((Integer) params.get("Album_Id"));
				albumPhotosBean.setIndexBegin((Integer) params.get("index_begin"));
				albumPhotosBean.setIndexCount((Integer) params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(albumPhotosBean), CHARSET));
			} else if (ident.equals("TeacherAlbum")) {
				ReqTeacherAlbumPackBean teacherAlbumBean=new ReqTeacherAlbumPackBean();
				teacherAlbumBean.setClientType(Integer.parseInt((String) params.get("clientType")));
				teacherAlbumBean.setUserUuid(String.valueOf(params.get("userUuid")));
				teacherAlbumBean.setUuid(String.valueOf(params.get("teacher_uuid")));
				// photoId must be an Integer object, while photoKey is converted with
				// String.valueOf.
				teacherAlbumBean.setPhotoId((Integer)params.get("photoId"));
				teacherAlbumBean.setPhotoKey(String.valueOf(params.get("photoKey")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(teacherAlbumBean), CHARSET));
			}else if (ident.equals("delete_child_ident")) {
				ReqEnrolledCoursesPackBean coursesPackBean = new ReqEnrolledCoursesPackBean();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				coursesPackBean.setClientType(clientType);
				coursesPackBean.setUserUuid(String.valueOf(params.get("userUuid")));
				coursesPackBean.setUuid(String.valueOf(params.get("uuid")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(coursesPackBean), CHARSET));
			} else if (ident.equals("bingding_child_ident")) {
				ReqBingChildPack bingChild  = new ReqBingChildPack();
				bingChild.setClientType(Integer.parseInt((String) params.get("clientType")));
				bingChild.setUserUuid(String.valueOf(params.get("userUuid")));
				// The uuid entry must be a numeric string here, because it is parsed into the
				// integer id field.
				bingChild.setId(Integer.parseInt((String) params.get("uuid")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(bingChild), CHARSET));
			} else if (ident.equals("check_password_ident")) {
				ReqCheckPasswordPack checkPass = new ReqCheckPasswordPack();
				checkPass.setClientType(Integer.parseInt((String) params.get("clientType")));
				checkPass.setUserUuid(String.valueOf(params.get("userUuid")));
				checkPass.setPassword(String.valueOf(params.get("password")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(checkPass), CHARSET));
			}  else if (ident.equals("changePassIdent")) {
				ReqCheckPasswordPack checkPass = new ReqCheckPasswordPack();
				checkPass.setClientType(Integer.parseInt((String) params.get("clientType")));
				// changePassIdent identifies the account by phone number, unlike
				// check_password_ident, which uses the user uuid.
				checkPass.setUserPhone(String.valueOf(params.get("userPhone")));
				checkPass.setPassword(String.valueOf(params.get("password")));
				checkPass.setNewPassword(String.valueOf(params.get("userNewPass")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(checkPass), CHARSET));
			}  else if (ident.equals("change_phone_ident")) {
				ReqCheckPasswordPack changePhone = new ReqCheckPasswordPack();
				changePhone.setClientType(Integer.parseInt((String) params.get("clientType")));
				changePhone.setUserUuid(String.valueOf(params.get("userUuid")));
				// The userPhone entry is sent as the new phone number, together with the security
				// code for the change.
				changePhone.setNewPhone(String.valueOf(params.get("userPhone")));
				changePhone.setSecurityCode(String.valueOf(params.get("check_code")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(changePhone), CHARSET));
			}else if (ident.equals("find_tea_msg_ident")) {

				//获取老师寄语
				ReqGetHomeworkMessagePack getMsg = new ReqGetHomeworkMessagePack();
				getMsg.setClientType(Integer.parseInt((String) params.get("clientType")));//clientType:0：未知1：Ios2：Android画板
				getMsg.setUserUuid(String.valueOf(params.get("userUuid")));//用户Uuid
				// homework_id is parsed from a String in this branch, but set_tea_msg_ident below
				// casts it to Integer.
				getMsg.setHomeworkId(Integer.parseInt((String) params.get("homework_id")));//作业Id
				hPost.setEntity(new StringEntity(JSON.toJSONString(getMsg), CHARSET));
			} else if (ident.equals("set_tea_msg_ident")) {

				//老师寄语
				ReqGetHomeworkMessagePack setMsg = new ReqGetHomeworkMessagePack();
				setMsg.setClientType(Integer.parseInt((String) params.get("clientType")));//clientType:0：未知1：Ios2：Android画板
				setMsg.setUserUuid(String.valueOf(params.get("userUuid")));//用户Uuid
				setMsg.setHomeworkId((Integer) params.get("homework_id"));//作业Id
				setMsg.setMessage(String.valueOf(params.get("message")));//留言
				// Whatever object is stored under studentUuids is turned into text with
				// String.valueOf and sent in the single uuid field.
				setMsg.setUuid(String.valueOf(params.get("studentUuids")));//学生Uuids
				hPost.setEntity(new StringEntity(JSON.toJSONString(setMsg), CHARSET));
			} else if (ident.equals("is_see_work_ident")) {

				//查看作业
				ReqGetHomeworkPack updateTime = new ReqGetHomeworkPack();
				updateTime.setClientType(Integer.parseInt((String) params.get("clientType")));//clientType:0：未知1：Ios2：Android画板
				updateTime.setUserUuid(String.valueOf(params.get("userUuid")));//用户Uuid
				updateTime.setUuid(String.valueOf(params.get("uuid")));//学生Uuids
				// The organisation id is read from the orgnazation key exactly as spelled here,
				// and it must be an Integer.
				updateTime.setOrgId((Integer) params.get("orgnazation"));//机构Id
				updateTime.setHomeworkId((Integer) params.get("homework_id"));//作业Id
				updateTime.setScheduleUuid((String) params.get("scheduleId"));//课次Id
				hPost.setEntity(new StringEntity(JSON.toJSONString(updateTime), CHARSET));
				System.out.println("发送数据："+JSON.toJSONString(updateTime));
			}else if (ident.equals("deviceAdd")) {

				// The cast is unchecked because of generic erasure, so any List passes it;
				// fastjson serializes it as a JSON array, such as [1,2].
				List<Integer> list = (List<Integer>)params.get("deviceToke");
				hPost.setEntity(new StringEntity(JSON.toJSONString(list), CHARSET));
			}else if (ident.equals("find_checkupdate")) {
				ReqCheckUpdatePack reqCheckUpdatePack = new ReqCheckUpdatePack();
				int clientType = Integer.parseInt((String) params.get("clientType"));
				reqCheckUpdatePack.setClientType(clientType);
				// The version to check is read from check_version, not from the version key that
				// the login branch uses.
				reqCheckUpdatePack.setVersion(String.valueOf(params.get("check_version")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(reqCheckUpdatePack), CHARSET));
			}else if (ident.equals("find_contest_ident")) {
				// find_contest_ident and find_mysigncontest_ident build identical bodies; only the
				// path passed by the caller tells them apart.
				ReqDateRangeCoursesPack contestPack = new ReqDateRangeCoursesPack();
				contestPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				contestPack.setUserUuid(String.valueOf(params.get("userUuid")));
				contestPack.setIndexBegin((Integer)params.get("index_begin"));
				contestPack.setIndexCount((Integer)params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(contestPack), CHARSET));
			}else if (ident.equals("find_mysigncontest_ident")) {
				ReqDateRangeCoursesPack contestPack = new ReqDateRangeCoursesPack();
				contestPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				contestPack.setUserUuid(String.valueOf(params.get("userUuid")));
				contestPack.setIndexBegin((Integer)params.get("index_begin"));
				contestPack.setIndexCount((Integer)params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(contestPack), CHARSET));
			}else if (ident.equals("find_getcontest_ident")) {
				ReqDateRangeCoursesPack contestPack = new ReqDateRangeCoursesPack();
				contestPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				contestPack.setUserUuid(String.valueOf(params.get("userUuid")));
				// The contest id key is the shared YzConstant.CONTESTID name, and its value must
				// be an Integer.
				contestPack.setContestId((Integer)params.get(YzConstant.CONTESTID));
				hPost.setEntity(new StringEntity(JSON.toJSONString(contestPack), CHARSET));
			}else if (ident.equals("find_getsignupcontest_ident")) {
				ReqDateRangeCoursesPack contestPack = new ReqDateRangeCoursesPack();
				contestPack.setClientType(Integer.parseInt((String) params.get("clientType")));
				contestPack.setUserUuid(String.valueOf(params.get("userUuid")));
				contestPack.setContestId((Integer)params.get(YzConstant.CONTESTID));
				contestPack.setSubItemId((Integer)params.get("subItemId"));
				contestPack.setOrder_no((Integer)params.get("order_no"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(contestPack), CHARSET));
			}else if (ident.equals("getselfcontest_ident")) {
				// The whole map is serialized as one JSON object with keys and values as stored;
				// for example, {"a":1} is sent for a map holding a=1, with no bean in between.
				hPost.setEntity(new StringEntity(JSON.toJSONString(params), CHARSET));
			}else if (ident.equals("contest_charge_ident")) {
				ReqContestChargePack charge = new ReqContestChargePack();
				charge.setClientType(Integer.parseInt((String) params.get("clientType")));
				charge.setUserUuid(String.valueOf(params.get("userUuid")));
				charge.setOrder_no((Integer)params.get("order_no"));
				charge.setChannel(String.valueOf(params.get("channel")));
				charge.setAmount((Integer)params.get("amount"));
				charge.setSubject(String.valueOf(params.get("subject")));
				charge.setBody(String.valueOf(params.get("body")));
				charge.setDescription(String.valueOf(params.get("description")));
				charge.setTime_expire((Integer)params.get("time_expire"));
				charge.setSubItemId((Integer)params.get("subItemId"));
				// students must be a String[]; amount, order_no, time_expire and subItemId must be
				// Integer objects.
				charge.setStudents((String[])params.get("students"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(charge), CHARSET));
			}else if (ident.equals("signUp_contest_ident")) {
				ReqSignUpContestPack sign = new ReqSignUpContestPack();
				sign.setClientType(Integer.parseInt((String) params.get("clientType")));
				sign.setUserUuid(String.valueOf(params.get("userUuid")));
				sign.setContestId((Integer)params.get(YzConstant.CONTESTID));
				sign.setSubItemId((Integer)params.get("subItemId"));
				// studentsDatas is passed through as a raw List, and fastjson serializes whatever
				// elements it holds.
				sign.setStudentsDatas((List)params.get("studentsDatas"));
				sign.setTeacherUuid(StringUtils.setStringFromt((String)params.get("teacherUuid")));
				sign.setTeacherName(StringUtils.setStringFromt((String)params.get("teacherName")));
				sign.setTeacherPhone(StringUtils.setStringFromt((String)params.get("teacherPhone")));
				sign.setOrgId((Integer)params.get("orgId"));
				sign.setOrgName(String.valueOf(params.get("orgName")));
				sign.setSignUp((Integer)params.get("signUp"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(sign), CHARSET));
				
			}else if (ident.equals("find_feedbackdate")) {
				 // find_feedbackdate reuses the contest sign-up bean, filling only orgId and the
				 // feedback content.
				 ReqSignUpContestPack sign = new ReqSignUpContestPack();
				sign.setClientType(Integer.parseInt((String) params.get("clientType")));
				sign.setUserUuid(String.valueOf(params.get("userUuid")));
				sign.setOrgId((Integer)params.get("orgId"));
				sign.setContent(String.valueOf(params.get("content")));
				hPost.setEntity(new StringEntity(JSON.toJSONString(sign), CHARSET));
			}else if (ident.equals("review_teacher_ident")) {
				ReqReviewTeacherPack rrtp = new ReqReviewTeacherPack();
				rrtp.setClientType(Integer.parseInt((String) params.get("clientType")));
				rrtp.setUserUuid(String.valueOf(params.get("userUuid")));
				rrtp.setScheduleId((Integer) params.get("scheduleId"));
				rrtp.setTeacherScore((Integer) params.get("teacherScore"));
				// reviewContent is cast rather than converted, so a missing value stays null.
				rrtp.setReviewContent((String) params.get("reviewContent"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(rrtp), CHARSET));
			}else if (ident.equals("get_review_ident")) {
				ReqGetReviewPack rgrp = new ReqGetReviewPack();
				rgrp.setClientType(Integer.parseInt((String) params.get("clientType")));
				rgrp.setUserUuid(String.valueOf(params.get("userUuid")));
				rgrp.setScheduleId((Integer) params.get("scheduleId"));
				rgrp.setReviewId((Integer) params.get("reviewId"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(rgrp), CHARSET));
			} else if (ident.equals("parent_feedback_ident")) {
				ReqFeedbackHomeworkPack feedback = new ReqFeedbackHomeworkPack();
				feedback.setClientType(Integer.parseInt((String) params.get("clientType")));
				feedback.setUserUuid((String) params.get("userUuid"));
				feedback.setUuid((String) params.get("uuid"));
				feedback.setHomeworkId((Integer) params.get("homework_id"));
				// parent_feedback must hold a HomeworkTeaAttachment instance; any other type
				// throws ClassCastException and the call returns "".
				feedback.setAttachment((HomeworkTeaAttachment) params.get("parent_feedback"));
				feedback.setHomeworks((Integer) params.get("homeworks"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(feedback), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(feedback));
			}else if (ident.equals("history_subhomework")) {

				//根据作业Id查询家长信息

				ReqGetHomeworkPack  updateTime = new ReqGetHomeworkPack();
				updateTime.setClientType(Integer.parseInt((String) params.get("clientType")));
				updateTime.setUserUuid(String.valueOf(params.get("userUuid")));
				// The studentUuids entry is sent in the uuid field, and the organisation id is
				// read from orgId here, not from orgnazation.
				updateTime.setUuid(String.valueOf(params.get("studentUuids")));
				updateTime.setOrgId((Integer) params.get("orgId"));
				updateTime.setHomeworkId((Integer) params.get("homework_id"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(updateTime), CHARSET));
			}else if (ident.equals("feedback_msg_ident")) {
				FeedbackBoss feedbackBoss = new FeedbackBoss();
				feedbackBoss.setClientType(Integer.parseInt((String) params.get("clientType")));
				feedbackBoss.setUserUuid(String.valueOf(params.get("userUuid")));
				feedbackBoss.setOrgId((Integer) params.get("orgId"));
				// The same userUuid value fills both the userUuid and the uuid fields.
				feedbackBoss.setUuid(String.valueOf(params.get("userUuid")));
				feedbackBoss.setIndexBegin((Integer) params.get("index_begin"));
				feedbackBoss.setIndexCount((Integer) params.get("index_count"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(feedbackBoss), CHARSET));
			}else if (ident.equals("get_roomData_ident")) {
				GetRoomData roomData = new GetRoomData();
				roomData.setClientType(Integer.parseInt((String) params.get("clientType")));
				roomData.setUserUuid((String) params.get("userUuid"));
				// Only the user and schedule uuids are sent; both are cast, so a missing key gives
				// null.
				roomData.setScheduleUuid((String) params.get("scheduleUuid"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(roomData), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(roomData));
			}else if (ident.equals("get_buycourse_ident")) {
				ReqLeave getCourse = new ReqLeave();
				// Only the parent uuid is sent, taken from the userUuid entry.
				getCourse.setParentUuid((String) params.get("userUuid"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(getCourse), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(getCourse));
			}else if (ident.equals("pay_ident")) {
				PayCourseBase pay = new PayCourseBase();
				// The order_no value is sent as orderId here; payResult_ident sends the same key
				// as orderNum, and clear_order_ident reads order_id instead.
				pay.setOrderId((String) params.get("order_no"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(pay), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(pay));
			}else if (ident.equals("clear_order_ident")) {
				PayCourseBase clearPay = new PayCourseBase();
				clearPay.setOrderId((String) params.get("order_id"));
				clearPay.setCloseReason((String) params.get("closeReason"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(clearPay), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(clearPay));
			}else if (ident.equals("payResult_ident")) {
				PayCourseBase resultPay = new PayCourseBase();
				resultPay.setOrderNum((String) params.get("order_no"));
				hPost.setEntity(new StringEntity(JSON.toJSONString(resultPay), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(resultPay));
			}else if (ident.equals("balance_ident")) {
				ReqBalance balance = new ReqBalance();
				balance.setStudentUuid((String) params.get("uuid"));
				// orgId must be an Integer object; the student uuid is cast from the uuid entry.
				Integer orgId = (Integer) params.get("orgId");
				balance.setOrgId(orgId);
				hPost.setEntity(new StringEntity(JSON.toJSONString(balance), CHARSET));
				System.out.println("发送数据---："+JSON.toJSONString(balance));
			}else if (ident.equals("classInfo_ident") || ident.equals("classInfo_ident1")
					|| ident.equals("foot_info_ident")) {
				// These three idents send the parameter map itself as a JSON object, with no bean
				// in between.
				hPost.setEntity(new StringEntity(JSON.toJSONString(params), CHARSET));
			}

			// An ident that matches no branch leaves the request without an entity, so the POST
			// still goes out with an empty body.
			HttpResponse httpResponse = null;
			hPost.setParams(httpParams);
			// Executes on the shared client and is bounded by its five-second timeouts.
			httpResponse = hc.execute(hPost);
			int code = httpResponse.getStatusLine().getStatusCode();// 返回值
			if (code == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// The response body is decoded as UTF-8 and also echoed to standard output below.
				result = EntityUtils.toString(entity,CHARSET);
				 System.out.println("返回："+result.toString());
			}
		} catch (Exception e) {
			// Catches everything, including ClassCastException and NumberFormatException from
			// building the bean and IO errors from sending; the error is logged and result stays
			// "".
			e.printStackTrace();
		} finally{
			if (hPost != null) {
				// Returns the connection to the shared pool on every path, including non-200
				// responses whose body was never read.
				hPost.abort();
			}
		}
		return result;
	}


	/**
	 * Uses a new DefaultHttpClient on each call, not the shared one. It therefore has none of the
	 * five-second timeouts or custom https scheme, and it decodes the body with the entity's
	 * declared charset, falling back to the library default ISO-8859-1.
	 */
	public static String connWeb(String url) {
		String result = "";
		try {
			HttpGet request = new HttpGet(ServerSetting.url(url));
			HttpClient hc = new DefaultHttpClient();
			HttpResponse httpResponse = hc.execute(request);
			int code = httpResponse.getStatusLine().getStatusCode();// 返回值
			if (code == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过POST提交数据到服务器的路径 参数1：路径 参数2：提交内容
	 */
	public static InputStream postNetInputStream(String path,
			List<NameValuePair> list) throws Exception {
		// Adds a rukou=android pair to the caller's list, so the list must be modifiable; passing
		// the same list twice adds the pair twice.
		list.add(new BasicNameValuePair("rukou", "android"));
		// A fresh client with default settings, so the shared client's timeouts and https scheme
		// do not apply here.
		HttpClient hc = new DefaultHttpClient();
		HttpPost request = new HttpPost(ServerSetting.url(path));
		// The pairs are sent as an application/x-www-form-urlencoded body encoded in UTF-8.
		HttpEntity entity = new UrlEncodedFormEntity(list, CHARSET);
		request.setEntity(entity);
		InputStream is = null;
		HttpResponse httpResponse = hc.execute(request);
		int code = httpResponse.getStatusLine().getStatusCode();// 返回值
		// Returns null for any status other than 200; on 200 the stream is open and the caller
		// must read and close it.
		if (code == HttpStatus.SC_OK) {
			HttpEntity http = httpResponse.getEntity();
			is = http.getContent();
		}
		return is;
	}

	/**
	 * Reads inStream to its end and holds the whole content in memory. It does not close inStream,
	 * which stays the caller's to close.
	 */
	public static byte[] getByteArray(InputStream inStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.flush();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
		// written.
		bout.close();
		return bout.toByteArray();
	}

	@SuppressLint("DefaultLocale")
	public static <T> List<T> parseJSONObject(String jsonstr) throws Exception {
		Class<?> clz = null;
		List<T> list = new ArrayList<T>();
		JSONObject root = new JSONObject(jsonstr);
		Iterator<String> kit = root.keys();
		
		while (kit.hasNext()) {
			String name = kit.next();
			// org.json's getString throws rather than returning null, and any exception here
			// propagates to the caller.
			String value = root.getString(name);
			if (value == null) {
				list = null;
				break;
			}
			String beanName = name;
			// An unknown class name throws ClassNotFoundException, which propagates to the caller.
			clz = Class
					.forName("com.szym.blyq.entity." + beanName);
			Field fs[] = clz.getDeclaredFields(); // 获取实体类声明的字段
			// Throws JSONException if the value under this key is not an array.
			JSONArray array = root.getJSONArray(name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject childJson = array.getJSONObject(i);
				Iterator<String> ckit = childJson.keys();
				T obj = (T) clz.newInstance();
				while (ckit.hasNext()) {
					String childName = ckit.next(); // 获取键名
					Object childValue = childJson.get(childName); // 获取键值
					// Keys are matched to declared fields by exact, case-sensitive name, and JSON
					// keys without a matching field are skipped.
					for (Field f : fs) { // 遍历entity中字段
						f.setAccessible(true);
						String fdName = f.getName();
						if (fdName.equals(childName)) {
							// Upper-cases the first letter to form the setter name, so field
							// "userName" becomes "UserName" and the lookup is setUserName with the
							// field's exact type as its parameter. A missing setter throws
							// NoSuchMethodException.
							fdName = fdName
									.replaceFirst(fdName
											.substring(0, 1), fdName.substring(
											0, 1).toUpperCase());
							Method md = clz.getDeclaredMethod("set" + fdName,
									f.getType());
							
							// 如果是JSONObject，递归
							if (childValue instanceof JSONObject) {
								// A nested object is parsed recursively and the resulting List is
								// passed to the setter, so such a field's setter must accept a
								// List; otherwise invoke throws IllegalArgumentException.
								md.invoke(obj, parseJSONObject(childValue
										.toString()));
							} else {
								// Other values are passed as org.json parsed them, such as an
								// Integer for 3 or a String for text. Method.invoke unboxes
								// wrappers for primitive parameters, and a value of the wrong type
								// throws IllegalArgumentException.
								md.invoke(obj, childValue);
							}
						}
					}
				}
				list.add(obj);
			}
		}
		return list;
	}

	/**
	 * 通过Post提交表单形式（文件以及数据） 提交到服务器
	 */
	public static String upload(String path, Map<String, Object> params) {
		// Stays empty on a non-200 status or an IOException.
		String result = "";
		HttpClient client = getHttpClient();
		HttpPost post = new HttpPost(ServerSetting.url(path));
		try {

			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

			for (String key : params.keySet()) {
				// Every value must be a String. Any other type throws ClassCastException, which
				// the IOException catch below does not handle, so it reaches the caller after the
				// finally block aborts the request.
				String value = (String) params.get(key);
				// A key starting with "up" becomes a file part unless it ends with "FileName". For
				// example, "upImage" is sent as a file, while "upImageFileName" and "name" are
				// sent as text parts.
				if (key.startsWith("up") && !key.endsWith("FileName")) {
					// The value is a local file path. The file is only read when the entity is
					// written during execute, so a missing file fails there with an IOException
					// and the result stays "".
					FileBody body = new FileBody(new File(value));
					multipartEntityBuilder.addPart(key, body);
				} else {
					StringBody body = new StringBody(value, ContentType.TEXT_PLAIN);
					multipartEntityBuilder.addPart(key, body);
				}
			}

			HttpEntity entity = multipartEntityBuilder.build();
			post.setEntity(entity);

			// Sent on the shared client, so its five-second connect and read timeouts apply to the
			// whole upload.
			HttpResponse httpResponse = client.execute(post);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 得到响应信息
				result = EntityUtils.toString(
						httpResponse.getEntity(), CHARSET);
			}
		} catch (IOException e) {
			// Only IO failures are caught and logged here; the method then returns the empty
			// result.
			e.printStackTrace();
		} finally {
			if (post != null) {
				// Releases the pooled connection of the shared client on every path, including
				// non-200 responses whose body was never read.
				post.abort();
			}
		}
		return result;

	}

}
