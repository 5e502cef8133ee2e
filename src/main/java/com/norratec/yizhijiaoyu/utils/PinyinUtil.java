/*
 * Turns a string into lowercase initials. ASCII letters and digits pass through lowercased and
 * other ASCII is dropped. Every other character is encoded to GB2312, and its two-byte code is
 * looked up in a range table to get the first pinyin letter.
 */
package com.norratec.yizhijiaoyu.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母：按 GB2312 一级汉字（按拼音排序）的区位码范围取首字母
 */
public class PinyinUtil {

	/** 各首字母在 GB2312 中的起始编码，最后一项为一级汉字的结束 */
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	/**
	 * Holds one entry fewer than BOUNDS, so LETTERS[k] covers BOUNDS[k] up to but not including
	 * BOUNDS[k+1], and the lookup never reads past the end of BOUNDS.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * 取每个汉字拼音的首字母（小写），字母和数字原样保留（字母转小写），其他字符略去
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toLowerCase(c));
				}
				continue;
			}
			byte[] bytes = String.valueOf(c).getBytes(GB2312);
			// Characters that do not encode to exactly two GB2312 bytes add nothing to the result.
			if (bytes.length != 2) {
				continue;
			}
			// Builds a big-endian code from the two unsigned bytes; for example, bytes 0xB0 and
			// 0xA1 give 0xB0A1, which falls in the first range and appends 'a'. A code outside
			// every range appends nothing.
			int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
			for (int k = 0; k < LETTERS.length; k++) {
				if (code >= BOUNDS[k] && code < BOUNDS[k + 1]) {
					sb.append(LETTERS[k]);
					break;
				}
			}
		}
		return sb.toString();
	}
}
