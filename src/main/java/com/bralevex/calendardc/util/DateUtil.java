package com.bralevex.calendardc.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers the project uses.
 */
public class DateUtil {

	/** Today at 00:00. */
	public static Date today() {
		return trunc(new Date());
	}

	/** The date at 00:00. */
	public static Date trunc(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static Date add(Date date, int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	public static Date addDay(Date date, int days) {
		return add(date, Calendar.DATE, days);
	}

	public static Date addMinute(Date date, int minutes) {
		return add(date, Calendar.MINUTE, minutes);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	public static Date addSecond(Date date, long seconds) {
		return new Date(date.getTime() + seconds * 1000);
	}

	/** Strict parse; null when the value does not match the pattern or is no real date. */
	public static Date toDate(String value, String pattern) {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setLenient(false);
		try {
			return fmt.parse(value);
		} catch (Exception e) {
			return null;
		}
	}

	/** The day at 00:00 in the default time zone. */
	public static Date toDate(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static boolean isDate(String value, String pattern) {
		return toDate(value, pattern) != null;
	}

	/** The first day of the date's month at 00:00. */
	public static Date getFirstDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(trunc(date));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/** d2 - d1 in the given unit (truncated). */
	public static long getDateDiff(Date d1, Date d2, TimeUnit unit) {
		return unit.convert(d2.getTime() - d1.getTime(), TimeUnit.MILLISECONDS);
	}

	/** Which occurrence of its weekday in the solar month the date is (1 for days 1-7, ...). */
	public static int countDays(Calendar cal) {
		return (cal.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
	}

	/** Which occurrence of its weekday in the lunar month the date is; lunar[0] is the lunar day. */
	public static int countDayOfWeekInMonthByLunar(Calendar cal, int[] lunar) {
		return (lunar[0] - 1) / 7 + 1;
	}
}
