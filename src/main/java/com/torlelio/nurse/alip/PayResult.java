/*
 * Splits a semicolon-separated key={value} result string into its resultStatus and result parts,
 * using memo only as a boundary. A null input, or a key that never appears, leaves that field
 * null.
 */
package com.torlelio.nurse.alip;

/**
 * 解析支付宝返回的结果串 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {
	private static final String[] KEYS = {"resultStatus", "memo", "result"};
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) return;
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	/** 取key={...}里的内容; 内容可以含分号和括号, 到下一个键开始处为止 */
	private static String value(String raw, String key) {
		// Example: for "resultStatus={42};memo={};result={ok}" and key resultStatus, find gives 0
		// and start becomes 14. The memo key at 18 sets end to 17, so the slice "42}" loses its
		// closing brace and 42 is returned.
		int start = find(raw, key, 0);
		if (start < 0) return null;
		start += key.length() + 2;
		int end = raw.length();
		for (String other : KEYS) {
			int next = find(raw, other, start);
			// next - 1 drops the semicolon in front of the next key, and the nearest such key
			// across KEYS sets the end.
			if (next >= 0 && next - 1 < end) end = next - 1;
		}
		String v = raw.substring(start, end);
		return v.endsWith("}") ? v.substring(0, v.length() - 1) : v;
	}

	/** 从from起找位于开头或分号后的 key={ */
	private static int find(String raw, String key, int from) {
		int i = raw.indexOf(key + "={", from);
		// Only matches at index 0 or right after a semicolon count. For example, result={ inside
		// memo={x result={y}} is skipped because a space precedes it.
		while (i > 0 && raw.charAt(i - 1) != ';') {
			i = raw.indexOf(key + "={", i + 1);
		}
		return i;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
