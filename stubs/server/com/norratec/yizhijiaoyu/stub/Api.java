package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** 各组接口共用的数据查找和应答拼装 */
abstract class Api {

	final StubServer s;
	final JsonObject d;

	Api(StubServer s) {
		this.s = s;
		this.d = s.data;
	}

	// ---------------------------------------------------------------- 取值

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static long num(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || !e.isJsonPrimitive()) {
			return 0;
		}
		if (e.getAsJsonPrimitive().isBoolean()) {
			return e.getAsBoolean() ? 1 : 0;
		}
		try {
			return (long) e.getAsDouble();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static boolean bool(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonPrimitive() && (e.getAsString().equals("true") || e.getAsString().equals("1"));
	}

	/** 毫秒时间换成秒 */
	static long sec(JsonObject o, String k) {
		return num(o, k) / 1000;
	}

	static String date(long millis, String pattern) {
		return millis <= 0 ? "" : new SimpleDateFormat(pattern).format(new Date(millis));
	}

	static JsonArray strings(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	// ---------------------------------------------------------------- 表

	JsonArray table(String name) {
		if (!d.has(name)) {
			d.add(name, new JsonArray());
		}
		return d.getAsJsonArray(name);
	}

	List<JsonObject> rows(String table) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows(table)) {
			if (str(o, field).equals(String.valueOf(value))) {
				l.add(o);
			}
		}
		return l;
	}

	JsonObject find(String table, String field, Object value) {
		List<JsonObject> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 两个字段都相符的第一行，没有则为 null */
	JsonObject find(String table, String field, Object value, String field2, Object value2) {
		for (JsonObject o : where(table, field, value)) {
			if (str(o, field2).equals(String.valueOf(value2))) {
				return o;
			}
		}
		return null;
	}

	JsonObject enrollment(String student, long courseId) {
		return find("enrollments", "studentUuid", student, "courseId", courseId);
	}

	long nextId(String table, String field) {
		long max = 0;
		for (JsonObject o : rows(table)) {
			max = Math.max(max, num(o, field));
		}
		return max + 1;
	}

	JsonObject parent(StubServer.Req q) {
		return find("parents", "uuid", q.str("userUuid"));
	}

	/** 绑定到家长的孩子 */
	List<JsonObject> children(JsonObject parent) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (parent != null) {
			for (JsonObject c : rows("children")) {
				if (strings(c, "parents").contains(new JsonPrimitive(str(parent, "uuid")))) {
					l.add(c);
				}
			}
		}
		return l;
	}

	/** 家长名下的某个孩子，不是则为 null */
	JsonObject child(JsonObject parent, String uuid) {
		for (JsonObject c : children(parent)) {
			if (str(c, "uuid").equals(uuid)) {
				return c;
			}
		}
		return null;
	}

	JsonObject course(long id) {
		return find("courses", "id", id);
	}

	JsonObject org(long id) {
		return find("orgs", "id", id);
	}

	JsonObject teacherOf(JsonObject course) {
		return find("teachers", "uuid", str(course, "teacherUuid"));
	}

	JsonObject settings() {
		return d.getAsJsonObject("settings");
	}

	/** 家长的孩子所在机构 id（按报名的课程） */
	List<Long> orgIds(JsonObject parent) {
		List<Long> l = new ArrayList<Long>();
		for (JsonObject c : children(parent)) {
			for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
				long org = num(course(num(e, "courseId")), "orgId");
				if (org > 0 && !l.contains(org)) {
					l.add(org);
				}
			}
		}
		return l;
	}

	String url(JsonObject o, String k) {
		return s.url(str(o, k));
	}

	JsonArray urls(JsonArray keys) {
		JsonArray a = new JsonArray();
		for (JsonElement e : keys) {
			a.add(s.url(e.getAsString()));
		}
		return a;
	}

	static boolean contains(JsonArray a, long v) {
		for (JsonElement e : a) {
			if (e.isJsonPrimitive() && e.getAsString().equals(String.valueOf(v))) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- 应答

	/** 由键值对拼出对象，null 写成 "" */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v == null ? "" : String.valueOf(v));
			}
		}
		return o;
	}

	static JsonObject code(int code) {
		return obj("code", code);
	}

	static JsonObject result(boolean success, String message) {
		return obj("success", success, "message", message);
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}

	/** 按该字段新的在前 */
	static Comparator<JsonObject> newest(String field) {
		return (a, b) -> Long.compare(num(b, field), num(a, field));
	}

	/** 从 begin 起取 count 条（count<=0 为全部） */
	static <T> List<T> page(List<T> l, long begin, long count) {
		int from = (int) Math.min(Math.max(begin, 0), l.size());
		int to = count <= 0 ? l.size() : (int) Math.min(from + count, l.size());
		return new ArrayList<T>(l.subList(from, to));
	}
}
