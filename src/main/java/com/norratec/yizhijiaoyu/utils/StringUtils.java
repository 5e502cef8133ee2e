/*
 * Null-tolerant string checks and image URL building. thumbUrl turns a file key into a full URL
 * and routes it through ServerSetting, and thumbUrl_145 adds a fixed 145-pixel thumbnail parameter
 * to that URL.
 */
package com.norratec.yizhijiaoyu.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 2-5 个汉字 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]{2,5}$");
	/** 145 像素缩略图参数 */
	private static final String THUMB_145 = "imageView2/1/w/145/h/145";

	/**
	 * 为 null、空串或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 为 null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否手机号
	 */
	public static boolean isMobile(String str) {
		// Surrounding whitespace is trimmed before matching. The pattern needs 11 digits: a 1,
		// then 3 to 9, then nine more, so a number starting "12" fails.
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * 是否为 2-5 个汉字
	 */
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str.trim()).matches();
	}

	/**
	 * 长度是否在 min 到 max 之间（含）
	 */
	public static boolean validateLength(String str, int min, int max) {
		// Counts UTF-16 chars without trimming, so whitespace counts toward the length.
		return str != null && str.length() >= min && str.length() <= max;
	}

	/**
	 * null 转为空串
	 */
	public static String setStringFromt(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 图片地址：完整地址原样，文件 key 拼上图片下载地址；都经服务器设置
	 */
	public static String thumbUrl(String key) {
		if (isBlank(key)) {
			return null;
		}
		key = key.trim();
		// The "http" prefix test also covers https; anything else is treated as a key relative to
		// the image download base.
		String url = key.startsWith("http") ? key : HttpUrl.APP_DOWNLOAD_IMG + key;
		return ServerSetting.url(url);
	}

	/**
	 * 145 像素的缩略图地址
	 */
	public static String thumbUrl_145(String key) {
		String url = thumbUrl(key);
		if (url == null) {
			return null;
		}
		// Adds the thumbnail parameter as a new query string, or appends it with '&' when the URL
		// already has a '?'.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + THUMB_145;
	}
}
