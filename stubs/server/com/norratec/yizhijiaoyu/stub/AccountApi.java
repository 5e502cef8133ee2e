package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/** 登录、注册、验证码、找回密码、家长和孩子的资料、绑定孩子、头像上传、版本检查 */
final class AccountApi extends Api {

	/** 已上传的文件数，给新文件取不重复的 key */
	private int uploads;

	AccountApi(StubServer s) {
		super(s);
		s.on("/AppSvr/Login", this::login);
		s.on("/AppSvr/ParentInfo", this::parentInfo);
		s.on("/AppSvr/CheckCode", this::checkCode);
		s.on("/AppSvr/Password", this::password);
		s.on("/AppSvr/Register", this::register);
		s.on("/AppSvr/CheckUpdateA", this::checkUpdate);
		s.on("/AppSvr/ChangeParentInfo", this::changeParent);
		s.on("/AppSvr/ResUpToken", this::upToken);
		s.on("/qiniu/upload", this::upload);
		s.on("/AppSvr/ResDelete", this::delete);
		s.on("/AppSvr/BindingChildren", this::bindable);
		s.on("/AppSvr/BindChild", this::bind);
		s.on("/AppSvr/UnbindChild", this::unbind);
		s.on("/AppSvr/ChangeChildInfo", this::changeChild);
		s.on("/AppSvr/StudentDetails", this::studentDetails);
		s.on("/AppSvr/EnrolledCourses", this::enrolled);
		s.on("/AppSvr/StudentOrgs", this::studentOrgs);
	}

	/** 1 成功；26 手机号未注册；25 密码错误（App 把 24、26 读作未注册，其余读作账号或密码错误） */
	Object login(Req q) {
		JsonObject p = find("parents", "phone", q.str("userPhone"));
		if (p == null) {
			return code(26);
		}
		if (!str(p, "password").equals(q.str("password"))) {
			return code(25);
		}
		String html = str(p, "htmlPage");
		return obj("code", 1, "userUuid", str(p, "uuid"), "videoLength", num(settings(), "videoLength"),
				"chatId", str(p, "chatId"), "chatToken", str(p, "chatToken"),
				"htmlPage", html.startsWith("/") ? s.baseUrl() + html : html, "messageBox", str(p, "messageBox"),
				"openTest", bool(p, "openTest"), "pAttBefore", num(settings(), "pAttBefore"),
				"pAttAfter", num(settings(), "pAttAfter"));
	}

	Object parentInfo(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		JsonArray kids = new JsonArray();
		for (JsonObject c : children(p)) {
			kids.add(childInfo(c));
		}
		JsonArray orgs = new JsonArray();
		for (Long id : orgIds(p)) {
			orgs.add(id);
		}
		return obj("code", 1, "name", str(p, "name"), "sex", num(p, "sex"), "iconKey", str(p, "iconKey"),
				"iconURL", url(p, "iconKey"), "phone", str(p, "phone"), "email", str(p, "email"),
				"orgList", orgs, "childrenInfo", kids);
	}

	JsonObject childInfo(JsonObject c) {
		return obj("uuid", str(c, "uuid"), "id", num(c, "id"), "name", str(c, "name"), "iconKey", str(c, "iconKey"),
				"iconURL", url(c, "iconKey"), "birthday", str(c, "birthday"), "sex", num(c, "sex"),
				"card", str(c, "card"), "school", str(c, "school"), "description", str(c, "description"));
	}

	/** 发短信验证码：1 已发；29 该号当天已达上限 */
	int sendCode(String phone) {
		String day = phone + date(System.currentTimeMillis(), "yyyyMMdd");
		Integer n = s.smsCount.get(day);
		if (n != null && n >= num(settings(), "smsPerDay")) {
			return 29;
		}
		s.smsCount.put(day, n == null ? 1 : n + 1);
		s.smsCodes.put(phone, String.format("%06d", s.random.nextInt(1000000)));
		return 1;
	}

	/** 注册用的验证码，应答 {code}：1 已发；23 已注册；29 当天已达上限；2 手机号不合法 */
	Object checkCode(Req q) {
		String phone = q.str("userPhone");
		if (!phone.matches("1\\d{10}")) {
			return code(2);
		}
		if (find("parents", "phone", phone) != null) {
			return code(23);
		}
		return code(sendCode(phone));
	}

	/**
	 * 找回密码，应答是一个整数。没有验证码：发验证码（1、29）；有验证码没有密码：核对（1、27）；
	 * 都有：核对后改密码（1、27、2 密码不合法）。24 手机号未注册。
	 */
	Object password(Req q) {
		String phone = q.str("userPhone");
		String check = q.str("securityCode");
		String pw = q.str("password");
		JsonObject p = find("parents", "phone", phone);
		if (p == null) {
			return 24;
		}
		if (check.isEmpty()) {
			return sendCode(phone);
		}
		if (!check.equals(s.smsCodes.get(phone))) {
			return 27;
		}
		if (pw.isEmpty()) {
			return 1;
		}
		if (pw.length() < 6 || pw.length() > 20) {
			return 2;
		}
		p.addProperty("password", pw);
		s.smsCodes.remove(phone);
		return 1;
	}

	/** 注册，应答是一个整数：1 成功；23 已注册；27 验证码不对；2 资料不全 */
	Object register(Req q) {
		String phone = q.str("userPhone");
		if (find("parents", "phone", phone) != null) {
			return 23;
		}
		String check = q.str("securityCode");
		if (check.isEmpty() || !check.equals(s.smsCodes.get(phone))) {
			return 27;
		}
		String name = q.str("userName");
		String pw = q.str("password");
		if (name.isEmpty() || pw.length() < 6 || pw.length() > 20) {
			return 2;
		}
		s.smsCodes.remove(phone);
		table("parents").add(obj("uuid", "p-" + phone, "phone", phone, "password", pw, "name", name,
				"sex", 0, "iconKey", "", "email", "", "chatId", "yzp" + phone,
				"chatToken", "tok-" + phone, "openTest", false, "htmlPage", "", "messageBox", ""));
		return 1;
	}

	/** 请求的版本比数据里的旧时给出新版本，否则 version 为空 */
	Object checkUpdate(Req q) {
		JsonObject v = settings().getAsJsonObject("version");
		boolean newer = compare(str(v, "version"), q.str("version")) > 0;
		return obj("code", 1, "message", newer ? "发现新版本" : "已是最新版本", "version", newer ? str(v, "version") : "",
				"url", newer ? url(v, "apk") : "", "changeLog", newer ? str(v, "changeLog") : "",
				"force", newer && bool(v, "force"));
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (u != v) {
				return u < v ? -1 : 1;
			}
		}
		return 0;
	}

	/** 改家长头像或姓名 {userUuid, iconKey | name}，应答是一个整数：1 成功，2 用户不存在 */
	Object changeParent(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return 2;
		}
		if (!q.str("iconKey").isEmpty()) {
			p.addProperty("iconKey", q.str("iconKey"));
		}
		if (!q.str("name").isEmpty()) {
			p.addProperty("name", q.str("name"));
		}
		return 1;
	}

	/** 上传凭证 {userUuid, fileKey, sizeLimit}，应答 {code, token} */
	Object upToken(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		String token = "up-" + Long.toHexString(s.random.nextLong());
		s.upTokens.put(token, str(p, "uuid"));
		return obj("code", 1, "token", token);
	}

	/** 七牛上传的替身：multipart 字段 key（可空，空则由服务器起名）、token、file，应答 {key, hash} */
	Object upload(Req q) {
		byte[] file = q.parts.get("file");
		String token = q.parts.containsKey("token") ? new String(q.parts.get("token"), StandardCharsets.UTF_8) : "";
		if (!s.upTokens.containsKey(token)) {
			return new StubServer.Reply(401, "application/json", "{\"error\":\"invalid token\"}".getBytes(StandardCharsets.UTF_8));
		}
		if (file == null) {
			return new StubServer.Reply(400, "application/json", "{\"error\":\"file is empty\"}".getBytes(StandardCharsets.UTF_8));
		}
		String key = q.parts.containsKey("key") ? new String(q.parts.get("key"), StandardCharsets.UTF_8).trim() : "";
		if (key.isEmpty() || key.equals("null")) {
			String name = q.fileNames.containsKey("file") ? q.fileNames.get("file") : "";
			// With no key, Qiniu names the stored file by its content hash unless the upload token
			// sets a save-key rule. Here the key is built instead from up_, the uuid of the parent
			// the token was issued to, this server's running upload count and the file name's
			// extension in lower case, or .jpg when the name has none. For example, the third
			// upload, of photo.PNG by p-13800000000, is stored as up_p-13800000000_3.png.
			key = "up_" + s.upTokens.get(token) + "_" + (++uploads)
					+ (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg");
		}
		s.files.put(key, file);
		CRC32 crc = new CRC32();
		crc.update(file);
		// The hash here is the hex CRC32 of the uploaded bytes, unlike Qiniu, whose hash is its
		// own etag of the content: a URL-safe Base64 digest built on SHA-1.
		return obj("key", key, "hash", Long.toHexString(crc.getValue()));
	}

	/** 删除文件 {userUuid, fileKey}：1 已删，2 没有这个文件或用户 */
	Object delete(Req q) {
		return code(parent(q) != null && s.files.remove(q.str("fileKey")) != null ? 1 : 2);
	}

	/** 留了家长手机号、还没绑定的孩子 */
	Object bindable(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		JsonArray a = new JsonArray();
		for (JsonObject c : rows("children")) {
			if (canBind(p, c)) {
				JsonObject e = find("enrollments", "studentUuid", str(c, "uuid"));
				a.add(obj("id", num(c, "id"), "uuid", str(c, "uuid"), "name", str(c, "name"), "iconURL", url(c, "iconKey"),
						"orgName", str(org(num(course(num(e, "courseId")), "orgId")), "name")));
			}
		}
		return obj("code", 1, "children", a);
	}

	boolean canBind(JsonObject p, JsonObject c) {
		return strings(c, "parentPhones").contains(new JsonPrimitive(str(p, "phone")))
				&& !strings(c, "parents").contains(new JsonPrimitive(str(p, "uuid")));
	}

	/** 绑定 {userUuid, id}：1 成功，2 不能绑定 */
	Object bind(Req q) {
		JsonObject p = parent(q);
		JsonObject c = find("children", "id", q.num("id"));
		if (p == null || c == null || !canBind(p, c)) {
			return code(2);
		}
		c.getAsJsonArray("parents").add(str(p, "uuid"));
		return code(1);
	}

	/** 解绑 {userUuid, uuid}：1 成功，2 不是该家长的孩子 */
	Object unbind(Req q) {
		JsonObject p = parent(q);
		JsonObject c = child(p, q.str("uuid"));
		if (c == null) {
			return code(2);
		}
		c.getAsJsonArray("parents").remove(new JsonPrimitive(str(p, "uuid")));
		return code(1);
	}

	/** 添加（uuid 为空）或修改孩子资料，应答 {code, uuid}：2 名字为空，3 不是该家长的孩子 */
	Object changeChild(Req q) {
		JsonObject p = parent(q);
		if (p == null || q.str("name").isEmpty()) {
			return code(2);
		}
		JsonObject c;
		if (q.str("uuid").isEmpty()) {
			long id = nextId("children", "id");
			JsonArray phones = new JsonArray();
			phones.add(str(p, "phone"));
			JsonArray parents = new JsonArray();
			parents.add(str(p, "uuid"));
			c = obj("id", id, "uuid", "s-" + String.format("%04d", id), "card", "", "parentPhones", phones, "parents", parents);
			table("children").add(c);
		} else {
			c = child(p, q.str("uuid"));
			if (c == null) {
				return code(3);
			}
		}
		c.addProperty("name", q.str("name"));
		c.addProperty("iconKey", q.str("iconKey"));
		c.addProperty("birthday", q.str("birthday"));
		c.addProperty("sex", q.num("sex"));
		c.addProperty("school", q.str("school"));
		c.addProperty("description", q.str("description"));
		return obj("code", 1, "uuid", str(c, "uuid"));
	}

	/** 孩子的资料和各门课的课时 {userUuid, uuid} */
	Object studentDetails(Req q) {
		JsonObject c = child(parent(q), q.str("uuid"));
		if (c == null) {
			return code(2);
		}
		JsonArray courses = new JsonArray();
		for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
			JsonObject course = course(num(e, "courseId"));
			courses.add(obj("course", str(course, "name"), "organization", str(org(num(course, "orgId")), "name"),
					"totalHours", num(e, "totalHours"), "beenHours", num(e, "beenHours")));
		}
		JsonObject o = childInfo(c);
		o.addProperty("code", 1);
		o.add("courses", courses);
		return o;
	}

	/** 孩子在读的课 {userUuid, uuid, isBook}；isBook 为 true 只要能预约的课 */
	Object enrolled(Req q) {
		JsonObject c = child(parent(q), q.str("uuid"));
		if (c == null) {
			return code(2);
		}
		boolean bookOnly = Boolean.TRUE.equals(q.bool("isBook"));
		JsonArray a = new JsonArray();
		for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
			JsonObject course = course(num(e, "courseId"));
			if (!bookOnly || bool(course, "bookable")) {
				a.add(obj("id", num(course, "id"), "name", str(course, "name"), "orgId", num(course, "orgId"),
						"orgName", str(org(num(course, "orgId")), "name"), "subjectName", str(course, "subjectName"),
						"method", num(course, "method"), "length", num(course, "length"), "frequency", num(course, "frequency"),
						"totalHours", num(e, "totalHours"), "beenHours", num(e, "beenHours"), "cost", num(course, "cost"),
						"isBook", bool(course, "bookable"), "isLive", bool(course, "live")));
			}
		}
		return obj("code", 1, "uuid", str(c, "uuid"), "courses", a);
	}

	/** 孩子所在的机构 {userUuid, uuid}，应答 {code, orgsList} */
	Object studentOrgs(Req q) {
		JsonObject c = child(parent(q), q.str("uuid"));
		if (c == null) {
			return code(2);
		}
		JsonArray a = new JsonArray();
		List<Long> seen = new ArrayList<Long>();
		for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
			JsonObject org = org(num(course(num(e, "courseId")), "orgId"));
			if (org != null && !seen.contains(num(org, "id"))) {
				seen.add(num(org, "id"));
				a.add(obj("orgId", num(org, "id"), "name", str(org, "name"), "isBalance", bool(org, "isBalance")));
			}
		}
		return obj("code", 1, "orgsList", a);
	}
}
