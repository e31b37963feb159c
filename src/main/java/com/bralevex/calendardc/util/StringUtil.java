package com.bralevex.calendardc.util;

import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * String helpers the project uses.
 */
public class StringUtil {

	/** A Date through SimpleDateFormat, a number through DecimalFormat; null gives "". */
	public static String format(Object value, String pattern) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		return new DecimalFormat(pattern).format(value);
	}

	public static String nvl(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/** Strips every character found in chars from both ends: trim(",1,2,", ",") gives "1,2". */
	public static String trim(String s, String chars) {
		int start = 0;
		int end = s.length();
		while (start < end && chars.indexOf(s.charAt(start)) >= 0) {
			start++;
		}
		while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) {
			end--;
		}
		return s.substring(start, end);
	}

	/** Replaces every occurrence of the literal find (not a regex); an empty find changes nothing. */
	public static String replaceAll(String s, String find, String replacement) {
		if (find.isEmpty()) {
			return s;
		}
		return s.replace(find, replacement);
	}

	public static String lpad(String s, int length, char c) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < length; i++) {
			sb.append(c);
		}
		return sb.append(s).toString();
	}

	/** Splits on the literal separator, keeping empty inner parts; "" gives no parts. */
	public static String[] toStringArray(String s, String separator) {
		ArrayList<String> parts = new ArrayList<String>();
		if (s.isEmpty()) {
			return new String[0];
		}
		int from = 0;
		int at;
		while ((at = s.indexOf(separator, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + separator.length();
		}
		parts.add(s.substring(from));
		return parts.toArray(new String[0]);
	}

	public static String upperFirstLetter(String s) {
		if (s.isEmpty()) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public static int getStringPixelLength(String s, FontMetrics fm) {
		return fm.stringWidth(s);
	}

	public static ArrayList<String> getLines(String s, int width, FontMetrics fm, char separator, int maxLines) {
		return getLines(s, width, fm, new String[] { String.valueOf(separator) }, maxLines);
	}

	/**
	 * Breaks the text at every separator, then wraps each part at spaces to fit width pixels (a
	 * word wider than that is cut), and keeps at most maxLines lines; when text is left over, the
	 * last line kept ends with "...".
	 */
	public static ArrayList<String> getLines(String s, int width, FontMetrics fm, String[] separators, int maxLines) {
		ArrayList<String> lines = new ArrayList<String>();
		if (s == null) {
			return lines;
		}
		String text = s;
		for (int i = 1; i < separators.length; i++) {
			text = replaceAll(text, separators[i], separators[0]);
		}
		for (String part : text.split(java.util.regex.Pattern.quote(separators[0]), -1)) {
			String line = "";
			for (String word : part.split(" ", -1)) {
				String next = line.isEmpty() ? word : line + " " + word;
				if (fm.stringWidth(next) <= width || line.isEmpty() && word.isEmpty()) {
					line = next;
					continue;
				}
				if (!line.isEmpty()) {
					lines.add(line);
				}
				line = word;
				while (line.length() > 1 && fm.stringWidth(line) > width) {
					int cut = line.length() - 1;
					while (cut > 1 && fm.stringWidth(line.substring(0, cut)) > width) {
						cut--;
					}
					lines.add(line.substring(0, cut));
					line = line.substring(cut);
				}
			}
			lines.add(line);
		}
		if (lines.size() > maxLines) {
			while (lines.size() > maxLines) {
				lines.remove(lines.size() - 1);
			}
			lines.set(maxLines - 1, lines.get(maxLines - 1) + "...");
		}
		return lines;
	}
}
