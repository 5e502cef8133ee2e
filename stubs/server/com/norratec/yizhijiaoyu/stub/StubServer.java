package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 学校服务器的替身：127.0.0.1 上的明文 HTTP，临时端口，数据放在内存里，由 stubs/server/data.json 初始化。
 * 只按路径分派（App 代码里的主机和端口各不相同，由 yz.server 设置统一换成 baseUrl()）。
 * 用法：StubServer server = StubServer.start(); ... server.baseUrl(); ... server.stop();
 */
public class StubServer {

	static final String DIR = "stubs/server/";
	/** App 下载的信任库文件名（YzConstant.USER_HTTPS_FILENAME） */
	static final String TRUST_STORE = "symantec-ca-bks.bks";

	final JsonObject data;
	/** 上传的和启动时生成的文件，按 key 存放 */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 手机号 -> 最后发出的短信验证码 */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** 手机号+日期 -> 当天已发的验证码条数 */
	final Map<String, Integer> smsCount = new HashMap<String, Integer>();
	/** 上传凭证 -> 用户 uuid */
	final Map<String, String> upTokens = new HashMap<String, String>();
	final Random random = new Random();

	private final OrderApi orders;
	private final HttpServer http;
	private final byte[] trustStore;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** 测试指定的原样应答：路径前缀 -> 应答体 */
	private final Map<String, String> canned = new HashMap<String, String>();
	/** 路径 -> 下一次请求的应答文本（测试用，答过即删） */
	private final Map<String, String> once = new HashMap<String, String>();

	interface Handler {
		Object answer(Req q) throws Exception;
	}

	private StubServer() throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(
				Files.newInputStream(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		resolveTimes(data);
		trustStore = Files.readAllBytes(Paths.get(DIR + TRUST_STORE));
		makeFiles();
		onPrefix("/AppSvr/GetFile/", this::getFile);
		onPrefix("/img/", q -> fileReply(q.rest));
		onPrefix("/AppSvr/ResDownLoad/", q -> fileReply(q.rest));
		new AccountApi(this);
		new MessageApi(this);
		new CourseApi(this);
		orders = new OrderApi(this);
		new OrgApi(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
	}

	/** 启动替身服务器（临时端口） */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer();
		server.http.start();
		return server;
	}

	/** 形如 http://127.0.0.1:PORT */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 内存中的数据树（活的，改动即生效；并发时请 synchronized (server.data())） */
	public JsonObject data() {
		return data;
	}

	/** 最后一次发给该手机号的短信验证码，没有则为 null */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 按 key 取服务器存着的文件（上传的或生成的），没有则为 null */
	public synchronized byte[] file(String key) {
		return files.get(key);
	}

	/** 支付平台的到账通知：把未付款的订单记为已付，成功返回 true */
	public boolean payOrder(String orderNum) {
		synchronized (data) {
			return orders.pay(orderNum);
		}
	}

	/** 收到的请求，每条为 "方法 路径 请求体" */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** 此后以该前缀开头的请求都原样答 body（200），如服务器给出残缺的应答；body 为 null 时照常作答 */
	public synchronized void answer(String pathPrefix, String body) {
		canned.put(pathPrefix, body);
	}

	/** 下一次对该路径的请求答以 text（如残缺的应答），之后照常 */
	public synchronized void answerOnce(String path, String text) {
		once.put(trim(path), text);
	}

	void on(String path, Handler h) {
		routes.put(trim(path), h);
	}

	void onPrefix(String prefix, Handler h) {
		prefixes.put(prefix, h);
	}

	private static String trim(String path) {
		return path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
	}

	private void serve(HttpExchange x) throws IOException {
		Object out;
		try {
			Req q = new Req(x);
			requests.add(q.method + " " + q.path + (q.text.isEmpty() ? "" : " " + q.text));
			synchronized (data) {
				synchronized (this) {
					out = route(q);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		Reply r;
		if (out instanceof Reply) {
			r = (Reply) out;
		} else if (out instanceof JsonElement) {
			r = new Reply(200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			r = new Reply(200, "text/plain;charset=UTF-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
		}
		x.getResponseHeaders().set("Content-Type", r.type);
		x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		x.getResponseBody().write(r.body);
		x.close();
	}

	private Object route(Req q) throws Exception {
		if (once.containsKey(trim(q.path))) {
			return once.remove(trim(q.path));
		}
		for (Map.Entry<String, String> e : canned.entrySet()) {
			if (e.getValue() != null && q.path.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		Handler h = routes.get(trim(q.path));
		if (h != null) {
			return h.answer(q);
		}
		for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
			if (q.path.startsWith(e.getKey())) {
				q.rest = q.path.substring(e.getKey().length());
				return e.getValue().answer(q);
			}
		}
		// 只给出 key 的图片地址（如 http://host/<key>）也能取到
		return fileReply(q.path.substring(1));
	}

	/** GET /AppSvr/GetFile/<name>：App 首次请求前下载的信任库 */
	Object getFile(Req q) {
		return TRUST_STORE.equals(q.rest) ? new Reply(200, "application/octet-stream", trustStore) : notFound();
	}

	Reply fileReply(String key) {
		byte[] b = files.get(key);
		if (b == null) {
			return notFound();
		}
		String k = key.toLowerCase();
		String type = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
				: k.endsWith(".wav") ? "audio/wav" : k.endsWith(".mp4") ? "video/mp4"
				: k.endsWith(".html") ? "text/html;charset=UTF-8" : k.endsWith(".txt") ? "text/plain;charset=UTF-8"
				: "application/octet-stream";
		return new Reply(200, type, b);
	}

	static Reply notFound() {
		return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** 文件 key 对应的地址 */
	String url(String key) {
		return key == null || key.isEmpty() ? "" : baseUrl() + "/img/" + key;
	}

	// ---------------------------------------------------------------- 数据文件里的相对时间

	private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?(?: (\\d{1,2}):(\\d{2}))?");
	private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

	/** "today-2 18:00"、"now+30m" 这类相对时间换成毫秒数，所以数据随运行日期而定 */
	private static void resolveTimes(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				Long t = time(en.getValue());
				if (t != null) {
					en.setValue(new JsonPrimitive(t));
				} else {
					resolveTimes(en.getValue());
				}
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				Long t = time(a.get(i));
				if (t != null) {
					a.set(i, new JsonPrimitive(t));
				} else {
					resolveTimes(a.get(i));
				}
			}
		}
	}

	private static Long time(JsonElement e) {
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
			return null;
		}
		String s = e.getAsString();
		Matcher m = TODAY.matcher(s);
		if (m.matches()) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
			c.set(Calendar.MINUTE, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (m.group(1) != null) {
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
			}
			return c.getTimeInMillis();
		}
		m = NOW.matcher(s);
		if (m.matches()) {
			long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
			long unit = "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
			return System.currentTimeMillis() / 60000 * 60000 + n * unit;
		}
		return null;
	}

	// ---------------------------------------------------------------- 启动时生成的文件

	/** data.json 的 "files"：key -> image | audio[:秒数] | video | binary | document[:正文] */
	private void makeFiles() throws IOException {
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
			String kind = e.getValue().getAsString();
			String key = e.getKey();
			byte[] b;
			if (kind.equals("image")) {
				b = png(0x808080 | key.hashCode() & 0x7f7f7f);
			} else if (kind.startsWith("audio")) {
				b = wav(kind.startsWith("audio:") ? Integer.parseInt(kind.substring(6)) : 1);
			} else if (kind.equals("video")) {
				// 不会真的解码，只要一小段像 mp4 的字节
				b = new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm',
						'p', '4', '1' };
			} else if (kind.equals("binary")) {
				b = ("stand-in " + key).getBytes(StandardCharsets.UTF_8);
			} else {
				String text = kind.startsWith("document:") ? kind.substring(9) : key;
				b = ("<html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><h3>" + text
						+ "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
			files.put(key, b);
		}
	}

	/** 32x32 的单色 PNG */
	static byte[] png(int rgb) throws IOException {
		int w = 32;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			rows.write(0);
			for (int x = 0; x < w; x++) {
				rows.write(rgb >> 16);
				rows.write(rgb >> 8);
				rows.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream dz = new DeflaterOutputStream(z);
		dz.write(rows.toByteArray());
		dz.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}

	/** 给定秒数的 440Hz 8kHz 8 位单声道 WAV */
	static byte[] wav(int seconds) {
		int n = 8000 * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
		b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		for (int i = 0; i < n; i++) {
			b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return b.array();
	}

	// ---------------------------------------------------------------- 请求与应答

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** 一次请求：路径、JSON 请求体（对象或数组）、查询参数、multipart 字段 */
	static final class Req {
		final String method;
		final String path;
		final String text;
		final JsonElement body;
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, byte[]> parts = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		/** 前缀路由时路径中前缀之后的部分 */
		String rest = "";

		Req(HttpExchange x) throws IOException {
			method = x.getRequestMethod();
			path = x.getRequestURI().getPath();
			String rq = x.getRequestURI().getRawQuery();
			if (rq != null) {
				for (String kv : rq.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
			}
			byte[] raw = readAll(x.getRequestBody());
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
				text = parts.keySet().toString();
				body = JsonNull.INSTANCE;
			} else {
				text = new String(raw, StandardCharsets.UTF_8).trim();
				JsonElement b;
				try {
					b = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
				} catch (Exception e) {
					b = JsonNull.INSTANCE;
				}
				body = b;
			}
		}

		private void multipart(byte[] raw, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
			int at = indexOf(raw, sep, 0);
			while (at >= 0) {
				int start = at + sep.length + 2;
				int next = indexOf(raw, sep, start);
				if (next < 0 || start > raw.length) {
					break;
				}
				int head = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
				if (head > 0 && head < next) {
					String headers = new String(raw, start, head - start, StandardCharsets.UTF_8);
					Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
					Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
					if (name.find()) {
						int end = Math.max(head + 4, next - 2);
						byte[] value = new byte[end - head - 4];
						System.arraycopy(raw, head + 4, value, 0, value.length);
						parts.put(name.group(1), value);
						if (file.find()) {
							fileNames.put(name.group(1), file.group(1));
						}
					}
				}
				at = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		private JsonElement get(String key) {
			if (body.isJsonObject() && body.getAsJsonObject().has(key)) {
				return body.getAsJsonObject().get(key);
			}
			return query.containsKey(key) ? new JsonPrimitive(query.get(key)) : JsonNull.INSTANCE;
		}

		/** 字段的文字，缺的为空（NetTool 把缺的键写成 "null"，也当空） */
		String str(String key) {
			JsonElement e = get(key);
			return e.isJsonPrimitive() && !e.getAsString().equals("null") ? e.getAsString() : "";
		}

		/** 数字字段，没有为 0 */
		long num(String key) {
			try {
				return Long.parseLong(str(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** 布尔字段，缺省为 null */
		Boolean bool(String key) {
			String s = str(key);
			return s.isEmpty() ? null : Boolean.valueOf(s.equals("true") || s.equals("1"));
		}

		/** 数组字段或数组请求体 */
		JsonArray array(String key) {
			JsonElement e = key == null ? body : get(key);
			return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		}
	}
}
