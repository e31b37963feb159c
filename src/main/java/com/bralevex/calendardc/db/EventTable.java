/*
 * Names the columns of an event table and gives each a fixed 1-based position, from 1 for id to 40
 * for data. getField maps a column name to its position through a static map filled once at class
 * load. getArrayField lists the same 40 names in the same order, so the name at array index i has
 * position i + 1. Adding a column means updating the map and the array together to keep them
 * aligned.
 */
package com.bralevex.calendardc.db;

import java.util.HashMap;

public class EventTable {
	public static final String ID = "id";
	public static final String USER_EVENT_ID= "user_event_id";
	public static final String TYPE = "type";
	public static final String TIME = "time";
	public static final String FROM_DATE = "from_date";
	public static final String TO_DATE = "to_date";
	
	
	public static final String MONTHS = "months";
	public static final String DAYS = "days";
	public static final String DATES = "dates";
	public static final String REPEATING_TIMES = "repeating_times";
	public static final String DELAY_TIME = "delay_time";
	public static final String CONTENT = "content";
	public static final String ICON_TYPE = "icon_type";
	public static final String SENDING_TYPE = "sending_type";
	public static final String STATUS = "status";
	public static final String KEY_EVENT = "key_event";
	public static final String EMAIL_LIST = "email_list";
	public static final String CHANGE_ID = "change_id";
	public static final String REPEAT_ID = "repeat_id";
	public static final String SENDING_SMS = "sending_sms";
	public static final String MOBILE_LIST = "mobile_list";
	public static final String OTHER_APP_ID = "other_app_id";
	
	
	
	public static final String EDITABLE = "editable";
	public static final String TIME_ZONE = "time_zone";
	
	public static final String DURATION = "duration";
	public static final String ALERT_TYPE = "alert_type";
	public static final String ALERT_TIME = "alert_time";
	public static final String ALERT_TIME_TYPE = "alert_time_type";
	public static final String CATEGORY_UUID = "category_uuid";
	public static final String LOCATION = "location";
	public static final String COLOR = "color";
	public static final String DATE_MINUS = "date_minus";
	public static final String ORG_EVENT_ID = "org_event_id";
	public static final String PARENT_ID = "parent_id";
	public static final String OWNER = "owner";
	
	
	public static final String ORG_APP_NAME = "org_app_name";
	public static final String NON_LEAP= "non_leap";
	public static final String ON_LEAP= "on_leap";
	public static final String RECURRING_TIMES= "recurring_times";
	
	
	public static final String DATA= "data";
	/**
	 * Status values, where 1 is named active and 0 deleted.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DELETED = 0;
	/**
	 * Name-to-position map, filled in the static block below and not changed anywhere else in this
	 * class.
	 */
	private static HashMap<String, Integer> mhasField = null;
	
	
	static {
		// The null check always passes during class initialisation, so the map is filled exactly
		// once.
		if (mhasField == null) {
			mhasField = new HashMap<String, Integer>();
			mhasField.put(ID, 1);
			mhasField.put(USER_EVENT_ID, 2);
			mhasField.put(TYPE, 3);
			mhasField.put(TIME, 4);
			mhasField.put(FROM_DATE, 5);
			mhasField.put(TO_DATE, 6);
			mhasField.put(MONTHS, 7);
			mhasField.put(DAYS, 8);
			mhasField.put(DATES, 9);
			mhasField.put(REPEATING_TIMES, 10);
			mhasField.put(DELAY_TIME, 11);
			mhasField.put(CONTENT, 12);
			mhasField.put(ICON_TYPE, 13);
			mhasField.put(SENDING_TYPE, 14);
			mhasField.put(STATUS, 15);
			mhasField.put(KEY_EVENT, 16);
			mhasField.put(EMAIL_LIST, 17);
			mhasField.put(CHANGE_ID, 18);
			mhasField.put(REPEAT_ID, 19);
			mhasField.put(SENDING_SMS, 20);
			mhasField.put(MOBILE_LIST, 21);
			mhasField.put(OTHER_APP_ID, 22);
			mhasField.put(EDITABLE, 23);
			mhasField.put(TIME_ZONE, 24);
			mhasField.put(DURATION, 25);
			mhasField.put(ALERT_TYPE, 26);
			mhasField.put(ALERT_TIME, 27);
			mhasField.put(ALERT_TIME_TYPE, 28);
			mhasField.put(CATEGORY_UUID, 29);
			mhasField.put(LOCATION, 30);
			mhasField.put(COLOR, 31);
			mhasField.put(DATE_MINUS, 32);
			mhasField.put(ORG_EVENT_ID, 33);
			mhasField.put(PARENT_ID, 34);
			mhasField.put(OWNER, 35);
			mhasField.put(ORG_APP_NAME, 36);
			mhasField.put(NON_LEAP, 37);
			mhasField.put(ON_LEAP, 38);
			mhasField.put(RECURRING_TIMES, 39);
			mhasField.put(DATA, 40);
		}



	}
	/**
	 * Lower-cases the name before the lookup, so "ID" and "id" both give 1. An unknown name
	 * returns a null Integer that fails to unbox, and a null name fails on toLowerCase; both cases
	 * end in -1.
	 */
	public static int getField(String strField) {
		try {
			return mhasField.get(strField.toLowerCase());
		} catch (Exception e) {
			return -1;
		}
	}
	/**
	 * Returns a new array on each call, in the same order as the positions in mhasField: index 0
	 * is id (position 1) and index 39 is data (position 40).
	 */
	public static String[] getArrayField() {
		return new String[] {ID, USER_EVENT_ID, TYPE, TIME, FROM_DATE,
				TO_DATE, MONTHS, DAYS, DATES,
				REPEATING_TIMES, DELAY_TIME, CONTENT, ICON_TYPE,
				SENDING_TYPE,
				STATUS, KEY_EVENT, EMAIL_LIST, CHANGE_ID, REPEAT_ID,
				SENDING_SMS, MOBILE_LIST, OTHER_APP_ID, EDITABLE,
				TIME_ZONE, DURATION, ALERT_TYPE, ALERT_TIME, ALERT_TIME_TYPE,
				CATEGORY_UUID,LOCATION, COLOR, DATE_MINUS, ORG_EVENT_ID, PARENT_ID,
				OWNER,ORG_APP_NAME,
				NON_LEAP,ON_LEAP,RECURRING_TIMES,DATA
		};
	}
}
