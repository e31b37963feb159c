package com.bralevex.calendardc.vietnam;

import com.bralevex.calendardc.bean.VietDate;

import java.util.HashMap;

/**
 * Solar/lunar conversion for the Vietnamese calendar. New moons and the sun's longitude come from
 * the classical low-precision formulas (Meeus); a lunar month starts on the local day of its new
 * moon, month 11 holds the winter solstice, and in a 13-month year the first month holding no
 * major solar term (a multiple of 30 degrees of longitude) is the leap month.
 */
public class VietCalendar {
	/** Solar date to VietDate; a plain HashMap because VietDate stores null values. */
	public static HashMap<java.util.Date, VietDate> cacheLunarDate = new HashMap<java.util.Date, VietDate>();

	private static final double NEW_MOON_1900 = 2415021.076998695; // JD of the new moon of 1 Jan 1900
	private static final double SYNODIC_MONTH = 29.530588853;
	private static final double DR = Math.PI / 180;

	private static final String[] TIET_KHI = { "Xuân phân", "Thanh minh", "Cốc vũ", "Lập hạ", "Tiểu mãn",
			"Mang chủng", "Hạ chí", "Tiểu thử", "Đại thử", "Lập thu", "Xử thử", "Bạch lộ", "Thu phân",
			"Hàn lộ", "Sương giáng", "Lập đông", "Tiểu tuyết", "Đại tuyết", "Đông chí", "Tiểu hàn",
			"Đại hàn", "Lập xuân", "Vũ thủy", "Kinh trập" };

	/** Julian day number of a Gregorian date. */
	static int jdFromDate(int dd, int mm, int yy) {
		int a = (14 - mm) / 12;
		int y = yy + 4800 - a;
		int m = mm + 12 * a - 3;
		return dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	/** {day, month, year} of a Julian day number. */
	static int[] jdToDate(int jd) {
		int a = jd + 32044;
		int b = (4 * a + 3) / 146097;
		int c = a - b * 146097 / 4;
		int d = (4 * c + 3) / 1461;
		int e = c - 1461 * d / 4;
		int m = (5 * e + 2) / 153;
		return new int[] { e - (153 * m + 2) / 5 + 1, m + 3 - 12 * (m / 10), b * 100 + d - 4800 + m / 10 };
	}

	/** Julian date (UT) of the k-th new moon after that of 1 Jan 1900. */
	private static double newMoon(int k) {
		double t = k / 1236.85;
		double t2 = t * t;
		double t3 = t2 * t;
		double jd = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
				+ 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * DR);
		double m = (359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3) * DR; // sun's anomaly
		double mp = (306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3) * DR; // moon's anomaly
		double f = (21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3) * DR; // argument of latitude
		double c = (0.1734 - 0.000393 * t) * Math.sin(m) + 0.0021 * Math.sin(2 * m) - 0.4068 * Math.sin(mp)
				+ 0.0161 * Math.sin(2 * mp) - 0.0004 * Math.sin(3 * mp) + 0.0104 * Math.sin(2 * f)
				- 0.0051 * Math.sin(m + mp) - 0.0074 * Math.sin(m - mp) + 0.0004 * Math.sin(2 * f + m)
				- 0.0004 * Math.sin(2 * f - m) - 0.0006 * Math.sin(2 * f + mp) + 0.0010 * Math.sin(2 * f - mp)
				+ 0.0005 * Math.sin(2 * mp + m);
		double deltaT = t < -11
				? 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
				: -0.000278 + 0.000265 * t + 0.000262 * t2;
		return jd + c - deltaT;
	}

	/** Julian day number of the local day holding the k-th new moon. */
	static int newMoonDay(int k, double timeZone) {
		return (int) Math.floor(newMoon(k) + 0.5 + timeZone / 24);
	}

	/** The sun's true longitude in degrees [0, 360) at Julian date jd (UT). */
	private static double sunLongitude(double jd) {
		double t = (jd - 2451545.0) / 36525;
		double t2 = t * t;
		double m = (357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2) * DR;
		double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
		double c = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000290 * Math.sin(3 * m);
		double l = (l0 + c) % 360;
		return l < 0 ? l + 360 : l;
	}

	/** Index 0..11 of the 30-degree sector the sun is in at the local midnight starting day jd. */
	private static int sunSector(int jd, double timeZone) {
		return (int) (sunLongitude(jd - 0.5 - timeZone / 24) / 30);
	}

	/** First day of lunar month 11 (the month holding the winter solstice) of solar year yy. */
	private static int lunarMonth11(int yy, double timeZone) {
		int k = (int) Math.floor((jdFromDate(31, 12, yy) - NEW_MOON_1900) / SYNODIC_MONTH);
		int nm = newMoonDay(k, timeZone);
		if (sunSector(nm, timeZone) >= 9) {
			nm = newMoonDay(k - 1, timeZone);
		}
		return nm;
	}

	/** Months after month 11 (starting at a11) of the first month holding no major term. */
	private static int leapMonthOffset(int a11, double timeZone) {
		int k = (int) Math.floor((a11 - NEW_MOON_1900) / SYNODIC_MONTH + 0.5);
		int i = 1;
		int arc = sunSector(newMoonDay(k + i, timeZone), timeZone);
		int last;
		do {
			last = arc;
			i++;
			arc = sunSector(newMoonDay(k + i, timeZone), timeZone);
		} while (arc != last && i < 14);
		return i - 1;
	}

	/** Returns {lunarDay, lunarMonth, lunarYear, leap (0/1)}. */
	public static int[] convertSolar2Lunar(int dd, int mm, int yy, double timeZone) {
		int dayNumber = jdFromDate(dd, mm, yy);
		int k = (int) Math.floor((dayNumber - NEW_MOON_1900) / SYNODIC_MONTH);
		int monthStart = newMoonDay(k + 1, timeZone);
		if (monthStart > dayNumber) {
			monthStart = newMoonDay(k, timeZone);
		}
		int a11 = lunarMonth11(yy, timeZone);
		int b11;
		int lunarYear;
		if (a11 >= monthStart) {
			lunarYear = yy;
			b11 = a11;
			a11 = lunarMonth11(yy - 1, timeZone);
		} else {
			lunarYear = yy + 1;
			b11 = lunarMonth11(yy + 1, timeZone);
		}
		int lunarDay = dayNumber - monthStart + 1;
		int diff = (monthStart - a11) / 29;
		int leap = 0;
		int lunarMonth = diff + 11;
		if (b11 - a11 > 365) {
			int leapDiff = leapMonthOffset(a11, timeZone);
			if (diff >= leapDiff) {
				lunarMonth = diff + 10;
				if (diff == leapDiff) {
					leap = 1;
				}
			}
		}
		if (lunarMonth > 12) {
			lunarMonth -= 12;
		}
		if (lunarMonth >= 11 && diff < 4) {
			lunarYear -= 1;
		}
		return new int[] { lunarDay, lunarMonth, lunarYear, leap };
	}

	/** Returns {dd, mm, yy}; {0, 0, 0} when a leap month is asked for that the year does not have. */
	public static int[] convertLunar2Solar(int lunarDay, int lunarMonth, int lunarYear, int lunarLeap, double timeZone) {
		int a11;
		int b11;
		if (lunarMonth < 11) {
			a11 = lunarMonth11(lunarYear - 1, timeZone);
			b11 = lunarMonth11(lunarYear, timeZone);
		} else {
			a11 = lunarMonth11(lunarYear, timeZone);
			b11 = lunarMonth11(lunarYear + 1, timeZone);
		}
		int k = (int) Math.floor(0.5 + (a11 - NEW_MOON_1900) / SYNODIC_MONTH);
		int off = lunarMonth - 11;
		if (off < 0) {
			off += 12;
		}
		if (b11 - a11 > 365) {
			int leapOff = leapMonthOffset(a11, timeZone);
			int leapMonth = leapOff - 2;
			if (leapMonth < 0) {
				leapMonth += 12;
			}
			if (lunarLeap != 0 && lunarMonth != leapMonth) {
				return new int[] { 0, 0, 0 };
			} else if (lunarLeap != 0 || off >= leapOff) {
				off += 1;
			}
		}
		return jdToDate(newMoonDay(k + off, timeZone) + lunarDay - 1);
	}

	/** The solar term (of 24, every 15 degrees) the sun is in at the end of the given day, time zone +7. */
	public static String getTietKhi(int dd, int mm, int yy) {
		double l = sunLongitude(jdFromDate(dd, mm, yy) + 0.5 - 7.0 / 24);
		return TIET_KHI[(int) (l / 15)];
	}
}
