/*
 * Helpers for recurring calendar events: they classify and rebuild the comma-wrapped day-of-week,
 * day-of-month and month sets, build an event key, and write and read the extra JSON data. They
 * also parse KEY=value;... rule strings and walk the calendar day by day, for solar or lunar
 * events, to find the end date and the occurrence list. Days of week use java.util.Calendar
 * numbering throughout, 1 for Sunday to 7 for Saturday. getData and assignValuesByData share the
 * same JSON keys. The "yyyyMMdd:step" list that getEndDateAndEventDates writes is the format
 * getDateEventList reads. The class holds no state, but several methods write fields of the
 * DateEvent they receive.
 */
package com.bralevex.calendardc.util;

import com.google.gson.Gson;
import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.RecurringRule;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.vietnam.VietCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * An event has several recurring types <br>
 * As followings: <br>
 *  - everyday in week including start date <br>
 *  - everyday in month including start date <br>
 *  - everyday in year including start date <br>
 *  - working days (monday to friday) <br>
 *  - monday to saturday <br>
 *  - each week at start date's day of week <br>
 *  - each month at start date's date <br>
 *  - each year at start date's month and date <br>
 *  - custom rules <br>
 */
public class EventUtil {

  /**
   * Gets repeating type
   * @param event
   * @return
   * - Year on year
   * - Month on month
   * - Week on week
   * - Week working day
   * - Week monday to saturday
   */
  public static int getRepeatingType(DateEvent event) {
    // Each set is split into its entries, so the counts decide the type. A full weekday set gives
    // 7, a full month-day set 31 and a full month set 12. For an empty string, Java's split still
    // returns one element, so an empty set counts as 1.
    String[] days       = StringUtil.trim(event.strDays, ",").split(",");
    String[] dates      = StringUtil.trim(event.strDates, ",").split(",");
    String[] monthes    = StringUtil.trim(event.strMonths, ",").split(",");
    
    // One weekday in every date and month is weekly on that day (type 1). All weekdays on one date
    // in every month is monthly (4). Narrowing that to one month is yearly (5). All three sets
    // full is daily (0).
    if (days.length == 1 && dates.length == 31 && monthes.length == 12) {
      return 1;
    } else if (days.length == 7 && dates.length == 1 && monthes.length == 12) {
      return 4;
    } else if (days.length == 7 && dates.length == 1 && monthes.length == 1) {
      return 5;
    } else if (days.length == 7 && dates.length == 31 && monthes.length == 12) {
      return 0;
    } else if (event.strDays.contains("2,3,4,5,6,7") && dates.length == 31 && monthes.length == 12) { // monday to saturday
      return 3;
    } else if (event.strDays.contains("2,3,4,5,6") && dates.length == 31 && monthes.length == 12) { // working
      return 2;
    } 
    // -1 means the sets match none of the built-in types and are treated as custom.
    return -1;
  }
  
  /**
   * Gets repeating info from event and type
   * @param event
   * @return array string with 3 elements
   *  - 0: day of week
   *  - 1: day of month
   *  - 2: month of year
   */
  public static String[] getRepeatingInfo(DateEvent event) {
    String repeatDays = null;
    String repeatDates = null;
    String repeatMonthes = null;

    // The start date's weekday, month day and month are used by the single-value types below.
    Calendar cal = Calendar.getInstance();
    cal.setTime(event.dtFromDate.getSolarDate());
    
    // This is the inverse of getRepeatingType. Each set is wrapped in commas at both ends, so a
    // lookup such as contains(",3,") matches only the whole entry 3 and never 13 or 23. Types
    // outside 0–5 leave all three entries null.
    if (event.intRepeatingType == 0) {
      repeatDays = ",1,2,3,4,5,6,7,";
      repeatDates = ",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,";
      repeatMonthes = ",1,2,3,4,5,6,7,8,9,10,11,12,";
    } else if (event.intRepeatingType == 1) {
      // A start date on a Wednesday gives DAY_OF_WEEK 4, so the weekday set becomes ",4,".
      repeatDays = "," + String.valueOf(cal.get(Calendar.DAY_OF_WEEK)) + ",";
      repeatDates = ",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,";
      repeatMonthes = ",1,2,3,4,5,6,7,8,9,10,11,12,";
    } else if (event.intRepeatingType == 2) {
      // In Calendar numbering, 2 to 6 are Monday to Friday and 7 is Saturday, which the type 3 set
      // adds.
      repeatDays = ",2,3,4,5,6,";
      repeatDates = ",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,";
      repeatMonthes = ",1,2,3,4,5,6,7,8,9,10,11,12,";
    } else if (event.intRepeatingType == 3) {
      repeatDays = ",2,3,4,5,6,7,";
      repeatDates = ",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,";
      repeatMonthes = ",1,2,3,4,5,6,7,8,9,10,11,12,";
    } else if (event.intRepeatingType == 4) {
      repeatDays = ",1,2,3,4,5,6,7,";
      repeatDates = "," + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + ",";
      repeatMonthes = ",1,2,3,4,5,6,7,8,9,10,11,12,";
    } else if (event.intRepeatingType == 5) {
      repeatDays = ",1,2,3,4,5,6,7,";
      repeatDates = "," + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + ",";
      // Calendar.MONTH counts from 0, so a March start date gives 2 + 1, which yields ",3,".
      repeatMonthes = "," + String.valueOf(cal.get(Calendar.MONTH) + 1) + ",";
    }
    
    return new String[] { repeatDays, repeatDates, repeatMonthes };
  }
  
  /**
   * Build key of an event: <br>
   * key format: <br>
   *  - type=x;time=y;fromdate=z;todate=k;month=n;day=p;date=q;repeat=r;delay=s;require_response=t;owner=u
   * @param evt
   */
  public static String buildKeyEvent(DateEvent evt) {
    VietDate dtFromDate = evt.dtFromDate;
    VietDate dtToDate   = evt.dtToDate;
    // The parsed type is also passed to VietDate.toString for both dates, so the date text in the
    // key depends on the event type.
    int iType           = NumberUtil.parseInt(evt.strType, 0);
    
    // The fields are appended in a fixed order and separated by ';'. Two events with equal values
    // therefore produce the same key string.
    StringBuffer key = new StringBuffer("type=");
    key.append(iType); 
    key.append(";time=");
    key.append(evt.strTime);
    key.append(";fromdate=");
    key.append(dtFromDate.toString(iType));
    key.append(";todate=");
    key.append(dtToDate.toString(iType));
      
    // Append monthes
    key.append(";month=");
    key.append(StringUtil.trim(evt.strMonths, ","));
    
    // Append days
    key.append(";day=");
    key.append(StringUtil.trim(evt.strDays, ","));
    
    // Append dates
    key.append(";date=");
    key.append(StringUtil.trim(evt.strDates, ","));
    
    // Append repeat
    key.append(";repeat=");
    key.append(evt.intRepeat);
    
    // Append delay
    key.append(";delay=");
    key.append(evt.intDelayTime);
    
    // Require response
    key.append(";require_response=");
    key.append(evt.requireResponse);
    
    // Owner
    key.append(";owner=");
    // The key ends with the signed-in account's email, so AppMain.account must be set before this
    // is called. The same event under another account gets a different key.
    key.append(AppMain.account.getEmail());
    
    return key.toString();
  }

  /**
   * Gets data from an event
   * @param evt
   */
  public static String getData(DateEvent evt) {
    // The JSON is built by hand. on_leap, none_leap and recurring_times are always written, and
    // the other keys only when they have a value. For example, onLeap 1, nonLeap 0, recurringTimes
    // 5 and interval 2 give {"on_leap":1,"none_leap":0,"recurring_times":5,"interval":2}.
    String result = "{\"on_leap\":" + evt.onLeap + 
                    ",\"none_leap\":" + evt.nonLeap +
                    ",\"recurring_times\":" + evt.recurringTimes;
    
    if (evt.strDayths != "") {
      result += ",\"dayths\":\"" + evt.strDayths + "\"";
    }

    // An interval of 0 or 1 is left out, and assignValuesByData then keeps the event's existing
    // interval.
    if (evt.interval > 1) {
      result += ",\"interval\":" + evt.interval;
    }
    
    if (evt.rrule != "") {
      result += ",\"rrule\":\"" + evt.rrule + "\"";
    }
    
    if (evt.dateEvents != "") {
      result += ",\"dateEvents\":\"" + evt.dateEvents + "\"";
    }
    
    result += "}";
    return result;
  }
  
  public static void assignValuesByData(DateEvent event) {
    if (event.data != null && !event.data.isEmpty()) {
      Gson gs   = new Gson();
      // Gson reads untyped JSON numbers as Double, which is why each numeric field below is cast
      // to Double and cut to int. A key missing from the data leaves the matching event field
      // unchanged.
      HashMap obj = (HashMap) gs.fromJson(event.data, HashMap.class);
      
      if (obj != null && obj.containsKey("on_leap")) {
        // on_leap and none_leap are cast without a guard, so a non-numeric value there throws out
        // of this method. Interval and recurring_times swallow the same failure.
        event.onLeap = ((Double) obj.get("on_leap")).intValue();
      }
      
      if (obj != null && obj.containsKey("none_leap")) {
        event.nonLeap = ((Double) obj.get("none_leap")).intValue();
      }
      
      if (obj != null && obj.containsKey("dayths")) {
        event.strDayths = obj.get("dayths").toString();
      }
      
      if (obj != null && obj.containsKey("interval")) {
        try {
          event.interval = ((Double)obj.get("interval")).intValue();
        } catch (Exception ex) {
          
        }
      }
      
      if (obj != null && obj.containsKey("recurring_times")) {
        try {
          event.recurringTimes = ((Double)obj.get("recurring_times")).intValue();
        } catch (Exception ex) {
          
        }
      }

      if (obj != null && obj.containsKey("dateEvents")) {
        // The parsed map is rebuilt whenever the raw occurrence string is read, so both fields
        // stay in step.
        event.dateEvents = obj.get("dateEvents").toString();
        event.dateEventList = getDateEventList(event.dateEvents);
      }
      
      if (obj != null && obj.containsKey("rrule")) {
        event.rrule = obj.get("rrule").toString();
      }
    }
  }
  
  public static RecurringRule parseRecurringRule(String rruleValue) {
    RecurringRule rrule   = new RecurringRule();
    // frequence
    String frequence      = ApParam.YEARLY.getValue();
    if (rruleValue.contains(ApParam.DAILY.getValue())) {
      frequence = ApParam.DAILY.getValue();
    } else if (rruleValue.contains(ApParam.WEEKLY.getValue())) {
      frequence = ApParam.WEEKLY.getValue();
    } else if (rruleValue.contains(ApParam.MONTHLY.getValue())) {
      frequence = ApParam.MONTHLY.getValue();
    }
    rrule.frequence   = frequence;
    
    // byday
    rrule.byDay       = getRuleValue(rruleValue, "BYDAY");
    
    // bydate
    rrule.byDate      = getRuleValue(rruleValue, "BYDATE");
    
    // bymonth
    rrule.byMonth     = getRuleValue(rruleValue, "BYMONTH");
    
    // bymonthday
    rrule.byMonthDay  = getRuleValue(rruleValue, "BYMONTHDAY");
    
    // byyearday
    rrule.byYearDay   = getRuleValue(rruleValue, "BYYEARDAY");
    
    // byweekno
    rrule.byWeekNo    = getRuleValue(rruleValue, "BYWEEKNO");
    
    // interval
    rrule.interval    = NumberUtil.parseInt(getRuleValue(rruleValue, "INTERVAL"), 1);
    
    // count
    rrule.count = NumberUtil.parseInt(getRuleValue(rruleValue, "COUNT"), 0);
    
    // until
    rrule.until       = getRuleValue(rruleValue, "UNTIL"); 
    // Each BY* field and UNTIL is the raw text between its key and the next ';'. A missing key
    // leaves an empty string.
    return rrule;
  }
  
  public static String getRuleValue(String rule, String key) {
    try {
      String value  = "";
      // Adding '=' keeps the key from matching longer keys that begin with it. For example,
      // "BYMONTH=" does not match inside "BYMONTHDAY=".
      key           = key + "=";
      int iPos      = rule.indexOf(key);
      if (iPos > -1) {
        // The search starts inside the key, so it finds the first ';' after the key. Example: in
        // "FREQ=WEEKLY;BYDAY=MO,TU;INTERVAL=2", "BYDAY=" is at 12, start is 18, the ';' is at 23,
        // and the value is "MO,TU".
        int posSemiColon = rule.indexOf(";", iPos + 2);
        int start = iPos + key.length();
        if (posSemiColon > -1) {
          value = rule.substring(start, posSemiColon);
        } else {
          // With no later ';', the value runs to the end of the rule.
          value = rule.substring(start);
        }
      }
      
      return value;
    } catch (Exception ex) {
      // A failure, such as a null rule, is printed and treated like a missing key. The printed key
      // already has '=' added.
      System.out.println("Error when getting value of key: " + key + ", " + ex.getMessage());
      return "";
    }
  }

  public static HashMap<String, Integer> getDateEventList(String dateList) {
    HashMap<String, Integer> dateEventList = new HashMap<>();
    // The input is the "yyyyMMdd:step" list that getEndDateAndEventDates builds. For example,
    // "20240105:1,20240112:2" gives {20240105=1, 20240112=2}.
    String[] parts = dateList.split(",");
    for (String part : parts) {
      String[] item = part.split(":");
      // Entries without ':' are skipped. A step that is not a number stays 0 and is skipped by the
      // check below. For a repeated date, the later entry wins.
      if (item.length > 1) {
      int value = 0;
        try {
            value = Integer.parseInt(item[1]);
          } catch (NumberFormatException ex) {
          }
          
          if (value != 0) {
              dateEventList.put(item[0], value);
          }
      }
    }
    
    return dateEventList;
  }
  
  public static String standardizeValue(String value) {
    // Wraps a value in commas to match the set convention, so 5 becomes ",5,". It can then be
    // tested with contains against strDays, strDates or strMonths.
    return "," + value + ",";
  }
  
  public static String standardizeValue(int value) {
    return "," + value + ",";
  }
  
  public static VietDate getEndDateAndEventDates(DateEvent event, String recurringType, Date untilDate) {
    Calendar cal        = Calendar.getInstance();
    cal.setTime(event.dtFromDate.getSolarDate());
    SparseIntArray lstDates     = event.dates;
    SparseIntArray lstMonths    = event.months;
    SparseIntArray lstDays      = event.days;
    // The byYearDay set is turned into a lookup of day-of-year numbers. It is used only when
    // strDayths does not apply to the current weekday.
    SparseIntArray lstDayOfYear = DateEvent.valuesToHashMap(event.byYearDay);
    int recurringTimes          = event.recurringTimes;
    
    // This is the weekday that starts a new week in the app. The weekly interval skip below fires
    // on it.
    int appDayOfWeek  = (AppMain.FIRST_DAY_OF_WEEK == 1) ? Calendar.SUNDAY : Calendar.MONDAY;
    
    StringBuilder eventDates = new StringBuilder();
    int recurringStep = 0;

    // The walk advances at least one day per pass, so at most 10000 passes are examined. After
    // that, the method falls through to the default return.
    for (int i = 0; i < 10000; i++) {
      int date    = cal.get(Calendar.DAY_OF_MONTH);
      int month   = cal.get(Calendar.MONTH) + 1;
      int day     = cal.get(Calendar.DAY_OF_WEEK);
      int year    = cal.get(Calendar.YEAR);
      
      // stop once past the until date
      if (untilDate != null
              && cal.getTime().after(untilDate)) {
        // When the walk stops here, cal is already the first day after untilDate, and that is the
        // date returned at the end.
        break;
      }

      // strType "0" takes the solar branch. Any other value is matched against lunar dates.
      if (event.strType.equals("0")) { // solar
        if (lstMonths.containsKey(month) && lstDays.containsKey(day)) {
          boolean check = false;
          if (event.dateMinus == 0 && lstDates.containsKey(date)) {
            check = true;
          } else if (event.dateMinus > 0) {
            cal.add(Calendar.DATE, event.dateMinus);
            if (cal.get(Calendar.MONTH) + 1 != month && lstDates.containsKey(date)) {
              check = true;
            }
            
            cal.add(Calendar.DATE, -event.dateMinus);
          }

          // The entry for this weekday is looked up by Calendar number minus 1, so Sunday is index
          // 0. When strDayths applies, its result replaces the date check above.
          if (!event.strDayths.isEmpty()
                && event.strDayths.contains(ApParam.FULL_DAY_NAME_SHORT[day - 1])) {
            int weekTh = DateUtil.countDays(cal);
            int lastWeekTh = -10;
            try {
              // Only a single entry, such as -1 plus this day's short name, parses here. Any other
              // text keeps the -10 sentinel.
              lastWeekTh = Integer.parseInt(event.strDayths.replace(ApParam.FULL_DAY_NAME_SHORT[day - 1], ""));
            } catch (Exception ex) {}
            // For -1 or -2, the date moves 7 or 14 days ahead. If it is still in the same month,
            // the day is not that last or second-last weekday, so the sentinel -10 is restored.
            // cal is moved back afterwards.
            if (lastWeekTh < 0 && lastWeekTh > -3) {
              int dif = -lastWeekTh * 7;
              cal.add(Calendar.DATE, dif);
              if (cal.get(Calendar.MONTH) + 1 == month) {
                lastWeekTh = -10;
              }
              
              cal.add(Calendar.DATE, -dif);
            } else {
              lastWeekTh = -10;
            }
            
            // The weekday matches when strDayths begins with either the counted occurrence or the
            // accepted negative position, followed by the day's name.
            if (event.strDayths.startsWith(weekTh + ApParam.FULL_DAY_NAME_SHORT[day - 1])
                    || event.strDayths.startsWith(lastWeekTh + ApParam.FULL_DAY_NAME_SHORT[day - 1])) {
              // A byWeekNo of 0 accepts any week. Any other value must equal Calendar's
              // WEEK_OF_YEAR for this date.
              if (event.byWeekNo == 0) {
                check = true;
              } else if (event.byWeekNo == cal.get(Calendar.WEEK_OF_YEAR)) {
                check = true;
              }
            } else {
              check = false;
            }
          } else if (!event.byYearDay.isEmpty()
                  && lstDayOfYear.containsKey(cal.get(Calendar.DAY_OF_YEAR))) {
            // A day-of-year match is tested only when no strDayths entry named this weekday.
            check = true;
          }

          // ok
          if (check) {
            // Matches are counted and recorded only when interval is above 1 or exactly 0.
            if (event.interval > 1) { // intervalcontrol
              recurringStep += 1;
              
              // Add date as an event
              String dateString = String.valueOf(year)
                      + StringUtil.lpad(String.valueOf(month),2,'0')
                      + StringUtil.lpad(String.valueOf(date),2,'0');
              
              // Dates are stored as year plus zero-padded month and day, so 5 Mar 2024 becomes
              // "20240305". The entries are joined as "date:step,date:step".
              if (eventDates.length() == 0) {
                eventDates.append(dateString).append(":").append(recurringStep);
              } else {
                eventDates.append(",").append(dateString).append(":").append(recurringStep);
              }

              // The map is written in place, so event.dateEventList must already exist. A date
              // seen again would overwrite its step.
              event.dateEventList.put(dateString, recurringStep);
            } else if (event.interval == 0) {
              recurringStep += 1;
              
              // Add date as an event
              String dateString = String.valueOf(year)
                      + StringUtil.lpad(String.valueOf(month),2,'0')
                      + StringUtil.lpad(String.valueOf(date),2,'0');
              if (eventDates.length() == 0) {
                eventDates.append(dateString).append(":").append(recurringStep);
              } else {
                eventDates.append(",").append(dateString).append(":").append(recurringStep);
              }
              
              event.dateEventList.put(dateString, recurringStep);
            }
          }

          // stop repeating
          if (recurringStep > 0 && recurringStep == event.recurringTimes) {
            // Once the count reaches recurringTimes, the list is saved and the matching date
            // returned. With recurringTimes 0 this never fires, so the walk runs until untilDate or
            // the iteration limit.
            if (eventDates.length() > 0) {
              event.dateEvents = eventDates.toString();
            }
            return new VietDate(cal.getTime());
          }
        } // end if
      } else { // lunar
        // convert to lunar date
        int[] lunar     = VietCalendar.convertSolar2Lunar(date, month, year, 7);
        // Index 0 is used as the lunar day, 1 as the lunar month and 3 as the leap-month flag.
        int isLeap      = lunar[3];
        int lnDate      = lunar[0];
        int lnMonth     = lunar[1];

        boolean check = false;
        // A lunar match needs the lunar month, the solar weekday and the lunar day all to be in
        // their sets.
        if (lstMonths.containsKey(lnMonth) && lstDays.containsKey(day) && lstDates.containsKey(lnDate)) {
          // onLeap 1 accepts leap months and nonLeap 1 accepts ordinary months, so setting both
          // accepts either.
          if (event.dateMinus == 0 
                  && lstDates.containsKey(lnDate)
                  && ((event.onLeap == 1 && isLeap == 1) || (event.nonLeap == 1 && isLeap == 0))) {
            check = true;
          } else {
            // check month
            cal.add(Calendar.DATE, event.dateMinus);
            // This branch also runs when dateMinus is 0 but the leap test failed. A shift of 0
            // keeps the same lunar month, so check stays false in that case.
            int[] dtCheck = VietCalendar.convertSolar2Lunar(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 7);
            if (dtCheck[1] != lnMonth && ((event.onLeap == 1 && isLeap == 1) || (event.nonLeap == 1 && isLeap == 0))) {
              check = true;
            }
            
            cal.add(Calendar.DATE, -event.dateMinus);
          }

          // check day of week in month
          if (!event.strDayths.isEmpty()
                  && event.strDayths.contains(ApParam.FULL_DAY_NAME_SHORT[day - 1])) {
            // The occurrence count here is taken within the lunar month, not the solar month.
            int weekTh = DateUtil.countDayOfWeekInMonthByLunar(cal, lunar);
            int lastWeekTh = -10;
            try {
              lastWeekTh = Integer.parseInt(event.strDayths.replace(ApParam.FULL_DAY_NAME_SHORT[day - 1], ""));
            } catch (Exception ex) {}
            
            // This is the same last or second-last test as the solar branch, but it compares lunar
            // months. This call passes ApParam.timeZoneValue where the other lunar conversions
            // pass 7.
            if (lastWeekTh < 0 && lastWeekTh > -3) {
              int dif = -lastWeekTh * 7;
              cal.add(Calendar.DATE, dif);
              
              int[] dtCheck = VietCalendar.convertSolar2Lunar(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), ApParam.timeZoneValue);

              if (dtCheck[1] == lnMonth) {
                lastWeekTh = -10;
              }
              
              // Recovery
              cal.add(Calendar.DATE, -dif);
            } else {
              lastWeekTh = -10;
            }

            if (event.strDayths.startsWith(weekTh + ApParam.FULL_DAY_NAME_SHORT[day - 1])
                    || event.strDayths.startsWith(lastWeekTh + ApParam.FULL_DAY_NAME_SHORT[day - 1])) {
              // Unlike the solar branch, there is no byWeekNo test here.
              check = true;
            } else {
              check = false;
            }
          }

          // check is ok
          if (check) {
            if (event.interval > 1) {
              recurringStep += 1;
              
              // Add date as an event
              String dateString = String.valueOf(year)
                      + StringUtil.lpad(String.valueOf(month),2,'0')
                      + StringUtil.lpad(String.valueOf(date),2,'0');
              if (eventDates.length() == 0) {
                eventDates.append(dateString).append(":").append(recurringStep);
              } else {
                eventDates.append(",").append(dateString).append(":").append(recurringStep);
              }
              
              event.dateEventList.put(dateString, recurringStep);
            } else if (event.interval == 0) {
              recurringStep += 1;
              
              // Add date as an event
              String dateString = String.valueOf(year)
                      + StringUtil.lpad(String.valueOf(month),2,'0')
                      + StringUtil.lpad(String.valueOf(date),2,'0');
              if (eventDates.length() == 0) {
                eventDates.append(dateString).append(":").append(recurringStep);
              } else {
                eventDates.append(",").append(dateString).append(":").append(recurringStep);
              }
              
              event.dateEventList.put(dateString, recurringStep);
            }
          }

          // stop repeating
          if (recurringStep > 0 && recurringStep == event.recurringTimes) {
            // This stop rule works the same way as in the solar branch above.
            if (eventDates.length() > 0) {
              event.dateEvents = eventDates.toString();
            }
            return new VietDate(cal.getTime());
          }
        } // end if
      }
      
      // Every pass moves one day. With an interval above 1, the extra jumps below skip the periods
      // in between.
      cal.add(Calendar.DATE, 1);
      
      // Process for interval
      if (event.interval > 1) {
        // Process for daily
        if (recurringType.equals(ApParam.DAILY.getValue())) {
          // Daily: interval 3 moves from day d to d+3 in total.
          cal.add(Calendar.DATE, event.interval - 1);
        } // Process for weekly
        else if (recurringType.equals(ApParam.WEEKLY.getValue())) {
          // Weekly: each time a new week begins, interval − 1 whole weeks are skipped. With
          // interval 2, each week that starts is followed by one skipped week.
          if (cal.get(Calendar.DAY_OF_WEEK) == appDayOfWeek) {
            cal.add(Calendar.DATE, (event.interval - 1)* 7);
          }
        } // Process for monthly
        else if (recurringType.equals(ApParam.MONTHLY.getValue())) {
          if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
            // Monthly: reaching the 1st of a month skips interval − 1 months.
            cal.add(Calendar.MONTH, event.interval - 1);
          }
        } // Process for yearly
        else if (recurringType.equals(ApParam.YEARLY.getValue())) {
          if (cal.get(Calendar.DAY_OF_MONTH) == 1
                  && cal.get(Calendar.MONTH) == Calendar.JANUARY) {
            // Yearly: reaching 1 January skips interval − 1 years.
            cal.add(Calendar.YEAR, event.interval - 1);
          }
        }
      }
    }
    
    // Return the default value
    if (event.interval > 1 && eventDates.length() > 0) {
      // The walk ended without reaching recurringTimes. Collected dates are saved only when
      // interval is above 1.
      event.dateEvents = eventDates.toString();
    }

    // This is the date the walk stopped on: the first day after untilDate, or the day after the
    // last one examined.
    return new VietDate(cal.getTime());
  }
  
  /**
   * Gets end date of an reccuring event
   * @param event An event to get end date
   * @param recurringValue Recurring value
   * @return VietDate
   */
  public static VietDate getEndDate(DateEvent event, int recurringValue) {
    Calendar cal        = Calendar.getInstance();
    cal.setTime(event.dtFromDate.getSolarDate());
    SparseIntArray lstDates     = event.dates;
    SparseIntArray lstMonths    = event.months;
    SparseIntArray lstDays      = event.days;
    int recurringTimes = event.recurringTimes;
    
    // With no repeat count, the start date itself is returned as the end date.
    if (recurringTimes == 0) {
      return event.dtFromDate;
    }

    int recurringStep = 0;

    for (int i = 0; i < 10000; i++) {
      int date    = cal.get(Calendar.DAY_OF_MONTH);
      int month   = cal.get(Calendar.MONTH) + 1;
      int day     = cal.get(Calendar.DAY_OF_WEEK);
      int year    = cal.get(Calendar.YEAR);

      if ("0".equals(event.strType)) { // solar
        if (lstMonths.containsKey(month) && lstDays.containsKey(day)) {
          boolean check = false;
          // The solar matching follows getEndDateAndEventDates, but it only counts matches and
          // records nothing.
          if (event.dateMinus == 0 && lstDates.containsKey(date)) {
            check = true;
          } else if (event.dateMinus > 0) {
            cal.add(Calendar.DATE, event.dateMinus);
            if (cal.get(Calendar.MONTH) + 1 != month && lstDates.containsKey(date)) {
              check = true;
            }
            
            cal.add(Calendar.DATE, -event.dateMinus);
          }

          if (event.strDayths != "" && event.strDayths.contains(ApParam.FULL_DAY_NAME_SHORT[day - 1])) {
            int weekTh = DateUtil.countDays(cal);
            int lastWeekTh = -10;
            try {
              lastWeekTh = Integer.parseInt(event.strDayths.replace(ApParam.FULL_DAY_NAME_SHORT[day - 1], ""));
            } catch (Exception ex) {}
            if (lastWeekTh < 0 && lastWeekTh > -3) {
              int dif = -lastWeekTh * 7;
              cal.add(Calendar.DATE, dif);
              if (cal.get(Calendar.MONTH) + 1 == month) {
                lastWeekTh = -10;
              }
              
              cal.add(Calendar.DATE, -dif);
            } else {
              lastWeekTh = -10;
            }
            
            if (event.strDayths.startsWith(weekTh + ApParam.FULL_DAY_NAME_SHORT[day - 1])
                    || event.strDayths.startsWith(lastWeekTh + ApParam.FULL_DAY_NAME_SHORT[day - 1])) {
              check = true;
            } else {
              check = false;
            }
          }

          if (check) {
            // Here intervals above 1 and exactly 1 count a match. An interval of 0 does not.
            if (event.interval > 1) { // intervalcontrol
              recurringStep += 1;
            } else if (event.interval == 1) {
              recurringStep += 1;
            }
          }

          // end date
          if (recurringStep > 0 && recurringStep == event.recurringTimes) {
            // This returns the date of the recurringTimes-th match. There is no interval skipping
            // in this walk.
            return new VietDate(cal.getTime());
          }
        } // end if
      } else { // lunar
        // convert to lunar date
        int[] lunar         = VietCalendar.convertSolar2Lunar(date, month, year, 7);
        int isLeap      = lunar[3];
        int lnDate      = lunar[0];
        int lnMonth     = lunar[1];

        // The lunar branch ignores strDayths and counts against recurringValue, not
        // event.recurringTimes.
        if (lstMonths.containsKey(lnMonth) && lstDays.containsKey(day) && lstDates.containsKey(lnDate)) {
          if (event.dateMinus == 0 
                  && lstDates.containsKey(lnDate)
                  && ((event.onLeap == 1 && isLeap == 1) || (event.nonLeap == 1 && isLeap == 0))) {
            recurringStep += 1;
          } else {
            // cal is shifted and restored around the lunar-month test, as in
            // getEndDateAndEventDates.
            cal.add(Calendar.DATE, event.dateMinus);
            int[] dtCheck = VietCalendar.convertSolar2Lunar(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 7);
            if (dtCheck[1] != lnMonth && ((event.onLeap == 1 && isLeap == 1) || (event.nonLeap == 1 && isLeap == 0))) {
              recurringStep += 1;
            }
            
            cal.add(Calendar.DATE, -event.dateMinus);
          }

          // With recurringValue 0, the first date that passes the month, weekday and day test
          // returns at once, because the step is still 0.
          if (recurringStep == recurringValue) {
            return new VietDate(cal.getTime());
          }
        } // end if
      }
      
      cal.add(Calendar.DATE, 1);
    }
    
    // If no return happened within 10000 days, the result is the date 10000 days after the start.
    return new VietDate(cal.getTime());
  }
  
  /**
   * Create default RRule
   */
  public static RecurringRule createDefaultRRule(Date fromDate) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(fromDate);
    
    RecurringRule rrule   = new RecurringRule();
    rrule.frequence       = ApParam.WEEKLY.getValue();
    // Both fields describe the start date's weekday: the short name by index and the Calendar
    // number. For a Wednesday, byDayNumber is "4".
    rrule.byDay           = ApParam.FULL_DAY_NAME_SHORT[cal.get(Calendar.DAY_OF_WEEK) - 1];
    rrule.byDayNumber     = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
    return rrule;
  }

  /**
   * Create default RRule
   */
  public static RecurringRule createDefaultRRule(DateEvent event) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(event.dtFromDate.getSolarDate());
    
    RecurringRule rrule = new RecurringRule();
    // Every branch below sets the frequency again, so this first value is only a placeholder.
    rrule.frequence = ApParam.YEARLY.getValue();
    
    // The comparisons use exact string equality, so the sets must be in this ascending,
    // comma-wrapped form. For example, ",2,3,4,5,6," with full months and dates becomes WEEKLY
    // with byDayNumber "2,3,4,5,6".
    if (event.strMonths.equals(",1,2,3,4,5,6,7,8,9,10,11,12,")
            && event.strDates.equals(",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,")
            && !event.strDays.equals(",1,2,3,4,5,6,7,")) {
      // weekly
      rrule.frequence       = ApParam.WEEKLY.getValue();
      rrule.byDayNumber     = StringUtil.trim(event.strDays, ",");
    } else if (!event.strMonths.equals(",1,2,3,4,5,6,7,8,9,10,11,12,")
            && event.strDates.equals(",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,")
            && !event.strDays.equals(",1,2,3,4,5,6,7,")) {
      // daily
      rrule.frequence       = ApParam.DAILY.getValue();
      // DAILY is chosen when only some months are set but every date is. byDate then holds all 31
      // dates.
      rrule.byDate          = StringUtil.trim(event.strDates, ",");
    } else if (event.strMonths.equals(",1,2,3,4,5,6,7,8,9,10,11,12,")
            && !event.strDates.equals(",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,")
            && !event.strDays.equals(",1,2,3,4,5,6,7,")) {
      // monthly
      rrule.frequence       = ApParam.MONTHLY.getValue();
      // MONTHLY keeps the selected dates and weekdays, and every month is implied.
      rrule.byDate          = StringUtil.trim(event.strDates, ",");
      rrule.byDayNumber     = StringUtil.trim(event.strDays, ",");
    } else {
      rrule.frequence       = ApParam.YEARLY.getValue();
      // Day of week
      if (!event.strDays.isEmpty()) {
        rrule.byDayNumber   = StringUtil.trim(event.strDays, ",");
      } else {
        // An empty weekday set falls back to all seven days, which gives "1,2,3,4,5,6,7".
        rrule.byDayNumber   = StringUtil.trim(",1,2,3,4,5,6,7," , ",");
      }
      
      // Date
      if (!event.strDates.isEmpty()) {
        rrule.byDate        = StringUtil.trim(event.strDates, ",");
      } else {
        // Empty date or month sets fall back to the start date's day and month. The month is
        // shifted from Calendar's 0-based value.
        rrule.byDate        = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
      }
      
      // month
      if (!event.strMonths.isEmpty()) {
        rrule.byMonth       = StringUtil.trim(event.strMonths, ",");
      } else {
        rrule.byMonth       = String.valueOf(cal.get(Calendar.MONTH) + 1);
      }
    }

    return rrule;
  }
  
  /**
   * Sort all events of the input date by time
   * @param eventList
   */
  public static void sortEvents(DateEvent[] eventList) {
    // The array is sorted in place by strTime read as HH:mm. Arrays.sort on objects is stable, so
    // events with the same time keep their order.
    final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    Arrays.sort(eventList, new Comparator<DateEvent>() {
      @Override
      public int compare(DateEvent first, DateEvent second) {
        try {
          return format.parse(first.strTime).compareTo(format.parse(second.strTime));
        } catch (ParseException ex) {
          // A time that does not parse aborts the whole sort with this unchecked exception.
          throw new IllegalArgumentException(ex);
        }
      }
    });
  }
  
  /**
   * Gets the index of week from provided input
   */
  public static int getWeekNo(String byDay) {
    String dayTmp = byDay;
    for (String day : ApParam.FULL_DAY_NAME_SHORT) {
      // Every short day name is removed, leaving only the number in each comma-separated entry.
      dayTmp = dayTmp.replaceAll(day, "");
    }
    
    // The first entry from 1 to 6, or any negative entry, is returned. Entries of 0 or 7 and above
    // are skipped.
    String[] weekNum = dayTmp.split(",");
    for (String num : weekNum) {
      if (!num.isEmpty()) {
        int n = NumberUtil.parseInt(num, 0);
        if (n > 0 && n < 7) {
          return n;
        } else if (n < 0) {
          return n;
        }
      }
    }

    // 0 means no entry gave a usable week number.
    return 0;
  }
}
