/*
 * Holds a lunar day, month and year, built from today, from a solar Date, from three values, or
 * from a three-element array.
 */
package com.bralevex.calendardc.bean;

import com.bralevex.calendardc.vietnam.VietCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Date, Month and Year in Lunar calendar format
 */
public class LunarDate {
	/**
	 * Lunar calendar
	 */
	public int iDate;
	public int iMonth;
	public int iYear;
	
	public LunarDate(){
		Calendar calNow = Calendar.getInstance();
		// Passes the solar day, the 1-based month (Calendar.MONTH counts from 0) and the year to
		// VietCalendar.convertSolar2Lunar, whose result holds the day, month and year at indexes 0
		// to 2.
		int[] iLunar = VietCalendar.convertSolar2Lunar(calNow.get(Calendar.DAY_OF_MONTH), calNow.get(Calendar.MONTH)+1, calNow.get(Calendar.YEAR), 7.0);
		iDate = iLunar[0];
		iMonth = iLunar[1];
		iYear = iLunar[2];
	}
	
	public LunarDate(Date dtSolarDate){
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtSolarDate);
		int[] iLunar = VietCalendar.convertSolar2Lunar(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR), 7.0);
		iDate = iLunar[0];
		iMonth = iLunar[1];
		iYear = iLunar[2];
	}
	
	public LunarDate(int iDate, int iMonth, int iYear){
		this.iDate = iDate;
		this.iMonth = iMonth;
		this.iYear = iYear;
	}
	
	public  LunarDate(int[] iLunar){
		iDate = iLunar[0];
		iMonth = iLunar[1];
		iYear = iLunar[2];
	}
}
