// Stand-in for com.fss.util.StringUtil (outside form framework, not served by any registry): the members the code calls.
package com.fss.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	/** Literal (not regex) replacement of every occurrence. */
	public static String replaceAll(String s, String find, String replacement) {
		return s.replace(find, replacement);
	}

	public static String nvl(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/** SimpleDateFormat pattern. */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** DecimalFormat pattern. */
	public static String format(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}
}
