/*
 * Builds the description, colour and type of one calendar day from historical and festival events
 * stored per language. The constructor normalises the language code and, for supported languages,
 * computes the day's lunar date. It then fetches matching events, sorts festivals first and joins
 * their texts into dayEvent, which getEvent returns. Placeholders in event texts are filled with
 * the Gregorian year or the lunar year name.
 */
package com.bralevex.calendardc.business;

import com.bralevex.calendardc.bean.EventHis;
import com.bralevex.calendardc.bean.TypeEvent;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.db.EventHisDao;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.vietnam.CalConverterVN;
import com.bralevex.calendardc.vietnam.LunarDate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HisDateEvent {

	public TypeEvent dayEvent = null;
	
	public static void clearCache(){
		EventHisDao.clearCache();
	}
	
	public HisDateEvent(Date dtDate, String language) {
		// Only the exact code "VN" is mapped, and before lowercasing. For example, "EN_us" becomes
		// "en_us" and matches the "en" prefix. For any other language, dayEvent stays null.
		if (language.equals("VN")) {
			language = "vi";
		}
		
		language = language.toLowerCase();
		if (language.startsWith("vi")
				|| language.startsWith("zh")
				|| language.startsWith("ja")
				|| language.startsWith("th")
				|| language.startsWith("en")
				|| language.startsWith("ko")) {
			getDBHisEvent(dtDate, language);
		}
	}
	
	public static ArrayList<EventHis> getEventHisList(Date dtDate, int[] lunarDate, int year, String lang){
		// Only exact matches are mapped, so "ja" becomes "jp" but "ja_jp" is passed unchanged.
		if(lang.equals("ja")){
			lang = "jp";
		}else if(lang.equals("zh")){
			lang = "cn";
		}
		EventHisDao eventDao = new EventHisDao();
		
		ArrayList<EventHis> list = eventDao.getEventHis(dtDate, lunarDate, year, lang);
		
		// Collections.sort is stable, so the DAO's order is kept within the festivals and within
		// the other events.
		Collections.sort(list, new Comparator() {
			  public int compare(Object e1, Object e2) {
				 
			    int t1 = 0, t2=0;
			    if(((EventHis)e1).festival){
			    	t1 = 1;
			    }
			    
			    if(((EventHis)e2).festival){
			    	t2 = 1;
			    }
			    
			    return t2 - t1; // festivals first, as the query orders each of its two passes
			  }
			});
		
		
		
		return list;
		
	}

	/** Builds the day's event from the history events stored in DB */
	private void getDBHisEvent(Date dtDate, String lang) {
		
		VietDate lunarDate = new VietDate(dtDate);
		// Holds the lunar day, month and year, in that order, for the DAO lookup.
		int[] lunar = new int[3];
		lunar[0] = lunarDate.getLunarDate().iDate;
		lunar[1] = lunarDate.getLunarDate().iMonth;
		lunar[2] = lunarDate.getLunarDate().iYear;
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtDate);
		int curYear = cal.get(Calendar.YEAR);
		
		ArrayList<EventHis> list = getEventHisList(dtDate, lunar, curYear, lang);
		
		boolean blnFestivalDay = false;
		// Resets dayEvent to a normal blue day with empty text, which is the result when no event
		// matches.
		initDateEvent();
		
		Color color = Color.BLACK;
		for(int i=0;i<list.size();i++){
			EventHis item = list.get(i);
 
			// A day off counts only when its year equals the date's year, while any festival
			// always counts. One such item turns the whole day red and HOLIDAY.
			if (item.festival
					|| (item.dayOff == 1
							&& item.year == curYear)) {
				color = Color.RED;
				blnFestivalDay = true;
			}
			String content = formatDateHisEvent(item.event, cal, lunar);
			// Texts are joined with newlines in sorted order, so festival texts come first.
			if(i==0){
				dayEvent.EventDesc = content;
			}else{
				dayEvent.EventDesc+="\n"+ content;
			}
		}
		
		if (blnFestivalDay) {
			dayEvent.EventColor = color;
			dayEvent.EventType = TypeEvent.HOLIDAY;
		}
	}
	
	private static String formatDateHisEvent(String text, Calendar cal, int[] lunarDate) {
		if (text.contains("$LUNAR_YEAR_NAME$")) {
			CalConverterVN calLunar = new CalConverterVN();
			// Calendar.MONTH is zero-based, hence the +1; for example, a date in March passes 3.
			LunarDate dtLunarDate = calLunar.computeLunarDate(
					cal.get(Calendar.DAY_OF_MONTH),
					(cal.get(Calendar.MONTH) + 1), cal.get(Calendar.YEAR));
			String[] canChi = dtLunarDate.getCanChi();
			// The third element of getCanChi, upper-cased, is used as the lunar year name.
			text = StringUtil.replaceAll(text, "$LUNAR_YEAR_NAME$", canChi[2].toUpperCase());
		}

		if (text.contains("$YEAR$")) {
			text = text.replace("$YEAR$", String.valueOf(cal.get(Calendar.YEAR)));
		}

		return text;
	}
	
	public ArrayList<EventHis> getFestivalList(int year, String country) throws Exception{
		EventHisDao hisDao = new EventHisDao();
		return hisDao.getFestivalList(year, country);		
	}
	
	/**
	 * Unlike getFestivalList, errors here are printed and turned into a null return.
	 */
	public static ArrayList<EventHis> getEventHisList(int year, String country) {
		EventHisDao hisDao = new EventHisDao();
		try{
		return hisDao.getEventHisList(year, country);		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	private void initDateEvent() {
		dayEvent = new TypeEvent();
		dayEvent.EventDesc = "";
		dayEvent.EventType = TypeEvent.NORMAL;
		dayEvent.EventColor = Color.BLUE;
	}

	public TypeEvent getEvent() {
		return dayEvent;
	}
}
