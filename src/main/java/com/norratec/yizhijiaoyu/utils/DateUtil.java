/*
 * Formats epoch times into Chinese display strings and works out ages from birthday text. Some
 * methods take seconds and multiply by 1000, others take milliseconds, so callers must match the
 * unit to the method. Each call builds its own SimpleDateFormat with Locale.CHINA and uses the
 * device's default time zone.
 */
package com.norratec.yizhijiaoyu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/** 完整时间，如 2017-03-05 14:08:30 */
	public static final String df2 = "yyyy-MM-dd HH:mm:ss";
	/** 到分钟，如 2017-03-05 14:08 */
	public static final String df4 = "yyyy-MM-dd HH:mm";

	private static final String[] WEEK_CN = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] WEEK_CN_1 = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 秒数按格式转为日期字符串
	 */
	public static String formatTimeToDateString(long seconds, String pattern) {
		// The multiplication is done in long, so large second counts do not overflow; 1500000000
		// seconds becomes 1500000000000 ms.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * 毫秒数转为 yyyy-MM-dd HH:mm
	 */
	public static String formatTimeToDateString(long millis) {
		return new SimpleDateFormat(df4, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 毫秒数按与当前时间的远近转为字符串：今天 HH:mm，今年 MM-dd HH:mm，否则 yyyy-MM-dd HH:mm
	 */
	public static String formatTimeToDateStringCurr(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		String pattern;
		// Year is compared first, because DAY_OF_YEAR alone would also match the same calendar day
		// in another year.
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			pattern = df4;
		} else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time.getTime());
	}

	/**
	 * 秒数按格式转为日期字符串
	 */
	public static String formatDateLongSec(String pattern, long seconds) {
		// Same as formatTimeToDateString(long, String), with the arguments in the other order.
		return formatTimeToDateString(seconds, pattern);
	}

	/**
	 * 秒数转为友好的时间，如 刚刚、5分钟前、昨天
	 */
	public static String friendly_time(long seconds) {
		return friendly_time1(seconds * 1000);
	}

	/**
	 * 毫秒数转为友好的时间，如 刚刚、5分钟前、昨天
	 */
	public static String friendly_time1(long millis) {
		Calendar now = Calendar.getInstance();
		long diff = now.getTimeInMillis() - millis;
		// A time in the future is shown as a full date and time, not as a relative phrase.
		if (diff < 0) {
			return formatTimeToDateString(millis);
		}
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Whole minutes, rounded down; 150000 ms ago gives 2分钟前.
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		Calendar today = (Calendar) now.clone();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Past one hour but still today gives whole hours, rounded down; 3.5 hours ago gives 3小时前.
		if (!time.before(today)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Days are counted back from the start of today, plus one. A time 1 hour before midnight
		// gives 0 + 1 = 1, so 昨天; 25 hours before midnight gives 1 + 1 = 2, so 前天.
		long days = (today.getTimeInMillis() - millis) / (24 * 60 * 60 * 1000L) + 1;
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time.getTime());
	}

	/**
	 * 星期几，如 星期一
	 */
	public static String getWeekNameCN(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes arrays
		// that start with Sunday.
		return WEEK_CN[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 星期几，如 周一
	 */
	public static String getWeekNameCN_1(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK_CN_1[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 由生日（yyyy-MM-dd）算周岁；无法解析时为 0
	 */
	public static int getYear(String birthday) {
		if (StringUtils.isBlank(birthday)) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		try {
			// SimpleDateFormat is lenient by default, so out-of-range parts such as month 13 roll
			// over instead of failing.
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday.trim()));
		} catch (ParseException e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Takes off a year when this year's birthday is still ahead. Born on month 8 day 20 and
		// checked on month 8 day 19 ten years later, this gives 10 - 1 = 9.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday in the future would give a negative age, which is clamped to 0.
		return age < 0 ? 0 : age;
	}
}
