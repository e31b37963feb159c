/*
 * Represents one day in both the solar and the lunar calendar by keeping a Date and a matching
 * LunarDate. Every constructor, and setDate, goes through setSolar, which truncates the time and
 * checks VietCalendar.cacheLunarDate before building a LunarDate. setLunar instead sets both dates
 * from the given Date, with no truncation and no cache. Accessors take SOLAR or LUNAR: solar parts
 * come from a Calendar over dtSolar, lunar parts from the LunarDate fields, and any value other
 * than SOLAR is treated as lunar. Ordering uses the solar date only.
 */
package com.bralevex.calendardc.bean;

import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.vietnam.VietCalendar;

import java.util.Calendar;
import java.util.Date;

public class VietDate implements Comparable<VietDate> {
	public static final int SOLAR = 0;
	public static final int LUNAR = 1;
	/**
	 * Holds the value after DateUtil.trunc when set through setSolar, but the raw value when set
	 * through setLunar.
	 */
	private Date dtSolar;
	private LunarDate dtLunar = null;

	public VietDate() {
		super();
		// This LunarDate is replaced by setSolar right after, because both branches of setSolar
		// assign dtLunar.
		dtLunar = new LunarDate();
		setSolar(DateUtil.today());
	}

	public VietDate(Date dtSolar) {
		super();
		setSolar(dtSolar);
	}

	public VietDate(String strDate, int type) {
		super();
		setDate(strDate, type);
	}

	public void setSolar(Date dtValue) {
		Date dt = DateUtil.trunc(dtValue);
		dtSolar = dt;
		// The cache is keyed by the truncated Date, so any time on the same day looks up the same
		// entry.
		VietDate vDate = VietCalendar.cacheLunarDate.get(dtSolar);
		if (vDate == null) {
			dtLunar = new LunarDate(dt);
			VietCalendar.cacheLunarDate.put(dtSolar, vDate);
		} else {
			// On a hit, the cached VietDate's LunarDate object is shared with this one, not
			// copied.
			dtLunar = vDate.getLunarDate();
		}
	}

	/**
	 * Sets both dates from the same Date value without truncating it or using the cache.
	 */
	public void setLunar(Date dtValue) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtValue);
		dtLunar = new LunarDate(dtValue);
		dtSolar = dtValue;
	}

	public void setDate(String strDate, int iType) {
		if (iType == SOLAR) {
			// Solar strings must follow the dd/MM/yyyy pattern.
			setSolar(DateUtil.toDate(strDate, "dd/MM/yyyy"));
		} else {
			// Lunar strings are split on / into day, month and year, converted with 0 and 7.0 as
			// the last two arguments, and the first three result entries are joined as
			// day/month/year and parsed again. A part that is not an integer makes
			// Integer.parseInt throw NumberFormatException.
			String[] strValues = StringUtil.toStringArray(strDate, "/");

			int[] iSolar = VietCalendar.convertLunar2Solar(
					Integer.parseInt(strValues[0]),
					Integer.parseInt(strValues[1]),
					Integer.parseInt(strValues[2]), 0, 7.0);
			StringBuffer sbf = new StringBuffer();
			sbf.append(iSolar[0]);
			sbf.append("/");
			sbf.append(iSolar[1]);
			sbf.append("/");
			sbf.append(iSolar[2]);
			Date dtSolar = DateUtil.toDate(sbf.toString(), "dd/MM/yyyy");
			setSolar(dtSolar);
		}
	}

	public Date getSolarDate() {
		return dtSolar;
	}

	public LunarDate getLunarDate() {
		return dtLunar;
	}

	public int getDate(int iType) {
		if (iType == SOLAR) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtSolar);
			return cal.get(Calendar.DATE);
		} else {
			return dtLunar.iDate;
		}
	}

	public int getMonth(int iType) {
		if (iType == SOLAR) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtSolar);
			// Calendar months are zero-based, hence the +1, so the first month gives 1.
			return cal.get(Calendar.MONTH) + 1;
		} else {
			return dtLunar.iMonth;
		}
	}

	public int getYear(int iType) {
		if (iType == SOLAR) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtSolar);
			return cal.get(Calendar.YEAR);
		} else {
			return dtLunar.iYear;
		}
	}

	/**
	 * iType is ignored: the weekday always comes from dtSolar, following Calendar numbering from
	 * SUNDAY as 1 to SATURDAY as 7.
	 */
	public int getDayOfWeek(int iType) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtSolar);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns {day, month, year, weekday}. In lunar mode only the first three entries come from
	 * LunarDate, and the weekday still comes from the solar date.
	 */
	public int[] getDateInfor(int iType) {
		if (iType == SOLAR) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtSolar);
			return new int[] { cal.get(Calendar.DATE),
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR),
					cal.get(Calendar.DAY_OF_WEEK) };
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtSolar);
			return new int[] { dtLunar.iDate, dtLunar.iMonth, dtLunar.iYear,
					cal.get(Calendar.DAY_OF_WEEK) };
		}
	}

	public String toString(int iType) {
		if (iType == SOLAR) {
			return StringUtil.format(dtSolar, "dd/MM/yyyy");
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtSolar);
			StringBuffer sbf = new StringBuffer();
			sbf.append(StringUtil.format(dtLunar.iDate, "00"));
			sbf.append("/");
			sbf.append(StringUtil.format(dtLunar.iMonth, "00"));
			sbf.append("/");
			sbf.append(StringUtil.format(dtLunar.iYear, "0000"));
			return sbf.toString();
		}
	}

	@Override
	public int compareTo(VietDate dtDate) {
		// Compares only solar dates, so two VietDates on the same solar date compare as 0 whatever
		// their lunar fields hold. equals is not overridden, so a result of 0 does not mean equals
		// returns true.
		return dtSolar.compareTo(dtDate.getSolarDate());
	}
}
