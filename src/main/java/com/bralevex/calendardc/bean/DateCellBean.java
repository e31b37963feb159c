/*
 * Carries one day cell's data: its solar date, event, history, special and holiday flags, a lunar
 * array, two GlowLabel parts, and whether the day falls in the previous or next month.
 */
package com.bralevex.calendardc.bean;

import com.bralevex.calendardc.control.GlowLabel;

import java.io.Serializable;
import java.util.Date;

public class DateCellBean implements Serializable{
	public Date dtDate;

	/**
	 * has event
	 */
	public boolean blnHasEvent = false;
	/**
	 * history event
	 */
	public boolean blnHisEvent = false;
	/**
	 * Date special
	 */
	public boolean blnSpecial = false;
	
	public boolean blnHoliday = false;
	
	public int[] lunar;
	
	public GlowLabel solarPart;
	public GlowLabel lunarPart;
	
	public boolean isPreviousMonth = false;
	public boolean isNextMonth = false;
	
}
