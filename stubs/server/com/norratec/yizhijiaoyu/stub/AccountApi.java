package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

/** 登录、注册、验证码、找回密码、家长信息、版本检查 */
final class AccountApi extends Api {

	AccountApi(StubServer s) {
		super(s);
		s.onPrefix("/AppSvr/GetFile/", s::getFile);
		s.on("/AppSvr/Login", this::login);
		s.on("/AppSvr/ParentInfo", this::parentInfo);
		s.on("/AppSvr/CheckCode", this::checkCode);
		s.on("/AppSvr/Password", this::password);
		s.on("/AppSvr/Register", this::register);
		s.on("/AppSvr/CheckUpdateA", this::checkUpdate);
		s.on("/app/parent/upDeviceToken", this::deviceToken);
	}

	JsonObject settings() {
		return d.getAsJsonObject("settings");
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
		p.addProperty("lastLogin", System.currentTimeMillis());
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
				"pinyin", q.str("userPinyin"), "sex", 0, "iconKey", "", "email", "", "chatId", "yzp" + phone,
				"chatToken", "tok-" + phone, "openTest", false, "htmlPage", "", "messageBox", "", "deviceToken", "",
				"recommendCode", q.num("recommendCode")));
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

	/** 推送设备号 {uuid, deviceToken, device} */
	Object deviceToken(Req q) {
		JsonObject p = find("parents", "uuid", q.str("uuid", "userUuid"));
		if (p == null) {
			return result(false, "用户不存在");
		}
		p.addProperty("deviceToken", q.str("deviceToken"));
		p.addProperty("device", q.num("device"));
		return result(true, "");
	}
}
