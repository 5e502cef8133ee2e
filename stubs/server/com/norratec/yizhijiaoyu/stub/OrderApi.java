package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 购课记录 */
final class OrderApi extends Api {

	OrderApi(StubServer s) {
		super(s);
		s.on("/AppSvr/ChildPurchRecord", this::purchases);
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
		Collections.sort(l, MessageApi.newest("time"));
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
}
