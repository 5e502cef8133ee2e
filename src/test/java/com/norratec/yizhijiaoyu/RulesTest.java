/*
 * Tests shared rules: StringUtils input checks, pinyin head letters, the JSON body NetTool.post
 * sends for each ident, DateUtil formats and relative times, and NetTool's client setup without a
 * trust store. The sent helper posts through NetTool and reads back the body that the test server
 * recorded for the request. Each expected body is parsed into a Gson tree, so key order and
 * spacing do not matter, but number versus string does.
 */
package com.norratec.yizhijiaoyu;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.HttpUrl;
import com.norratec.yizhijiaoyu.utils.NetTool;
import com.norratec.yizhijiaoyu.utils.PinyinUtil;
import com.norratec.yizhijiaoyu.utils.ServerSetting;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** 共用的规则：手机号和长度检查、拼音首字母、各 ident 的请求体、日期格式 */
public class RulesTest extends AppTest {

	@Test
	public void phoneNameAndLengthChecks() {
		// The padded number passing shows isMobile ignores surrounding spaces.
		for (String ok : new String[] { "13800000001", "19912345678", " 15012345678 " }) {
			assertTrue(ok, StringUtils.isMobile(ok));
		}
		// Rejected in order: null, empty, a second digit of 2, 10 and 12 digits, a +86 prefix, and
		// a letter.
		for (String bad : new String[] { null, "", "12800000001", "1380000000", "138000000012", "+8613800000001", "1380000000a" }) {
			assertFalse(bad, StringUtils.isMobile(bad));
		}
		// Both bounds are inclusive: 5 characters fail, 6 and 20 pass, 21 fail, and null fails.
		assertFalse(StringUtils.validateLength("abc12", 6, 20));
		assertTrue(StringUtils.validateLength("abc123", 6, 20));
		assertTrue(StringUtils.validateLength("abcdefghij0123456789", 6, 20));
		assertFalse(StringUtils.validateLength("abcdefghij0123456789x", 6, 20));
		assertFalse(StringUtils.validateLength(null, 6, 20));
		// isChinese passes names of 2 to 5 Chinese characters and rejects 1 character, 6
		// characters, or mixed Latin letters.
		assertTrue(StringUtils.isChinese("张三") && StringUtils.isChinese("欧阳小明明"));
		assertFalse(StringUtils.isChinese("张") || StringUtils.isChinese("欧阳小明明明") || StringUtils.isChinese("张san"));
		assertTrue(StringUtils.isBlank(" \t") && StringUtils.isBlank(null) && StringUtils.isNotBlank(" a "));
	}

	@Test
	public void pinyinHeadLetters() {
		// 每个字母区段的第一个字（GB2312 一级汉字按拼音排列）和最后一个字
		assertEquals("abcdefghjklmnopqrstwxyzz", PinyinUtil.getPinYinHeadChar("啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝座"));
		assertEquals("abcdefghjklmnopqrstwxyz", PinyinUtil.getPinYinHeadChar("澳八层地儿佛个和就可乐忙你欧盘群日色天我想有在"));
		assertEquals("wf", PinyinUtil.getPinYinHeadChar("王芳"));
		// Latin letters are lowercased and digits kept, while the hyphen is dropped, so "A班-2"
		// gives "ab2". A null input gives the empty string.
		assertEquals("ab2", PinyinUtil.getPinYinHeadChar("A班-2"));
		assertEquals("", PinyinUtil.getPinYinHeadChar(null));
	}

	@Test
	public void requestBodyPerIdent() throws Exception {
		// clientType is passed as the string "1" but is expected as the number 1 in the body.
		assertEquals(json("{userPhone:'13800000001',password:'abc123',clientType:1,version:'1.0',model:'m1',os:'Android 15'}"),
				sent("login_ident", "/AppSvr/Login/", map("userPhone", "13800000001", "password", "abc123", "clientType", "1",
						"version", "1.0", "model", "m1", "os", "Android 15")));
		// For register, check_code becomes securityCode and recommend_code becomes recommendCode,
		// a number.
		assertEquals(json("{clientType:1,userName:'张小三',userPhone:'13800000009',password:'pass123',userPinyin:'zxs',"
				+ "securityCode:'123456',recommendCode:0}"),
				sent("register_ident", "/AppSvr/Register/", map("userName", "张小三", "userPhone", "13800000009", "password",
						"pass123", "clientType", "1", "userPinyin", "zxs", "check_code", "123456", "recommend_code", "0")));
		// 第二步只核对验证码：不带密码
		assertEquals(json("{userPhone:'13800000001',clientType:1,securityCode:'123456'}"),
				sent("back_pass_ident_2", "/AppSvr/Password/", map("userPhone", "13800000001", "clientType", "1",
						"check_code", "123456", "password", "x")));
		// The uuid entry "103" is sent as the numeric field id.
		assertEquals(json("{clientType:1,userUuid:'p-0002',id:103}"),
				sent("bingding_child_ident", "/AppSvr/BindChild/", map("clientType", "1", "userUuid", "p-0002", "uuid", "103")));
		// For leave, course_id becomes id and leave_cause becomes remark.
		assertEquals(json("{id:7,remark:'发烧请假'}"),
				sent("leave_ident", "/app/student/leave", map("course_id", "7", "leave_cause", "发烧请假")));
		// 云课堂的请求体就是调用方的 map
		Map<String, Object> list = map("clientType", 0, "search_text", "钢琴", "teacher_uuid", "p-0001");
		assertEquals(json("{clientType:0,search_text:'钢琴',teacher_uuid:'p-0001'}"),
				sent("classInfo_ident", "/app/resourse/getResourseListByOrgId", list));
		// Like the class list request, this body matches the caller's map exactly, numbers
		// included.
		Map<String, Object> foot = map("photoId", 41, "userUuid", "p-0001", "time", 30, "userType", 0, "isBook", 1,
				"time_current", 30);
		assertEquals(json("{photoId:41,userUuid:'p-0001',time:30,userType:0,isBook:1,time_current:30}"),
				sent("foot_info_ident", "/app/resourse/watchResoureRecord", foot));
	}

	@Test
	public void dateFormats() throws Exception {
		// Parsed in the default time zone, which DateUtil formats back in. The two-argument
		// formatTimeToDateString and formatDateLongSec take seconds, hence t / 1000, while the
		// one-argument forms take milliseconds.
		long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-03-05 14:08:30").getTime();
		assertEquals("2017-03-05 14:08:30", DateUtil.formatTimeToDateString(t / 1000, DateUtil.df2));
		assertEquals("03/05 14:08", DateUtil.formatTimeToDateString(t / 1000, "MM/dd HH:mm"));
		assertEquals("03月05日14:08", DateUtil.formatDateLongSec("MM月dd日HH:mm", t / 1000));
		assertEquals("2017-03-05 14:08", DateUtil.formatTimeToDateString(t));
		assertEquals("2017-03-05 14:08", DateUtil.formatTimeToDateStringCurr(t));
		assertEquals("星期日", DateUtil.getWeekNameCN(new java.util.Date(t)));
		assertEquals("周日", DateUtil.getWeekNameCN_1(new java.util.Date(t)));

		long now = System.currentTimeMillis();
		// friendly_time1 takes milliseconds and friendly_time takes seconds. 30 seconds ago gives
		// 刚刚 and 5 minutes 10 seconds ago gives 5分钟前.
		assertEquals("刚刚", DateUtil.friendly_time1(now - 30 * 1000L));
		assertEquals("5分钟前", DateUtil.friendly_time(now / 1000 - 5 * 60 - 10));
		// Noon keeps each day offset clear of midnight. 1 day gives 昨天, 2 gives 前天, 5 gives 5天前,
		// and 20 gives the plain date.
		assertEquals("昨天", DateUtil.friendly_time1(noon(-1)));
		assertEquals("前天", DateUtil.friendly_time1(noon(-2)));
		assertEquals("5天前", DateUtil.friendly_time1(noon(-5)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(noon(-20)), DateUtil.friendly_time1(noon(-20)));
		// A time earlier today, here 00:01, is shown as hours and minutes only.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 1);
		assertEquals("00:01", DateUtil.formatTimeToDateStringCurr(today.getTimeInMillis()));

		Calendar birth = Calendar.getInstance();
		// getYear counts whole years: a birthday exactly 10 years ago gives 10, one day later
		// gives 9, and text that is not a date gives 0.
		birth.add(Calendar.YEAR, -10);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime());
		assertEquals(10, DateUtil.getYear(day));
		birth.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(9, DateUtil.getYear(new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime())));
		assertEquals(0, DateUtil.getYear("不详"));
	}

	/** 今天起第 days 天的中午 */
	private static long noon(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void clientComesUpWithoutTheTrustStoreAndFreesRefusedDownloads() throws Exception {
		// Clears the cached static client through reflection and deletes the trust store file, so
		// getHttpClient must build a new client from nothing. The server setting points at a local
		// port where no answer is expected, and it is restored right after.
		Field client = NetTool.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		client.set(null, null);
		new File(YzConstant.USER_HTTPS_BKS + YzConstant.USER_HTTPS_FILENAME).delete();
		System.setProperty(ServerSetting.SERVER, "http://127.0.0.1:9");
		NetTool.getHttpClient();
		System.setProperty(ServerSetting.SERVER, server.baseUrl());
		// Three refused downloads in a row each fail with 连接网络失败. A download from the restored
		// server must still work afterwards.
		for (int i = 0; i < 3; i++) {
			try {
				NetTool.getNetInputStream("https://app.example:8902/img/none.png");
				fail();
			} catch (Exception e) {
				assertEquals("连接网络失败", e.getMessage());
			}
		}
		NetTool.getNetInputStream(HttpUrl.DOWNLOAD_BKS + YzConstant.USER_HTTPS_FILENAME).close();
	}

	/** 用 NetTool 发出，返回替身服务器收到的请求体 */
	private JsonObject sent(String ident, String path, Map<String, Object> params) throws Exception {
		// The host is fixed and only the path varies, and the ident decides how params become the
		// body. The server records a request as "POST <path> <body>", so the body is the text
		// after that prefix.
		NetTool.post(ident, "https://app.example:8902" + path, params);
		List<String> got = server.requests();
		String last = got.get(got.size() - 1);
		String head = "POST " + path + " ";
		assertTrue(last, last.startsWith(head));
		return JsonParser.parseString(last.substring(head.length())).getAsJsonObject();
	}

	private static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	/**
	 * Takes alternating keys and values, where each key must be a String. An odd count throws on
	 * the missing last value.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
