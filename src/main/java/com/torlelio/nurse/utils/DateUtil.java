/*
 * Formats, strictly parses and compares date strings in the fixed DatePattern formats, building a
 * new SimpleDateFormat on each call so no formatter is shared between threads.
 */
package com.torlelio.nurse.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按固定格式格式化、比较、校验日期
 */
public class DateUtil {
	public enum DatePattern {
		yyyy("yyyy"), yyyyMMdd("yyyyMMdd"), yyMMdd("yyMMdd");

		private final String pattern;

		DatePattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	public static String formatDate(Date date, DatePattern pattern) {
		return new SimpleDateFormat(pattern.getPattern(), Locale.CHINA).format(date);
	}

	/** 严格解析, 必须整串符合格式, 否则返回null */
	private static Date parse(String str, DatePattern pattern) {
		// The length must equal the pattern's, so yyMMdd rejects a 5- or 7-character string before
		// any parsing.
		if (str == null || str.length() != pattern.getPattern().length()) return null;
		SimpleDateFormat format = new SimpleDateFormat(pattern.getPattern(), Locale.CHINA);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(str, pos);
		// The parse must consume the whole string, otherwise the result is null.
		return pos.getIndex() == str.length() ? date : null;
	}

	/** 比较两个日期: 前者早返回负数, 相同0, 晚返回正数; 解析不了的算最早 */
	public static int compareDate(String date1, DatePattern pattern1, String date2, DatePattern pattern2) {
		Date d1 = parse(date1, pattern1), d2 = parse(date2, pattern2);
		if (d1 == null || d2 == null) {
			// Two unparseable values compare equal, and a single unparseable value sorts before
			// the other.
			return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
		}
		return d1.compareTo(d2);
	}

	/** 是否是该格式下的有效日期 */
	public static boolean isRightFormat(String date, DatePattern pattern) {
		return parse(date, pattern) != null;
	}
}
