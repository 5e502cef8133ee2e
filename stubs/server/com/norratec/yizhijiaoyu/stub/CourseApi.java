package com.norratec.yizhijiaoyu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.norratec.yizhijiaoyu.stub.StubServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** 课程：时间轴、签到、请假、预约、作业与老师留言、点评、直播间 */
final class CourseApi extends Api {

	private static final long DAY = 86400000L;

	CourseApi(StubServer s) {
		super(s);
		s.on("/AppSvr/GetTimeNow", q -> obj("code", 1, "nowTime", System.currentTimeMillis() / 1000));
		s.on("/AppSvr/UnfinishedCourses", q -> timeline(q, false));
		s.on("/AppSvr/FinishedCourses", q -> timeline(q, true));
		s.on("/AppSvr/DateRangeCourses", this::dateRange);
		s.on("/AppSvr/DayBookCourses", this::bookable);
		s.on("/app/schedule/bookSchedule", this::book);
		s.on("/AppSvr/Attendance", this::attendance);
		s.on("/app/schedule/attendance", this::attendanceNotice);
		s.on("/app/student/leave", this::leave);
		s.on("/AppSvr/GetStudentHomework", this::homework);
		s.on("/AppSvr/GetHomeworkMessage", this::messages);
		s.on("/AppSvr/SetHomeworkMessage", this::addMessage);
		s.on("/AppSvr/ReviewTeacher", this::review);
		s.on("/AppSvr/IMGetRoomData", this::room);
	}

	JsonObject schedule(String uuid) {
		return find("schedules", "uuid", uuid);
	}

	JsonObject courseOf(JsonObject lesson) {
		return course(num(schedule(str(lesson, "scheduleUuid")), "courseId"));
	}

	/** 一节课在列表里的样子（时间为秒） */
	JsonObject row(JsonObject lesson) {
		JsonObject sch = schedule(str(lesson, "scheduleUuid"));
		JsonObject course = course(num(sch, "courseId"));
		JsonObject t = teacherOf(course);
		JsonObject c = find("children", "uuid", str(lesson, "studentUuid"));
		JsonObject leave = lesson.has("leave") ? lesson.getAsJsonObject("leave") : null;
		return obj("scheduleId", num(sch, "id"), "scheduleUuid", str(sch, "uuid"), "courseId", num(course, "id"),
				"courseName", str(course, "name"), "method", num(course, "method"), "orgId", num(course, "orgId"),
				"orgName", str(org(num(course, "orgId")), "name"), "status", num(lesson, "status"),
				"homeworkId", num(lesson, "homeworkId"), "subHomeworkId", num(lesson, "subHomeworkId"),
				"teacherScore", num(lesson, "teacherScore"), "reviewId", num(lesson, "reviewId"),
				"studentName", str(c, "name"), "studentUuid", str(c, "uuid"), "studentIconURL", url(c, "iconKey"),
				"teacherName", str(t, "name"), "teacherPhotoURL", url(t, "photoKey"), "teacherChatId", str(t, "chatId"),
				"room", str(sch, "room"), "remark", str(sch, "remark"),
				"students", where("lessons", "scheduleUuid", str(sch, "uuid")).size(),
				"isBook", String.valueOf(bool(lesson, "isBook")), "isBk", bool(lesson, "isBk"), "isLive", bool(course, "live"),
				"timeBegin", sec(sch, "begin"), "timeEnd", sec(sch, "end"), "timeSigned", sec(lesson, "signed"),
				"leaveType", str(leave, "type"), "content", str(leave, "content"), "isHandle", num(leave, "isHandle"),
				"date", date(num(sch, "begin"), "yyyy-MM-dd"));
	}

	/** 家长的孩子（uuid 为空是全部孩子）的课 */
	List<JsonObject> lessons(JsonObject parent, String uuid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : children(parent)) {
			if (uuid.isEmpty() || uuid.equals(str(c, "uuid"))) {
				l.addAll(where("lessons", "studentUuid", str(c, "uuid")));
			}
		}
		return l;
	}

	Comparator<JsonObject> byBegin(final boolean newestFirst) {
		return new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				long x = num(schedule(str(a, "scheduleUuid")), "begin");
				long y = num(schedule(str(b, "scheduleUuid")), "begin");
				return newestFirst ? Long.compare(y, x) : Long.compare(x, y);
			}
		};
	}

	JsonObject courses(List<JsonObject> lessons) {
		JsonArray a = new JsonArray();
		for (JsonObject l : lessons) {
			a.add(row(l));
		}
		return obj("code", 1, "courses", a);
	}

	/** 未结束的课按开始时间升序，已结束的降序；live 为 true 只要直播课；按 indexBegin/indexCount 分页 */
	Object timeline(Req q, boolean finished) {
		JsonObject p = parent(q);
		if (p == null) {
			return code(2);
		}
		long now = System.currentTimeMillis();
		long subject = q.num("subjectId");
		boolean liveOnly = Boolean.TRUE.equals(q.bool("live"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject lesson : lessons(p, q.str("uuid"))) {
			JsonObject course = courseOf(lesson);
			boolean ended = num(schedule(str(lesson, "scheduleUuid")), "end") <= now;
			if (ended == finished && (subject == 0 || num(course, "subjectId") == subject)
					&& (!liveOnly || bool(course, "live"))) {
				l.add(lesson);
			}
		}
		Collections.sort(l, byBegin(finished));
		return courses(page(l, q.num("indexBegin"), q.num("indexCount")));
	}

	static long day(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date.replace('/', '-')).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	boolean within(JsonObject lesson, long from, long to) {
		long begin = num(schedule(str(lesson, "scheduleUuid")), "begin");
		return begin >= from && begin < to;
	}

	/** 所有孩子在 [dateBegin, dateEnd] 里的课 */
	Object dateRange(Req q) {
		JsonObject p = parent(q);
		long from = day(q.str("dateBegin"));
		long to = day(q.str("dateEnd")) + DAY;
		if (p == null || from < 0) {
			return code(2);
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject lesson : lessons(p, "")) {
			if (within(lesson, from, to)) {
				l.add(lesson);
			}
		}
		Collections.sort(l, byBegin(false));
		return courses(l);
	}

	/** 孩子还能预约的课次（该日、未开始、未满、没约过），date 为空是今后全部 */
	Object bookable(Req q) {
		JsonObject p = parent(q);
		JsonObject c = child(p, q.str("uuid"));
		if (c == null) {
			return code(2);
		}
		long from = q.str("date").isEmpty() ? 0 : day(q.str("date"));
		long to = from == 0 ? Long.MAX_VALUE : from + DAY;
		long orgId = q.num("orgId");
		long courseId = q.num("courseId");
		long now = System.currentTimeMillis();
		JsonArray a = new JsonArray();
		for (JsonObject e : where("enrollments", "studentUuid", str(c, "uuid"))) {
			JsonObject course = course(num(e, "courseId"));
			if (!bool(course, "bookable") || (courseId != 0 && num(course, "id") != courseId)
					|| (orgId != 0 && num(course, "orgId") != orgId)) {
				continue;
			}
			for (JsonObject sch : where("schedules", "courseId", num(course, "id"))) {
				long begin = num(sch, "begin");
				int taken = where("lessons", "scheduleUuid", str(sch, "uuid")).size();
				if (begin > now && begin >= from && begin < to && taken < num(course, "capacity")
						&& find("lessons", "scheduleUuid", str(sch, "uuid"), "studentUuid", str(c, "uuid")) == null) {
					JsonObject r = row(obj("scheduleUuid", str(sch, "uuid"), "studentUuid", str(c, "uuid"), "status", 7));
					r.addProperty("capacity", num(course, "capacity"));
					a.add(r);
				}
			}
		}
		return obj("code", 1, "courses", a);
	}

	/** 预约 {logMsg, scheduleUuid, studentUuid}，应答 {success, message} */
	Object book(Req q) {
		JsonObject sch = schedule(q.str("scheduleUuid"));
		if (sch == null) {
			return result(false, "课程不存在");
		}
		String student = q.str("studentUuid");
		JsonObject course = course(num(sch, "courseId"));
		JsonObject enrol = enrollment(student, num(course, "id"));
		if (enrol == null || !bool(course, "bookable")) {
			return result(false, "不能预约该课程");
		}
		if (num(sch, "begin") <= System.currentTimeMillis()) {
			return result(false, "课程已开始，不能预约");
		}
		if (find("lessons", "scheduleUuid", str(sch, "uuid"), "studentUuid", student) != null) {
			return result(false, "已预约过该课程");
		}
		if (where("lessons", "scheduleUuid", str(sch, "uuid")).size() >= num(course, "capacity")) {
			return result(false, "预约人数已满");
		}
		long coming = 0;
		for (JsonObject l : where("lessons", "studentUuid", student)) {
			JsonObject other = schedule(str(l, "scheduleUuid"));
			if (num(other, "courseId") == num(course, "id") && num(other, "begin") > System.currentTimeMillis()) {
				coming++;
			}
		}
		if (num(enrol, "totalHours") - num(enrol, "beenHours") - coming <= 0) {
			return result(false, "剩余课时不足");
		}
		table("lessons").add(obj("scheduleUuid", str(sch, "uuid"), "studentUuid", student, "status", 7, "isBook", true));
		return result(true, "预约成功");
	}

	/**
	 * {userUuid, courseIds, attendanceType}：类型 0 签到（签到时间窗内；1 成功，2 没有这节课，3 不在签到时间，4 已签到），
	 * 类型 1 取消未开始的预约（1 成功，2 没有可取消的）。
	 */
	Object attendance(Req q) {
		JsonObject p = parent(q);
		JsonArray ids = q.array("courseIds");
		long now = System.currentTimeMillis();
		boolean cancel = q.num("attendanceType") == 1;
		int result = 2;
		for (Iterator<JsonElement> it = table("lessons").iterator(); it.hasNext();) {
			JsonObject l = it.next().getAsJsonObject();
			JsonObject sch = schedule(str(l, "scheduleUuid"));
			if (!contains(ids, num(sch, "id")) || child(p, str(l, "studentUuid")) == null) {
				continue;
			}
			long begin = num(sch, "begin");
			if (cancel) {
				if (bool(l, "isBook") && begin > now) {
					it.remove();
					result = 1;
				}
			} else if (num(l, "signed") > 0) {
				result = result == 1 ? 1 : 4;
			} else if (now < begin - num(settings(), "pAttBefore") * 1000 || now > begin + num(settings(), "pAttAfter") * 1000) {
				result = result == 1 || result == 4 ? result : 3;
			} else {
				l.addProperty("signed", now);
				l.addProperty("status", 1);
				JsonObject e = enrollment(str(l, "studentUuid"), num(sch, "courseId"));
				if (e != null) {
					e.addProperty("beenHours", num(e, "beenHours") + 1);
				}
				result = 1;
			}
		}
		return code(result);
	}

	/** 签到后的考勤通知 {scheduleUuid, opType}：给已签到的每个学生记一条考勤消息 */
	Object attendanceNotice(Req q) {
		JsonObject sch = schedule(q.str("scheduleUuid"));
		if (sch == null) {
			return result(false, "课程不存在");
		}
		for (JsonObject l : where("lessons", "scheduleUuid", str(sch, "uuid"))) {
			if (num(l, "signed") > 0) {
				addNotice("attendance", l, q.num("opType"), sch, sch);
			}
		}
		return result(true, "");
	}

	void addNotice(String kind, JsonObject lesson, long type, JsonObject from, JsonObject to) {
		table("notices").add(obj("id", nextId("notices", "id"), "kind", kind, "studentUuid", str(lesson, "studentUuid"),
				"scheduleUuid", str(lesson, "scheduleUuid"), "type", type, "createTime", System.currentTimeMillis(),
				"originalStart", num(from, "begin"), "originalEnd", num(from, "end"),
				"newStart", num(to, "begin"), "newEnd", num(to, "end")));
	}

	/** 请假 {id=课次 id, remark}，应答 {success, message}；请求里没有学生，课次里的每个学生都记上 */
	Object leave(Req q) {
		JsonObject sch = find("schedules", "id", q.num("id"));
		if (sch == null) {
			return result(false, "课程不存在");
		}
		if (q.str("remark").isEmpty()) {
			return result(false, "请填写请假原因");
		}
		if (num(sch, "begin") <= System.currentTimeMillis()) {
			return result(false, "课程已开始，不能请假");
		}
		List<JsonObject> l = where("lessons", "scheduleUuid", str(sch, "uuid"));
		for (JsonObject lesson : l) {
			if (lesson.has("leave") && num(lesson.getAsJsonObject("leave"), "isHandle") == 0) {
				return result(false, "已提交过请假申请，正在审核");
			}
		}
		if (l.isEmpty()) {
			return result(false, "该课程没有学生");
		}
		for (JsonObject lesson : l) {
			lesson.add("leave", obj("type", "事假",
					"content", q.str("remark"), "isHandle", 0, "time", System.currentTimeMillis()));
			addNotice("change", lesson, 1, sch, sch);
		}
		return result(true, "请假申请已提交");
	}

	/** 作业的附件：key 换成地址 */
	JsonObject attachment(JsonObject a) {
		JsonArray homeworks = new JsonArray();
		for (JsonElement e : strings(a, "homeworks")) {
			homeworks.add(attachment(e.getAsJsonObject()));
		}
		return obj("note", str(a, "note"), "voice", str(a, "voice"), "voiceURL", url(a, "voice"),
				"pictures", strings(a, "pictures"), "pictureURLs", urls(strings(a, "pictures")),
				"videos", urls(strings(a, "videos")), "homeworks", homeworks);
	}

	JsonObject object(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
	}

	/** 找作业并核对是不是家长的孩子的 */
	JsonObject homeworkFor(Req q) {
		JsonObject h = find("homework", "id", q.num("homeworkId"));
		if (h == null && !q.str("scheduleUuid").isEmpty()) {
			for (JsonObject o : where("homework", "scheduleUuid", q.str("scheduleUuid"))) {
				if (str(o, "studentUuid").equals(q.str("uuid")) && num(o, "parentId") == 0) {
					h = o;
				}
			}
		}
		return h == null || child(parent(q), str(h, "studentUuid")) == null ? null : h;
	}

	/** 作业点评 {userUuid, uuid, orgId, homeworkId, scheduleUuid} */
	Object homework(Req q) {
		JsonObject h = homeworkFor(q);
		if (h == null) {
			return code(2);
		}
		JsonObject main = num(h, "parentId") > 0 ? find("homework", "id", num(h, "parentId")) : h;
		List<JsonObject> subs = new ArrayList<JsonObject>();
		if (main != h) {
			subs.add(h);
		} else {
			subs.addAll(where("homework", "parentId", num(h, "id")));
		}
		JsonArray subArray = new JsonArray();
		for (JsonObject sub : subs) {
			subArray.add(obj("homeworkId", num(sub, "id"), "studentUuid", str(sub, "studentUuid"),
					"scheduleId", num(schedule(str(sub, "scheduleUuid")), "id"), "grade1", num(sub, "grade1"),
					"grade2", num(sub, "grade2"), "grade3", num(sub, "grade3"), "grade4", num(sub, "grade4"),
					"attachment", attachment(object(sub, "attachment")), "feedback", attachment(object(sub, "feedback"))));
		}
		JsonArray sections = new JsonArray();
		for (JsonElement e : strings(main, "sections")) {
			JsonObject sec = e.getAsJsonObject();
			sections.add(obj("bookName", str(sec, "bookName"), "author", str(sec, "author"), "coverURL", url(sec, "coverKey"),
					"chapters", strings(sec, "chapters"), "voiceURL", url(sec, "voice"), "note", str(sec, "note"),
					"pictureURLs", urls(strings(sec, "pictures"))));
		}
		JsonObject sch = schedule(str(main, "scheduleUuid"));
		JsonObject course = course(num(sch, "courseId"));
		JsonObject c = find("children", "uuid", str(main, "studentUuid"));
		JsonObject enrol = enrollment(str(c, "uuid"), num(course, "id"));
		return obj("code", 1, "homeworkId", num(main, "id"), "scheduleId", num(sch, "id"), "scheduleUuid", str(sch, "uuid"),
				"multi", bool(main, "multi"), "setTime", num(main, "setTime"), "grade1", num(main, "grade1"),
				"grade2", num(main, "grade2"), "grade3", num(main, "grade3"), "grade4", num(main, "grade4"),
				"purchHours", num(enrol, "totalHours"), "passHours", num(enrol, "beenHours"),
				"studentUuid", str(c, "uuid"), "studentName", str(c, "name"), "studentIconURL", url(c, "iconKey"),
				"courseName", str(course, "name"), "teacherName", str(teacherOf(course), "name"),
				"attachment", attachment(object(main, "attachment")), "sections", sections, "subHomeworks", subArray);
	}

	/** 老师留言 {userUuid, homeworkId}；userType 0 老师、1 家长，time 为毫秒 */
	Object messages(Req q) {
		JsonObject h = homeworkFor(q);
		if (h == null) {
			return code(2);
		}
		JsonObject t = teacherOf(course(num(schedule(str(h, "scheduleUuid")), "courseId")));
		JsonArray a = new JsonArray();
		for (JsonElement e : strings(h, "messages")) {
			JsonObject m = e.getAsJsonObject();
			a.add(obj("userType", num(m, "userType"), "time", num(m, "time"), "message", str(m, "message")));
		}
		return obj("code", 1, "teacherName", str(t, "name"), "teacherPicURL", url(t, "photoKey"),
				"parentPicURL", url(parent(q), "iconKey"), "messages", a);
	}

	/** 给老师留言 {userUuid, homeworkId, message} */
	Object addMessage(Req q) {
		JsonObject h = homeworkFor(q);
		if (h == null || q.str("message").isEmpty()) {
			return code(2);
		}
		if (!h.has("messages")) {
			h.add("messages", new JsonArray());
		}
		h.getAsJsonArray("messages").add(obj("userType", 1, "time", System.currentTimeMillis(), "message", q.str("message")));
		return code(1);
	}

	/** 点评老师 {userUuid, scheduleId, teacherScore 1-5}：家长的孩子在该课次里的课记下分数和点评号 */
	Object review(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject lesson : lessons(parent(q), "")) {
			if (num(schedule(str(lesson, "scheduleUuid")), "id") == q.num("scheduleId")) {
				l.add(lesson);
			}
		}
		long score = q.num("teacherScore");
		if (l.isEmpty()) {
			return code(2);
		}
		if (score < 1 || score > 5) {
			return code(3);
		}
		long id = nextId("lessons", "reviewId");
		for (JsonObject lesson : l) {
			lesson.addProperty("teacherScore", score);
			lesson.addProperty("reviewId", id++);
		}
		return code(1);
	}

	/**
	 * 直播间 {userUuid, scheduleUuid}：2 不是家长孩子的课，3 不是直播课。老师在不在看课次的 teacherIn，
	 * 没写则看时间（开课前 3 分钟到下课），不在时 teacherId 为 "empty"。
	 */
	Object room(Req q) {
		JsonObject sch = schedule(q.str("scheduleUuid"));
		boolean mine = false;
		for (JsonObject l : where("lessons", "scheduleUuid", q.str("scheduleUuid"))) {
			mine |= child(parent(q), str(l, "studentUuid")) != null;
		}
		JsonObject course = course(num(sch, "courseId"));
		if (sch == null || !mine) {
			return code(2);
		}
		if (!bool(course, "live")) {
			return code(3);
		}
		long now = System.currentTimeMillis();
		boolean in = sch.has("teacherIn") ? bool(sch, "teacherIn")
				: now >= num(sch, "begin") - 180000 && now <= num(sch, "end");
		return obj("code", 1, "chatRoomId", num(sch, "chatRoomId"), "roomId", str(sch, "roomId"),
				"roomName", str(sch, "roomName"), "teacherId", in ? str(teacherOf(course), "chatId") : "empty",
				"photos", obj("pictureURLs", urls(strings(sch, "pictures"))));
	}
}
