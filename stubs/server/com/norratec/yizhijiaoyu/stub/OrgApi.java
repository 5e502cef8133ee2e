package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

/** 机构：我的机构、相册、云课堂 */
final class OrgApi extends Api {

	OrgApi(StubServer s) {
		super(s);
		s.on("/AppSvr/MyOrganizations", this::orgs);
		s.on("/AppSvr/OrganizationAlbums", this::albums);
		s.on("/AppSvr/AlbumPhotos", this::photos);
		s.on("/app/resourse/getResourseListByOrgId", this::cloudClasses);
		s.on("/app/resourse/getResourseById", this::cloudClass);
		s.on("/app/resourse/watchResoureRecord", this::watched);
	}

	/** 家长的孩子所在的机构 */
	Object orgs(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		JsonArray a = new JsonArray();
		for (Long id : orgIds(p)) {
			JsonObject o = org(id);
			a.add(obj("id", id, "name", str(o, "name"), "photoURL", url(o, "photoKey"), "address", str(o, "address"),
					"longitude", o.get("longitude"), "latitude", o.get("latitude"), "telephone", str(o, "telephone"),
					"contacts", str(o, "contacts"), "phone", str(o, "phone"), "introduce", str(o, "introduce"),
					"isBalance", bool(o, "isBalance")));
		}
		return obj("code", 1, "organizations", a);
	}

	/** 机构的相册 {userUuid, orgId} */
	Object albums(Req q) {
		if (parent(q) == null || org(q.num("orgId")) == null) {
			return code(2);
		}
		JsonArray a = new JsonArray();
		for (JsonObject al : where("albums", "orgId", q.num("orgId"))) {
			a.add(obj("id", num(al, "id"), "name", str(al, "name"), "description", str(al, "description"),
					"coverURL", url(al, "coverKey"), "count", strings(al, "photos").size()));
		}
		return obj("code", 1, "albums", a);
	}

	/** 相册里的照片 {userUuid, albumId, indexBegin, indexCount}；没有这个相册时应答 404（App 当作取图失败） */
	Object photos(Req q) {
		JsonObject al = find("albums", "id", q.num("albumId"));
		if (al == null) {
			return StubServer.notFound();
		}
		if (parent(q) == null) {
			return code(2);
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : strings(al, "photos")) {
			JsonObject ph = e.getAsJsonObject();
			l.add(obj("id", num(ph, "id"), "name", str(ph, "name"), "description", str(ph, "description"),
					"photoURL", url(ph, "key")));
		}
		return obj("code", 1, "photos", array(page(l, q.num("indexBegin"), q.num("indexCount"))));
	}

	/** 家长的孩子所在机构的云课堂 {teacher_uuid=家长 uuid, search_text}，应答 {success, data} */
	Object cloudClasses(Req q) {
		JsonObject p = find("parents", "uuid", q.str("teacher_uuid"));
		List<Long> orgs = orgIds(p);
		String text = q.str("search_text");
		JsonArray a = new JsonArray();
		for (JsonObject c : rows("cloudClasses")) {
			if (orgs.contains(num(c, "orgId"))
					&& (str(c, "title") + str(c, "presentation") + str(c, "label")).contains(text)) {
				a.add(obj("id", num(c, "id"), "orgId", num(c, "orgId"), "title", str(c, "title"),
						"mainPicture", url(c, "mainPicture"), "thumbnail", url(c, "thumbnail"),
						"presentation", str(c, "presentation"), "label", str(c, "label")));
			}
		}
		return obj("success", true, "message", "", "data", a);
	}

	/** 一门云课堂的简介和资源 {parentUUid=课堂 id, userUuid}，资源带上该用户的观看进度 */
	Object cloudClass(Req q) {
		JsonObject c = find("cloudClasses", "id", q.num("parentUUid"));
		if (c == null) {
			return result(false, "课程不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : strings(c, "resources")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject item = obj("id", num(r, "id"), "resoureId", num(c, "id"), "tiltle", str(r, "tiltle"),
					"sourseUrl", url(r, "file"), "sourseType", num(r, "type"), "duration", num(r, "duration"),
					"orgId", num(c, "orgId"));
			JsonObject w = find("watchRecords", "userUuid", q.str("userUuid"), "resourceId", num(r, "id"));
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
		JsonObject w = find("watchRecords", "userUuid", user, "resourceId", id);
		if (w == null) {
			w = obj("userUuid", user, "resourceId", id);
			table("watchRecords").add(w);
		}
		w.addProperty("currentPosition", q.num("time"));
		w.addProperty("isEnd", q.num("isBook") == 1 ? 1 : 0);
		return result(true, "");
	}
}
