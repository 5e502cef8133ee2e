package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 购课记录、订单、支付、账户明细 */
final class OrderApi extends Api {

	OrderApi(StubServer s) {
		super(s);
		s.on("/AppSvr/ChildPurchRecord", this::purchases);
		s.on("/app/shopCourse/getOrdersByPUid", q -> orders(q, false));
		s.on("/app/liveCourse/getOrdersByPUid", q -> orders(q, true));
		s.on("/app/shopCourse/closeTrade", this::close);
		s.on("/pay/aliPay", this::aliPay);
		s.on("/pay/wxPay", this::wxPay);
		s.on("/pay/getPayStatus", this::payStatus);
		s.on("/app/parent/accountDetail", this::account);
	}

	/** 购课记录 {userUuid, uuid（空为全部孩子）, indexBegin, indexCount}，新的在前，时间为秒 */
	Object purchases(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		String uuid = q.str("uuid");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : children(p)) {
			if (uuid.isEmpty() || uuid.equals(str(c, "uuid"))) {
				l.addAll(where("purchases", "studentUuid", str(c, "uuid")));
			}
		}
		Collections.sort(l, newest("time"));
		JsonArray a = new JsonArray();
		for (JsonObject r : page(l, q.num("indexBegin"), q.num("indexCount"))) {
			JsonObject course = course(num(r, "courseId"));
			a.add(obj("student", str(find("children", "uuid", str(r, "studentUuid")), "name"),
					"org", str(org(num(course, "orgId")), "name"), "course", str(course, "name"),
					"capacity", str(r, "capacity"), "cost", num(course, "cost"), "thisHours", num(r, "thisHours"),
					"totalHours", num(r, "totalHours"), "time", sec(r, "time"), "remark", str(r, "remark"),
					"history", history(r)));
		}
		return obj("code", 1, "records", a);
	}

	/** 订单或购课记录的变动，时间为秒 */
	JsonArray history(JsonObject o) {
		JsonArray a = new JsonArray();
		for (JsonElement e : strings(o, "history")) {
			a.add(obj("message", str(e.getAsJsonObject(), "message"), "createTime", sec(e.getAsJsonObject(), "createTime")));
		}
		return a;
	}

	/** 订单号或订单 id 对应的订单 */
	JsonObject order(String number) {
		JsonObject o = find("orders", "orderNum", number);
		return o != null || number.isEmpty() ? o : find("orders", "id", number);
	}

	long amount(JsonObject o) {
		return num(o, "purchasedHours") * num(course(num(o, "courseId")), "cost");
	}

	/** 家长的订单 {parentUuid}（liveOnly 只要直播课），新的在前，createTime 为毫秒 */
	Object orders(Req q, boolean liveOnly) {
		JsonObject p = find("parents", "uuid", q.str("parentUuid"));
		if (p == null) {
			return result(false, "用户不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : where("orders", "parentUuid", str(p, "uuid"))) {
			if (!liveOnly || bool(o, "live")) {
				l.add(o);
			}
		}
		Collections.sort(l, newest("createTime"));
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			JsonObject course = course(num(o, "courseId"));
			a.add(obj("id", num(o, "id"), "orderId", num(o, "id"), "orderNum", str(o, "orderNum"),
					"studentName", str(find("children", "uuid", str(o, "studentUuid")), "name"),
					"courseName", str(course, "name"), "orgName", str(org(num(course, "orgId")), "name"),
					"createTime", num(o, "createTime"), "purchasedHours", num(o, "purchasedHours"),
					"cost", num(course, "cost"), "thisHours", num(o, "purchasedHours"),
					"totalHours", num(enrollment(str(o, "studentUuid"), num(course, "id")), "totalHours"),
					"totalAmount", amount(o), "isLive", bool(o, "live") ? 1 : 0, "state", num(o, "state"),
					"history", history(o)));
		}
		JsonObject out = result(true, "");
		out.add("data", a);
		return out;
	}

	void addHistory(JsonObject o, String message) {
		if (!o.has("history")) {
			o.add("history", new JsonArray());
		}
		o.getAsJsonArray("history").add(obj("message", message, "createTime", System.currentTimeMillis()));
	}

	/** 取消未付款的订单 {orderId=订单号或 id, closeReason} */
	Object close(Req q) {
		JsonObject o = order(q.str("orderId"));
		if (o == null) {
			return result(false, "订单不存在");
		}
		if (num(o, "state") != 0) {
			return result(false, "订单不能取消");
		}
		if (q.str("closeReason").trim().isEmpty()) {
			return result(false, "请填写取消原因");
		}
		o.addProperty("state", 2);
		o.addProperty("closeReason", q.str("closeReason"));
		addHistory(o, "订单已取消：" + q.str("closeReason"));
		return result(true, "订单已取消");
	}

	/** 只有未付款的订单能去付款，返回 null 表示可以 */
	JsonObject unpaid(JsonObject o) {
		if (o == null) {
			return result(false, "订单不存在");
		}
		return num(o, "state") == 0 ? null : result(false, num(o, "state") == 1 ? "订单已支付" : "订单已取消");
	}

	/** 支付宝下单 {orderId=订单号}，data 是交给支付宝客户端的订单串 */
	Object aliPay(Req q) {
		JsonObject o = order(q.str("orderId"));
		JsonObject refused = unpaid(o);
		if (refused != null) {
			return refused;
		}
		o.addProperty("channel", "alipay");
		JsonObject out = result(true, "");
		out.addProperty("data", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + str(o, "orderNum")
				+ "&subject=" + str(course(num(o, "courseId")), "name") + "&total_amount=" + amount(o));
		return out;
	}

	/** 微信下单 {orderId=订单号}，data 是 PayReq 的各字段 */
	Object wxPay(Req q) {
		JsonObject o = order(q.str("orderId"));
		JsonObject refused = unpaid(o);
		if (refused != null) {
			return refused;
		}
		o.addProperty("channel", "wxpay");
		JsonObject out = result(true, "");
		out.add("data", obj("appid", "wx-stand-in", "noncestr", Long.toHexString(s.random.nextLong()),
				"package", "Sign=WXPay", "partnerid", "1900000001", "prepayid", "wx-prepay-" + str(o, "orderNum"),
				"sign", Long.toHexString(s.random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		return out;
	}

	/** 支付状态 {orderNum}，data.state：0 未付，1 已付，2 已取消 */
	Object payStatus(Req q) {
		JsonObject o = order(q.str("orderNum"));
		JsonObject out = result(o != null, o == null ? "订单不存在" : "");
		out.add("data", obj("orderNum", str(o, "orderNum"), "state", num(o, "state")));
		return out;
	}

	/** 支付平台的到账通知：订单记为已付，直播课加课时和购课记录 */
	boolean pay(String orderNum) {
		JsonObject o = order(orderNum);
		if (unpaid(o) != null) {
			return false;
		}
		o.addProperty("state", 1);
		addHistory(o, "已支付");
		String student = str(o, "studentUuid");
		long courseId = num(o, "courseId");
		JsonObject e = enrollment(student, courseId);
		if (e == null) {
			e = obj("studentUuid", student, "courseId", courseId, "totalHours", 0, "beenHours", 0);
			table("enrollments").add(e);
		}
		e.addProperty("totalHours", num(e, "totalHours") + num(o, "purchasedHours"));
		table("purchases").add(obj("studentUuid", student, "courseId", courseId,
				"capacity", num(course(courseId), "method") == 1 ? "一对一" : "一对多", "thisHours", num(o, "purchasedHours"),
				"totalHours", num(e, "totalHours"), "time", System.currentTimeMillis(), "remark", str(o, "orderNum"),
				"history", new JsonArray()));
		return true;
	}

	/** 孩子在某机构的余额和明细 {studentUuid, orgId}：账户流水加上该机构的直播课订单，新的在前 */
	Object account(Req q) {
		String student = q.str("studentUuid");
		JsonObject c = find("children", "uuid", student);
		long orgId = q.num("orgId");
		if (c == null || org(orgId) == null) {
			return result(false, "没有该学生或机构");
		}
		JsonObject acc = find("accounts", "studentUuid", student, "orgId", orgId);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : strings(acc, "records")) {
			JsonObject r = e.getAsJsonObject();
			l.add(obj("isLive", 0, "recordType", num(r, "recordType"), "totalAmount", num(r, "totalAmount"),
					"time", num(r, "createTime"), "createTime", date(num(r, "createTime"), "yyyy-MM-dd HH:mm"),
					"balance", num(r, "balance"), "courseName", str(course(num(r, "courseId")), "name"),
					"studentName", str(c, "name"), "purchasedNums", num(r, "purchasedNums"), "goodName", str(r, "goodName"),
					"remark", str(r, "remark"), "depositAmount", num(r, "depositAmount"), "giftAmount", num(r, "giftAmount"),
					"payment", str(r, "payment"), "state", 1, "orderNum", ""));
		}
		for (JsonObject o : where("orders", "studentUuid", student)) {
			JsonObject course = course(num(o, "courseId"));
			if (bool(o, "live") && num(course, "orgId") == orgId) {
				l.add(obj("isLive", 1, "recordType", 1, "totalAmount", amount(o), "time", num(o, "createTime"),
						"createTime", date(num(o, "createTime"), "yyyy-MM-dd HH:mm"), "balance", num(acc, "balance"),
						"courseName", str(course, "name"), "studentName", str(c, "name"),
						"purchasedNums", num(o, "purchasedHours"), "goodName", "", "remark", "", "depositAmount", 0,
						"giftAmount", 0, "payment", str(o, "channel"), "state", num(o, "state"), "orderNum", str(o, "orderNum")));
			}
		}
		Collections.sort(l, newest("time"));
		JsonObject out = result(true, "");
		out.add("data", obj("balance", num(acc, "balance"), "rechargeBalance", num(acc, "rechargeBalance"),
				"giftBalance", num(acc, "giftBalance"), "accountDetailRecords", array(l)));
		return out;
	}
}
