/*
 * Holds one calendar event: its solar or lunar type, start time, from and to VietDates, repeat
 * rules kept both as strings and as parsed sets, reminder settings by email or mobile, and the ids
 * and flags used for syncing. clone builds a copy, and equals compares the fields that define the
 * event's content and schedule. The two static helpers turn comma lists into SparseIntArray sets
 * and read key values out of a semicolon-separated string.
 */
package com.bralevex.calendardc.bean;

import com.bralevex.calendardc.util.SparseIntArray;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

public class DateEvent implements Serializable{

    public final static int DEFAULT_ICON = 2;
    public final static String SOLAR = "0";
    public final static String LUNAR = "1";
    
    //Repeating type costants
    public final static int REGULAR_REPEAT = 0;
    public final static int WEEKLY_REPEAT = 1;
    public final static int WORKINGDAY_REPEAT = 2;
    public final static int WORKINGDAY2_REPEAT = 3;
    public final static int MONTHLY_REPEAT = 4;
    public final static int YEARLY_REPEAT = 5;
    public final static int CUSTOM_REPEAT = -1;

    public static final String DAILY_RRULE = "DAILY";
    public static final String MONTHLY_RRULE = "MONTHLY";
    public static final String WEEKLY_RRULE = "WEEKLY";
    public static final String YEARLY_RRULE = "YEARLY";
 
    /**
     * Gives the direction of the alert relative to the event time: -1 means before and 1 means
     * after, while alertTime counts units of alertTimeType.
     */
    public final static int ALERT_TYPE_BEFORE = -1;
    public final static int ALERT_TYPE_AFTER = 1;
    
    public final static int ALERT_TIME_MINUTE = 0;
    public final static int ALERT_TIME_HOUR = 1;
    public final static int ALERT_TIME_DATE = 2;
    
    public final static String REQUIRE_RESPONSE = "require_response";
    public final static String OWNER = "owner";
    public final static String JOINED = "joined";
    
    public String strKey;
    
    public String strType = SOLAR;
    
    public String strTime = "00:00";
    
    public String strIsdn;
    public String strUserName;
    
    public VietDate dtFromDate = null;
    
    public VietDate dtToDate = null;
    
    public String strMonths = "";
    public String strDays = "";
    public String strDayths = "";
    public String strDates = "";
    public String strContent = "";
    public Boolean blnEmail = false;
    public Boolean blnMobile = false;
    public Boolean blnSync = false;
    public String strEmail = "";
    public String strMobile = "";
    public int intRepeat = 1;
    public int intDelayTime = 10;
    public int intIcon = 0;
    public int intStatus = 1;
    public int intChanged = 0;
    public int intRepeatingType = REGULAR_REPEAT;

    public int ID = -1;
    public int intEventId = -1;
    public int intAndroidId = -1;
    public int editable = 1;
    
    public Boolean blnShowAction = false;
    
    public Boolean blnCheck = false;
    
    public String strTimeZone = "07:00";
    
    /**
     * Parsed sets built by valuesToHashMap, where each key maps to 1; clone copies each set only
     * when it is non-null.
     */
    public SparseIntArray<Integer> dates;
    public SparseIntArray<Integer> months;
    public SparseIntArray<Integer> days;
    
    public String categoryUuid = "";
    
    public String icon_image_url = "";
    
    public String location = "";
    
    public String owner = "";
    
    public int duration = 0;
    
    /**
     * By default the alert fires 10 minutes before the event.
     */
    public int alertType = DateEvent.ALERT_TYPE_BEFORE;
    public int alertTime = 10;
    public int alertTimeType = DateEvent.ALERT_TIME_MINUTE;
    public int requireResponse = 0;
    public int joined = 0;
    public int eventColor = 0;
    
    public int dateMinus = 0;
    
    public String orgEventId = "";
    
    public int parentId = -1;
 
    public String orgAppName = "";
    
    public int nonLeap = 1;
    public int onLeap = 0;
    
    public int recurringTimes = 0;
    public int interval = 0;
    public String data = "";
    
    public String dateEvents = "";
    
    public String rrule = "";
    public String byYearDay = "";
    public int byWeekNo = 0;
    
    /**
     * Starts empty, and clone does not copy it, so a copy gets its own new empty map.
     */
    public HashMap<String, Integer> dateEventList = new HashMap<String,Integer>();
    
    
    /**
     * Initialization
     * @param fromDate
     * @param toDate
     */
    public DateEvent(VietDate fromDate, VietDate toDate){
    	dtFromDate = fromDate;
    	dtToDate = toDate;
    }
    /**
     * Gives both ends fresh VietDate instances, so a default event has non-null dates; the
     * two-argument constructor instead stores whatever it is passed.
     */
    public DateEvent()
    {
    	dtFromDate = new VietDate();
    	dtToDate = new VietDate();
    }
    /**
     * Set whether the action is shown; hiding it also clears the check state.
     * @param blnValue
     */
    public void setShowAction(boolean blnValue){
        blnShowAction = blnValue;
        if (!blnShowAction){
        	blnCheck = false;
        }
    }
   
    public DateEvent clone(){
        // Starts with null dates and then assigns this event's VietDate references, so the copy
        // shares them and a change to either date object shows in both events.
        DateEvent evt = new DateEvent(null,null);
        evt.strKey = this.strKey;
        evt.strType = this.strType;
        evt.strTime = this.strTime;
        evt.dtFromDate = this.dtFromDate;
        evt.dtToDate = this.dtToDate;
        evt.strMonths = this.strMonths;
        evt.strDays = this.strDays;
        evt.strDates = this.strDates;
        evt.strContent = this.strContent;
        evt.blnEmail = this.blnEmail;
        evt.blnMobile = this.blnMobile;
        evt.blnSync = this.blnSync;
        evt.strEmail = this.strEmail;
        evt.strMobile = this.strMobile;
        evt.intRepeat = this.intRepeat;
        evt.intDelayTime = this.intDelayTime;
        evt.intIcon = this.intIcon;
        evt.ID = this.ID;
        evt.intStatus = this.intStatus;
        evt.intEventId = this.intEventId;
        evt.intChanged = this.intChanged;
        evt.blnShowAction = this.blnShowAction;
        evt.blnCheck = this.blnCheck;
        evt.intRepeatingType = this.intRepeatingType;
        evt.intAndroidId = this.intAndroidId;
        evt.editable = this.editable;
        evt.strTimeZone = this.strTimeZone;
        if(dates != null)
                evt.dates = this.dates.clone();
        if(months != null)
                evt.months = this.months.clone();
        if(days != null)
                evt.days = this.days.clone();
        evt.categoryUuid = this.categoryUuid;
        evt.icon_image_url = this.icon_image_url;
        evt.alertType = this.alertType;
        evt.alertTime = this.alertTime;
        evt.alertTimeType = this.alertTimeType;
        evt.duration = this.duration;
        evt.requireResponse = this.requireResponse;
        // owner is cleared here and set again from this event below; joined stays 0, so a copy
        // never carries the joined state.
        evt.owner = "";
        evt.joined = 0;
        evt.location = this.location;
        evt.eventColor = this.eventColor;
        evt.dateMinus = this.dateMinus;
        evt.owner = this.owner;
        evt.onLeap = this.onLeap;
        evt.nonLeap = this.nonLeap;
        
        evt.interval = this.interval;
        evt.recurringTimes = this.recurringTimes;
        
        evt.rrule = this.rrule;
        evt.byYearDay = this.byYearDay;
        evt.byWeekNo = this.byWeekNo;
        // Fields not assigned above, such as strIsdn, strUserName, strDayths, orgEventId,
        // parentId, orgAppName, data and dateEvents, keep their defaults in the copy.
        return evt;
    }
    
    /**
	 * Compare 2 DateEvents
	 * 
	 * @param source
	 */
	public boolean equals(DateEvent source){
		// Overloads rather than overrides Object.equals, so a caller holding the argument as an
		// Object gets identity comparison instead. String fields are compared with equals and must
		// be non-null on this side; only byYearDay goes through Objects.equals, which tolerates
		// null. ID, strKey, intEventId, rrule, interval, recurringTimes and the parsed sets are
		// not compared.
		if (!strType.equals(source.strType) ||
			!strTime.equals(source.strTime) ||
			dtFromDate.compareTo(source.dtFromDate) != 0 ||
			dtToDate.compareTo(source.dtToDate) != 0 ||
			!strMonths.equals(source.strMonths) ||
			!strDates.equals(source.strDates) ||
			!strDays.equals(source.strDays) ||
			!strContent.equals(source.strContent) ||
			blnEmail != source.blnEmail ||
			blnMobile != source.blnMobile ||
			!strEmail.equals(source.strEmail) ||
			!strMobile.equals(source.strMobile) ||
			intRepeat != source.intRepeat ||
			intDelayTime != source.intDelayTime ||
			intIcon != source.intIcon ||
			intStatus != source.intStatus ||
			!strTimeZone.equals(source.strTimeZone) ||
			editable != source.editable || 
			requireResponse != source.requireResponse ||
			!owner.equals(source.owner) ||
			joined != source.joined ||
			!location.equals(source.location) ||
			!Objects.equals(byYearDay, source.byYearDay) ||
			byWeekNo != source.byWeekNo)
			return false;
		return true;
	}
	/**
	 * set a hashmap of values, ignores list items that are the empty string
	 * @param value (as: 1,2,4, ...)
	 * @return
	 */
	public static SparseIntArray<Integer> valuesToHashMap(String value){
		// Example: "1,,4," splits into "1", "" and "4" because String.split drops trailing empty
		// entries; the empty entry is skipped, which gives keys 1 and 4. Entries are not trimmed,
		// so " 2" makes parseInt throw NumberFormatException.
		String[] values = value.split(",");
		SparseIntArray<Integer> result = new SparseIntArray<Integer>();
		for (String val : values){
			if (val.isEmpty())
				continue;
			result.put(Integer.parseInt(val), 1);
		}			
		return result;
	}
    
    /**
     * Returns the text that follows the first occurrence of strKey plus one separator character,
     * up to the next ';' or the end of the string, trimmed. It returns "-1" when the key is absent
     * and "" when any exception occurs, such as a null argument.
     */
    public static String getEventParam(String strEvent, String strKey){
        try {            
            // indexOf matches anywhere in the string, so a key that also appears inside an earlier
            // key or value is found at that earlier place.
            int iStart = strEvent.indexOf(strKey);
            if (iStart < 0)
                return "-1";
            // Skips the key and the one character after it. Example: for "a=1;b=22" and key "b",
            // iStart is 4+1+1=6 and no ';' follows, so the result is "22"; key "a" gives iStart 2,
            // iEnd 3 and the result "1".
            iStart = iStart + strKey.length() + 1;
            
            String strValue;
            int iEnd = strEvent.indexOf(";",iStart);
            if (iEnd > 0)
                strValue = strEvent.substring(iStart,iEnd);
            else
                strValue = strEvent.substring(iStart);
            
            return strValue.trim();
        } catch (Exception e) {
            // Reached, for example, when the key ends the string, so iStart passes the string's
            // length and substring throws.
            return "";
        }
    }
  
}
