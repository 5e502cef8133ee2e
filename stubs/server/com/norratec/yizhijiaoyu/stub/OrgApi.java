package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.util.List;

/** 机构：云课堂 */
final class OrgApi extends Api {

	OrgApi(StubServer s) {
		super(s);
		s.on("/app/resourse/getResourseListByOrgId", this::cloudClasses);
		s.on("/app/resourse/getResourseById", this::cloudClass);
		s.on("/app/resourse/watchResoureRecord", this::watched);
	}

	/** 家长的孩子所在机构的云课堂 {teacher_uuid=家长 uuid, search_text, orgId 可选}，应答 {success, data} */
	Object cloudClasses(Req q) {
		JsonObject p = find("parents", "uuid", q.str("teacher_uuid", "userUuid"));
		List<Long> orgs = orgIds(p);
		String text = q.str("search_text");
		long orgId = q.num("orgId");
		JsonArray a = new JsonArray();
		for (JsonObject c : rows("cloudClasses")) {
			if (orgs.contains(num(c, "orgId")) && (orgId == 0 || num(c, "orgId") == orgId)
					&& (str(c, "title") + str(c, "presentation") + str(c, "label")).contains(text)) {
				a.add(obj("id", num(c, "id"), "orgId", num(c, "orgId"), "title", str(c, "title"),
						"mainPicture", url(c, "mainPicture"), "thumbnail", url(c, "thumbnail"),
						"presentation", str(c, "presentation"), "label", str(c, "label")));
			}
		}
		return obj("success", true, "message", "", "data", a);
	}

	JsonObject watchRecord(String user, long resource) {
		for (JsonObject w : where("watchRecords", "userUuid", user)) {
			if (num(w, "resourceId") == resource) {
				return w;
			}
		}
		return null;
	}

	/** 一门云课堂的简介和资源 {parentUUid=课堂 id, userUuid}，资源带上该用户的观看进度 */
	Object cloudClass(Req q) {
		JsonObject c = find("cloudClasses", "id", q.num("parentUUid", "id"));
		if (c == null) {
			return result(false, "课程不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : strings(c, "resources")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject item = obj("id", num(r, "id"), "resoureId", num(c, "id"), "tiltle", str(r, "tiltle"),
					"sourseUrl", url(r, "file"), "sourseType", num(r, "type"), "duration", num(r, "duration"),
					"orgId", num(c, "orgId"));
			JsonObject w = watchRecord(q.str("userUuid"), num(r, "id"));
			if (w != null) {
				item.add("resourseFoot", obj("isEnd", num(w, "isEnd"), "currentPosition", num(w, "currentPosition")));
			}
			list.add(item);
		}
		JsonObject out = result(true, "");
		out.add("data", obj("watermark", bool(c, "watermark"), "introduction", str(c, "introduction"), "resourseList", list));
		return out;
	}

	/** 观看进度 {photoId=资源 id, userUuid, time=秒, isBook=1 已播完} */
	Object watched(Req q) {
		String user = q.str("userUuid");
		long id = q.num("photoId");
		if (user.isEmpty() || id == 0) {
			return result(false, "参数不全");
		}
		JsonObject w = watchRecord(user, id);
		if (w == null) {
			w = obj("userUuid", user, "resourceId", id);
			table("watchRecords").add(w);
		}
		w.addProperty("currentPosition", q.num("time", "time_current"));
		w.addProperty("isEnd", q.num("isBook") == 1 ? 1 : 0);
		return result(true, "");
	}
}
