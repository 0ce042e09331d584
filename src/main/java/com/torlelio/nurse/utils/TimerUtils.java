/*
 * Converts between seconds, date-time strings, Dates, milliseconds and hour-minute strings, with
 * each call making its own formatter.
 */
package com.torlelio.nurse.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的格式化和解析
 */
public class TimerUtils {

	/** 秒数 -> "时:分:秒"(两位, 小时可超过24), 负数按0 */
	public static String dealTime(long seconds) {
		if (seconds < 0) seconds = 0;
		// Example: 3725 gives 01:02:05 and 90000 gives 25:00:00, because hours aren't wrapped.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** "yyyy-MM-dd HH:mm:ss"(或到分钟) -> Date; 空或格式不对返回null */
	public static Date strToDatemm(String str) {
		if (str == null) return null;
		// The pattern with seconds is tried first; the minute pattern would also accept a string
		// with seconds, but it stops before them and drops them. Parsing is lenient and stops at
		// the end of the pattern, so trailing text is ignored.
		for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
			Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim(), new ParsePosition(0));
			if (d != null) return d;
		}
		return null;
	}

	/** Date -> 毫秒; null(没有开始时间)按当前时间 */
	public static long dateToLong(Date date) {
		return date == null ? System.currentTimeMillis() : date.getTime();
	}

	/** "HH:mm" -> Date */
	public static Date hm_ToDate(String hm) throws ParseException {
		// Only hour and minute are set, and the other fields keep the epoch start in the default
		// time zone; a bad string throws instead of returning null.
		return new SimpleDateFormat("HH:mm", Locale.CHINA).parse(hm);
	}

	/** Date -> "HH:mm" */
	public static String hm_ToString(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}
}
