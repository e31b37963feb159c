package com.bralevex.calendardc.vietnam;

import java.util.Calendar;
import java.util.Date;

/**
 * Solar to lunar for the time zone +7 (Vietnam), as the widgets and festival list use it.
 */
public class CalConverterVN {
	private static final double TIME_ZONE = 7.0;

	public LunarDate computeLunarDate(int dd, int mm, int yy) {
		int[] lunar = VietCalendar.convertSolar2Lunar(dd, mm, yy, TIME_ZONE);
		return new LunarDate(VietCalendar.jdFromDate(dd, mm, yy), lunar[1], lunar[2]);
	}

	/** True when the lunar month holding this solar date has 30 days (tháng đủ). */
	public boolean isFullLunarMonth(Date solar) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(solar);
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		int mm = cal.get(Calendar.MONTH) + 1;
		int yy = cal.get(Calendar.YEAR);
		int monthStart = VietCalendar.jdFromDate(dd, mm, yy) - VietCalendar.convertSolar2Lunar(dd, mm, yy, TIME_ZONE)[0] + 1;
		int[] day30 = VietCalendar.jdToDate(monthStart + 29);
		return VietCalendar.convertSolar2Lunar(day30[0], day30[1], day30[2], TIME_ZONE)[0] == 30;
	}
}
