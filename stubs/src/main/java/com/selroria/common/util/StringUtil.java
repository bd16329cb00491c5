// Stands in for the host program: its string helpers.
package com.selroria.common.util;

/**
 * String helpers of the host.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True when the string is null or empty.
	 */
	public static boolean isNull(String s) {
		return isNull(s, false);
	}

	/**
	 * True when the string is null or empty, after trimming when <code>trim</code> is set.
	 */
	public static boolean isNull(String s, boolean trim) {
		if (s == null)
			return true;
		return (trim ? s.trim() : s).length() == 0;
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The number as a string of at least <code>length</code> characters, padded with
	 * <code>pad</code> on the left (<code>padLeft</code>) or on the right.
	 */
	public static String getFixedLengthString(int value, int length, char pad, boolean padLeft) {
		StringBuilder sb = new StringBuilder(Integer.toString(value));
		while (sb.length() < length) {
			if (padLeft)
				sb.insert(0, pad);
			else
				sb.append(pad);
		}
		return sb.toString();
	}

	/**
	 * The string cut to at most <code>maxLength</code> characters, ending in "..." when cut.
	 */
	public static String truncateWithEllipsis(String s, int maxLength) {
		if (s == null || s.length() <= maxLength)
			return s;
		if (maxLength <= 3)
			return s.substring(0, maxLength);
		return s.substring(0, maxLength - 3) + "...";
	}

	/**
	 * The string with every line break replaced by a space.
	 */
	public static String substituteNewlines(String s) {
		if (s == null)
			return null;
		return s.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
	}
}
