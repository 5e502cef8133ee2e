package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 首页与消息：机构动态、调课/考勤通知、欠费、我的老师、意见反馈、广告 */
final class MessageApi extends Api {

	MessageApi(StubServer s) {
		super(s);
		s.on("/app/orgNew/parent/recentlyNew", this::recentlyNew);
		s.onPrefix("/app/orgNew/singleNew/", this::singleNew);
		s.onPrefix("/appnotify/pMsg/", q -> notices(q, "change"));
		s.onPrefix("/appnotify/pAttendence/", q -> notices(q, "attendance"));
		s.on("/AppSvr/ParentOwes", this::owes);
		s.on("/AppSvr/MyTeachers", this::teachers);
		s.on("/AppSvr/BossOrgFeedbacks", this::feedbacks);
		s.on("/AppSvr/FeedbackOrg", this::addFeedback);
		s.on("/app/pAdvert/list", this::adverts);
	}

	/** 请求体是机构 id 数组，应答是这些机构未删除的动态，新的在前，announceTime 为秒 */
	Object recentlyNew(Req q) {
		JsonArray orgs = q.array(null);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject n : rows("news")) {
			if (num(n, "isDeleted") == 0 && contains(orgs, num(n, "orgId"))) {
				l.add(n);
			}
		}
		Collections.sort(l, newest("announceTime"));
		JsonArray a = new JsonArray();
		for (JsonObject n : l) {
			a.add(obj("id", num(n, "id"), "uuid", str(n, "uuid"), "organizationId", num(n, "orgId"),
					"title", str(n, "title"), "content", str(n, "content"), "announceTime", sec(n, "announceTime"),
					"photoKey", str(n, "photoKey"), "isDeleted", num(n, "isDeleted"), "orgName", str(org(num(n, "orgId")), "name")));
		}
		return a;
	}

	/** 一条动态的网页（WebView 打开） */
	Object singleNew(Req q) {
		JsonObject n = find("news", "uuid", q.rest);
		if (n == null || num(n, "isDeleted") != 0) {
			return StubServer.notFound();
		}
		String img = str(n, "photoKey").isEmpty() ? "" : "<img src=\"" + url(n, "photoKey") + "\" width=\"100%\"/>";
		String html = "<html><head><meta charset=\"utf-8\"><title>" + str(n, "title") + "</title></head><body><h3>"
				+ str(n, "title") + "</h3><p>" + str(org(num(n, "orgId")), "name") + " "
				+ date(num(n, "announceTime"), "yyyy-MM-dd HH:mm") + "</p>" + img + "<div>" + str(n, "content")
				+ "</div></body></html>";
		return new StubServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** GET .../<userUuid>/<第几页，从1起>/<每页条数>，应答 {pages, list}，新的在前 */
	Object notices(Req q, String kind) {
		String[] p = q.rest.split("/");
		JsonObject parent = find("parents", "uuid", p[0]);
		int page = p.length > 1 && p[1].matches("\\d+") ? Math.max(1, Integer.parseInt(p[1])) : 1;
		int count = p.length > 2 && p[2].matches("\\d+") ? Math.max(1, Integer.parseInt(p[2])) : 10;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : children(parent)) {
			for (JsonObject n : where("notices", "studentUuid", str(c, "uuid"))) {
				if (kind.equals(str(n, "kind"))) {
					l.add(n);
				}
			}
		}
		Collections.sort(l, newest("createTime"));
		JsonArray list = new JsonArray();
		for (JsonObject n : page(l, (page - 1) * (long) count, count)) {
			JsonObject sch = find("schedules", "uuid", str(n, "scheduleUuid"));
			JsonObject course = course(num(sch, "courseId"));
			JsonObject org = org(num(course, "orgId"));
			JsonObject t = teacherOf(course);
			list.add(obj("id", num(n, "id"), "originalStart", num(n, "originalStart"), "originalEnd", num(n, "originalEnd"),
					"newStart", num(n, "newStart"), "newEnd", num(n, "newEnd"), "createTime", num(n, "createTime"),
					"type", num(n, "type"), "studentName", str(find("children", "uuid", str(n, "studentUuid")), "name"),
					"courseName", str(course, "name"), "teacherName", str(t, "name"), "orgName", str(org, "name"),
					"orgIcon", url(org, "photoKey"), "teacherIcon", url(t, "photoKey")));
		}
		return obj("pages", (l.size() + count - 1) / count, "list", list);
	}

	/** 上课超过购买课时的欠费 */
	Object owes(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		JsonArray owes = new JsonArray();
		for (JsonObject c : children(p)) {
			for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
				long total = num(e, "totalHours");
				long been = num(e, "beenHours");
				if (been > total) {
					JsonObject course = course(num(e, "courseId"));
					JsonObject org = org(num(course, "orgId"));
					long cost = num(course, "cost");
					owes.add(obj("orgName", str(org, "name"), "orgPhotoURL", url(org, "photoKey"),
							"courseName", str(course, "name"), "studentName", str(c, "name"), "cost", cost,
							"purchHours", total, "purchPrice", cost * total, "beenHours", been, "beenPrice", cost * been,
							"owePrice", cost * (been - total)));
				}
			}
		}
		return obj("code", 1, "owes", owes);
	}

	/** 孩子们所报课程的老师，每个孩子一行 */
	Object teachers(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		JsonArray a = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (JsonObject c : children(p)) {
			for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
				JsonObject t = teacherOf(course(num(e, "courseId")));
				if (t == null || seen.contains(str(t, "uuid") + str(c, "uuid"))) {
					continue;
				}
				seen.add(str(t, "uuid") + str(c, "uuid"));
				a.add(obj("uuid", str(t, "uuid"), "nickname", str(t, "nickname"), "name", str(t, "name"),
						"sex", num(t, "sex"), "awarded", str(t, "awarded"), "experience", str(t, "experience"),
						"introduction", str(t, "introduction"), "phone", str(t, "phone"), "photoURL", url(t, "photoKey"),
						"college", str(t, "college"), "major", str(t, "major"), "birthday", str(t, "birthday"),
						"address", str(t, "address"), "studentUuid", str(c, "uuid"), "studentName", str(c, "name"),
						"orgId", num(t, "orgId"), "orgName", str(org(num(t, "orgId")), "name")));
			}
		}
		return obj("code", 1, "teachers", a);
	}

	/** 机构对家长意见的回复（还没回复的不算），createTime 是回复时间；orgId 为 0 是全部机构，新的在前，分页 */
	Object feedbacks(Req q) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		long orgId = q.num("orgId");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : where("feedbacks", "parentUuid", str(p, "uuid"))) {
			if ((orgId == 0 || num(f, "orgId") == orgId) && !str(f, "reply").isEmpty()) {
				l.add(f);
			}
		}
		Collections.sort(l, newest("replyTime"));
		JsonArray a = new JsonArray();
		for (JsonObject f : page(l, q.num("indexBegin"), q.num("indexCount"))) {
			JsonObject org = org(num(f, "orgId"));
			a.add(obj("id", num(f, "id"), "orgId", num(f, "orgId"), "orgName", str(org, "name"),
					"orgPhotoURL", url(org, "photoKey"), "content", str(f, "content"), "createTime", num(f, "replyTime"),
					"reply", str(f, "reply"), "replyTime", num(f, "replyTime")));
		}
		return obj("code", 1, "feedbacks", a);
	}

	/** 提交意见 {userUuid, orgId, content} */
	Object addFeedback(Req q) {
		JsonObject p = parent(q);
		if (p == null || q.str("content").isEmpty() || org(q.num("orgId")) == null) {
			return code(2);
		}
		table("feedbacks").add(obj("id", nextId("feedbacks", "id"), "parentUuid", str(p, "uuid"), "orgId", q.num("orgId"),
				"content", q.str("content"), "createTime", System.currentTimeMillis(), "reply", "", "replyTime", 0));
		return code(1);
	}

	/** 请求体是机构 id 数组，应答是全局的和这些机构的广告 */
	Object adverts(Req q) {
		JsonArray orgs = q.array(null);
		JsonArray a = new JsonArray();
		for (JsonObject ad : rows("adverts")) {
			if (num(ad, "orgId") == 0 || contains(orgs, num(ad, "orgId"))) {
				a.add(obj("title", str(ad, "title"), "content", str(ad, "content"), "bannerKey", str(ad, "bannerKey"),
						"sourceUrl", str(ad, "sourceUrl"), "imageKeys", str(ad, "imageKeys")));
			}
		}
		return a;
	}
}
