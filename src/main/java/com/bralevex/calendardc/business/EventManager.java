/*
 * Keeps a shared in-memory list of calendar events read from the local event store. It decides
 * which events fall on a given day or are due for a reminder, and it pushes local changes to a
 * remote server and pulls server events back. One of the load methods must run first, because
 * checkDateWithEvent, getDateEvent, getEvent, getEventList and getNotifiedEvent read the static
 * list they fill. Day matching supports explicit date lists, solar recurrence rules, and lunar
 * rules converted with VietCalendar at offset 7.0. syncAllEvent uploads each changed event through
 * syncOneEvent, downloads server events in two passes, and then reloads the list. Every write
 * method opens its own EventDao and closes it in finally.
 */
package com.bralevex.calendardc.business;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.EventResponse;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.db.ApParamDao;
import com.bralevex.calendardc.db.EventDao;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DESedeEncrypter;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.EventUtil;
import com.bralevex.calendardc.util.NumberUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.vietnam.VietCalendar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * All state is static, so every caller shares one event list, one Calendar, one selected event and
 * one sync flag.
 */
public class EventManager {
	/**
	 * Action codes sent as the "action" form field by syncOneEvent; DELETE also stops syncOneEvent
	 * from overwriting the event's id with the server's reply.
	 */
	public final static int INSERT = 1, UPDATE = 2, DELETE = 3;

	/**
	 * Sent with every syncOneEvent request and tested in syncAllEvent before the upload loop; it
	 * starts empty and nothing shown here assigns it.
	 */
	private static String mNotificationToken = "";
	/**
	 * Stays null until a load method runs; the scanning loops guard against null, but getEvent
	 * does not.
	 */
	private static ArrayList<DateEvent> appEventList = null;
	/**
	 * Only the getter and setter touch this, so it simply holds whatever event a caller last
	 * stored.
	 */
	private static DateEvent mselectedEvent = null;

	/**
	 * Shared by checkDateWithEvent, getDateEvent and getNotifiedEvent, which call setTime and then
	 * read its fields; only getNotifiedEvent is synchronized, so overlapping calls from other
	 * methods can change the fields between those steps.
	 */
	private static Calendar calendar = Calendar.getInstance();
	/**
	 * Created once, then overwritten by setDate on every lunar conversion, so it holds the lunar
	 * form of whichever day was converted last.
	 */
	private static VietDate dtCurLunarDate = null;
	/**
	 * Reentrancy guard for syncAllEvent; it is volatile so the reset in finally is seen by other
	 * threads without taking the lock.
	 */
	private static volatile boolean isSynchronizing = false;
	/**
	 * Returns a fresh list from the store and leaves appEventList untouched; any failure is logged
	 * and turned into a null return, so callers must check for null.
	 */
	public static ArrayList<DateEvent> getActiveEventList() {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			return dataSource.getAllEvent();
		} catch (Exception e) {
			Log.d("loadAllDateEvent", e.toString());
			return null;
		} finally {
			if (dataSource != null)
				dataSource.close();
		}	
	}
	/**
	 * Replaces the shared list with every stored event; on failure it sets an empty list, so
	 * readers see no events instead of a stale list or null.
	 */
	public static void loadAllDateEvent() throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			// loads all events
			appEventList = dataSource.getAllEvent();

		} catch (Exception e) {
			Log.i("loadAllDateEvent", e.toString());
			appEventList = new ArrayList<DateEvent>();
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}

	/**
	 * Same pattern as loadAllDateEvent but loads only the subset the DAO calls recent; it replaces
	 * the shared list rather than adding to it.
	 */
	public static void loadRecentEvent() throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			// loads recent events
			appEventList = dataSource.getRecentEvent();

		} catch (Exception e) {
			Log.i("loadAllDateEvent", e.toString());
			appEventList = new ArrayList<DateEvent>();
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}

	/**
	 * Appends to the list a previous load produced, so it must run after loadRecentEvent or
	 * loadAllDateEvent; if anything fails, the whole list, recent events included, is replaced by
	 * an empty one.
	 */
	public static void loadElderEvent() throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			// appends elder events to the loaded list
			ArrayList<DateEvent> list = dataSource.getElderEvent();
			appEventList.addAll(list);

		} catch (Exception e) {
			Log.i("loadAllDateEvent", e.toString());
			appEventList = new ArrayList<DateEvent>();
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}

	/**
	 * Linear scan that returns the first event whose ID field matches, or null when none does; it
	 * requires the list to be loaded.
	 */
	public static DateEvent getEvent(int ID) {

		for (int i = 0; i < appEventList.size(); i++) {
			if (appEventList.get(i).ID == ID)
				return appEventList.get(i);
		}
		return null;

	}

	/**
	 * Answers whether any active event falls on the given day, using the same rules as
	 * getDateEvent but returning at the first match instead of collecting matches.
	 */
	public static boolean checkDateWithEvent(Date dtDate) {
		calendar.setTime(dtDate);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDate = calendar.get(Calendar.DATE);
		int year = calendar.get(Calendar.YEAR);
		// Key format for explicit date lists: the year followed by the zero-padded month and day,
		// so month 3, day 5 gives a key ending in "0305".
		String dateString = year + StringUtil.lpad(String.valueOf(curMonth), 2, '0') + StringUtil.lpad(String.valueOf(curDate), 2, '0');

		// A lunar month of -1 means "not converted yet"; the conversion runs at most once per
		// call, at the first lunar event that reaches the rule checks.
		int curLunarMonth = -1, curLunarDate = -1;
		int isLeap = 0;
		VietDate dtGettingDate = new VietDate(dtDate);
		// The null test in the loop condition makes an unloaded list yield false rather than an
		// exception.
		for (int i = 0; appEventList != null && i < appEventList.size(); i++) {
			DateEvent evt = appEventList.get(i);
			// Events with status 0 are marked as deleted and are waiting for sync, so they never
			// match.
			if (evt.intStatus == 0)
				continue;

			// check solar day
			if (evt.strType.equals("0")) {
				// xet danh sach ngay event

				if (evt.dateEventList.size() > 0) {

					// When an event has an explicit date list, only that list decides; the range
					// and recurrence rules are not consulted. strType "0" is the solar branch, and
					// any other value takes the lunar branch below.
					if (evt.dateEventList.containsKey(dateString)) {
						return true;

					}
				} else {
					// Inclusive range test on both ends, done with VietDate comparisons against
					// the solar form of the day.
					if (evt.dtFromDate.compareTo(dtGettingDate) <= 0 && dtGettingDate.compareTo(evt.dtToDate) <= 0) {
						if (evt.dateMinus == 0) {
							// Month (1-12), weekday (Calendar.DAY_OF_WEEK, where 1 is Sunday) and
							// day of month must each be a key in the event's maps; a missing key
							// in any of them rejects the day.
							if (evt.months != null && evt.months.get(curMonth) != null && evt.days.get(dayOfWeek) != null && evt.dates.get(curDate) != null)
							// this is correct day
							{
								return true;

							}
						} else {
							// check previous
							if (evt.months.get(curMonth) != null && evt.days.get(dayOfWeek) != null) {
								// A non-zero dateMinus matches on month and weekday plus a
								// month-boundary test: the day is shifted by dateMinus and matches
								// only if the shift lands in another month. With dateMinus 1 in a
								// 31-day month, day 31 moves into the next month and matches,
								// while day 30 does not.
								Calendar cal = Calendar.getInstance();
								cal.setTime(dtDate);
								cal.add(Calendar.DATE, evt.dateMinus);
								if ((cal.get(Calendar.MONTH) + 1) != curMonth)
									return true;

							}
						}

					}
				}

			} else {
				// Lunar events also use an explicit date list first, keyed by the solar date
				// string built above.
				if (evt.dateEventList.size() > 0) {

					if (evt.dateEventList.containsKey(dateString)) {
						return true;

					}
				} else {
					// check lunar day
					if (dtCurLunarDate == null)
						dtCurLunarDate = new VietDate(); // init only 1 time

					if (curLunarMonth == -1) {
						int iDate = calendar.get(Calendar.DATE);
						int iMonth = calendar.get(Calendar.MONTH) + 1;
						int iYear = calendar.get(Calendar.YEAR);

						// The converted array is read as [0] lunar day, [1] lunar month, [2] lunar
						// year, [3] leap-month flag; 7.0 is the time-zone offset in hours passed
						// to the converter.
						int[] lunarDate = VietCalendar.convertSolar2Lunar(iDate, iMonth, iYear, 7.0);
						StringBuffer sbf = new StringBuffer();
						sbf.append(lunarDate[0]);
						sbf.append("/");
						sbf.append(lunarDate[1]);
						sbf.append("/");
						sbf.append(lunarDate[2]);
						// Stored with type 1 so the range test below compares lunar against lunar;
						// the day is written as "d/m/y", for example "5/3/y".
						dtCurLunarDate.setDate(sbf.toString(), 1);
						curLunarMonth = lunarDate[1];
						curLunarDate = lunarDate[0];
						isLeap = lunarDate[3];
					}
					// Range test in lunar terms against the event's from and to dates.
					if (dtCurLunarDate != null && evt.dtFromDate.compareTo(dtCurLunarDate) <= 0 && dtCurLunarDate.compareTo(evt.dtToDate) <= 0) {
						if (evt.dateMinus == 0) {
							// Besides month, weekday and lunar day, the leap flags must allow the
							// current month: onLeap accepts a leap month and nonLeap accepts a
							// regular one.
							if (evt.months.get(curLunarMonth) != null && evt.days.get(dayOfWeek) != null && evt.dates.get(curLunarDate) != null && 
									(evt.onLeap == 1 && isLeap == 1 || evt.nonLeap == 1 && isLeap == 0))
							// this is correct day
							{

								return true;

							}
						} else {
							// check previous
							if (evt.months.get(curLunarMonth) != null && evt.days.get(dayOfWeek) != null && (evt.onLeap == 1 && isLeap == 1 || evt.nonLeap == 1 && isLeap == 0)) {
								// change to Solar
								Calendar cal = Calendar.getInstance();
								// The offset is applied on the solar date, and the shifted day is
								// converted back to lunar; the day matches when that lunar month
								// differs from today's, so a shift of 1 catches the last day of a
								// lunar month.
								cal.setTime(dtDate);
								cal.add(Calendar.DATE, evt.dateMinus);
								VietDate dtTmp = new VietDate(cal.getTime());

								if (dtTmp.getMonth(1) != curLunarMonth)
									return true;

							}
						}

					}
				}

			}
		}
		// Reached only when no active event matched.
		return false;
	}

	/**
	 * Builds a blank solar event whose time zone comes from the device's raw offset, ignoring
	 * daylight saving. An offset of 25,200,000 ms gives 420 minutes, so 7 hours and 0 minutes,
	 * stored as "07:00"; 330 minutes gives "05:30".
	 */
	public static DateEvent initDefaultEvent() {
		DateEvent event = new DateEvent();
		event.strContent = "";
		event.strTime = "";
		event.strType = "0";
		// check event time zone
		TimeZone timeZone = TimeZone.getDefault();
		int TimeZoneOffset = timeZone.getRawOffset() / (60 * 1000);
		int hrs = TimeZoneOffset / 60;
		int mins = TimeZoneOffset % 60;
		event.strTimeZone = StringUtil.lpad(Integer.toString(hrs), 2, '0') + ":" + StringUtil.lpad(Integer.toString(mins), 2, '0');
		return event;
	}

	/**
	 * Collects every active event that falls on the day, using the rules in checkDateWithEvent.
	 * Rule matches are added as clones, but explicit-list matches are added as the shared
	 * instances from appEventList.
	 */
	public static DateEvent[] getDateEvent(Date dtDate) {
		calendar.setTime(dtDate);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDate = calendar.get(Calendar.DATE);
		int year = calendar.get(Calendar.YEAR);
		// Same yyyyMMdd key used by checkDateWithEvent to look up explicit date lists.
		String dateString = year + StringUtil.lpad(String.valueOf(curMonth), 2, '0') + StringUtil.lpad(String.valueOf(curDate), 2, '0');

		ArrayList<DateEvent> arlEventToday = new ArrayList<DateEvent>();

		// Lunar values are converted lazily, once per call, at the first lunar event that needs
		// them.
		int curLunarMonth = -1, curLunarDate = -1;
		int isLeap = 0;
		VietDate dtGettingDate = new VietDate(dtDate);
		for (int i = 0; appEventList != null && i < appEventList.size(); i++) {
			DateEvent evt = appEventList.get(i);
			if (evt.intStatus == 0)
				continue;

			// check solar day
			if (evt.strType.equals("0")) {
				// xet danh sach ngay event

				if (evt.dateEventList.size() > 0) {

					if (evt.dateEventList.containsKey(dateString)) {
						// This adds the list's own object, so later changes to it also change
						// appEventList.
						arlEventToday.add(evt);

					}
				} else {
					// Inclusive range check on the solar form of the day.
					if (evt.dtFromDate.compareTo(dtGettingDate) <= 0 && dtGettingDate.compareTo(evt.dtToDate) <= 0) {
						if (evt.dateMinus == 0) {
							if (evt.months != null && evt.months.get(curMonth) != null && evt.days.get(dayOfWeek) != null && evt.dates.get(curDate) != null)
							// this is correct day
							{
								arlEventToday.add(evt.clone());

							}
						} else {
							// check previous
							if (evt.months.get(curMonth) != null && evt.days.get(dayOfWeek) != null) {
								Calendar cal = Calendar.getInstance();
								cal.setTime(dtDate);
								cal.add(Calendar.DATE, evt.dateMinus);
								// Month-boundary test: with a non-zero dateMinus, the event is
								// taken only if shifting the day by dateMinus leaves the current
								// month.
								if ((cal.get(Calendar.MONTH) + 1) != curMonth)
									arlEventToday.add(evt.clone());

							}
						}

					}
				}

			} else {
				if (evt.dateEventList.size() > 0) {

					if (evt.dateEventList.containsKey(dateString)) {
						// Explicit-list lunar matches are also added without cloning.
						arlEventToday.add(evt);

					}
				} else {
					// check lunar day
					if (dtCurLunarDate == null)
						dtCurLunarDate = new VietDate(); // init only 1 time

					if (curLunarMonth == -1) {
						int iDate = calendar.get(Calendar.DATE);
						int iMonth = calendar.get(Calendar.MONTH) + 1;
						int iYear = calendar.get(Calendar.YEAR);

						// Conversion at offset 7.0; the result indexes are the same as in
						// checkDateWithEvent.
						int[] lunarDate = VietCalendar.convertSolar2Lunar(iDate, iMonth, iYear, 7.0);
						StringBuffer sbf = new StringBuffer();
						sbf.append(lunarDate[0]);
						sbf.append("/");
						sbf.append(lunarDate[1]);
						sbf.append("/");
						sbf.append(lunarDate[2]);
						dtCurLunarDate.setDate(sbf.toString(), 1);
						curLunarMonth = lunarDate[1];
						curLunarDate = lunarDate[0];
						isLeap = lunarDate[3];
					}
					if (dtCurLunarDate != null && evt.dtFromDate.compareTo(dtCurLunarDate) <= 0 && dtCurLunarDate.compareTo(evt.dtToDate) <= 0) {
						if (evt.dateMinus == 0) {
							// Requires the lunar month, weekday and lunar day to match, and the
							// leap flags to allow the current month.
							if (evt.months.get(curLunarMonth) != null && evt.days.get(dayOfWeek) != null && evt.dates.get(curLunarDate) != null && 
									(evt.onLeap == 1 && isLeap == 1 || evt.nonLeap == 1 && isLeap == 0))
							// this is correct day
							{
								arlEventToday.add(evt.clone());

							}
						} else {
							// check previous
							if (evt.months.get(curLunarMonth) != null && evt.days.get(dayOfWeek) != null && (evt.onLeap == 1 && isLeap == 1 || evt.nonLeap == 1 && isLeap == 0)) {
								
								
								// change to Solar
								Calendar cal = Calendar.getInstance();
								cal.setTime(dtDate);
								// The shift happens on the solar date; a match needs the shifted
								// day's lunar month to differ from the current one.
								cal.add(Calendar.DATE, evt.dateMinus);
								VietDate dtTmp = new VietDate(cal.getTime());

								if (dtTmp.getMonth(1) != curLunarMonth)
									arlEventToday.add(evt.clone());

							}
						}

					}
				}

			}
		}
		// toArray fills a presized array, so the result has exactly the matched count, and zero
		// matches give an empty array.
		DateEvent[] eventDate = new DateEvent[arlEventToday.size()];
		arlEventToday.toArray(eventDate);
		return eventDate;
	}

	/**
	 * Returns the events whose reminder falls due since the previous check. It is synchronized on
	 * the class because it reads and writes the stored last-check time and the shared calendar.
	 */
	public static synchronized ArrayList<NotifyEvent> getNotifiedEvent(Date time) throws Exception {
		ArrayList<NotifyEvent> arlEventToday = new ArrayList<NotifyEvent>();
		// Reads the stored time of the previous check; an empty value means no earlier check was
		// recorded.
		String strLastTime = ParamsUtil.getStringValue(AppUtil.decrypt(""),
				AppUtil.decrypt(""));
		// With no stored time, the window starts 30 minutes before the given time.
		Date lastTime = DateUtil.addMinute(time, -30);
		if (!strLastTime.isEmpty()) {
			lastTime = DateUtil.toDate(strLastTime, "dd/MM/yyyy HH:mm:ss");
		}
		// Clamps the window to at most 30 minutes, so a long gap between calls does not replay old
		// reminders.
		if (lastTime.before(DateUtil.addMinute(time, -30))) {
			lastTime = DateUtil.addMinute(time, -30);
		}
		// Stores the current time before scanning, so the next call starts here even if the scan
		// later throws.
		ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""),
				StringUtil.format(time, "dd/MM/yyyy HH:mm:ss"));
		for (int i = 0; appEventList != null && i < appEventList.size(); i++) {
			DateEvent evt = appEventList.get(i);
			if (evt.intStatus == 0)
				continue;
			// alertTime * alertType is used as a minute count; stepping back by it picks the
			// calendar day on which the reminder's event is looked up.
			Date 	notifiedTime = DateUtil.addMinute(time, -evt.alertTime * evt.alertType);
			NotifyEvent notifyEvent = new NotifyEvent();
			// Combines that day with the event's "HH:mm" time plus ":00", so an event at 08:10
			// becomes 08:10:00 on that day.
			Date eventNotifyTime = DateUtil.toDate(StringUtil.format(notifiedTime, "dd/MM/yyyy") + " " + evt.strTime + ":00", "dd/MM/yyyy HH:mm:ss");
			// Truncated to midnight so day matching ignores the time of day.
			notifiedTime = DateUtil.trunc(notifiedTime);
			calendar.setTime(notifiedTime);

			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int curMonth = calendar.get(Calendar.MONTH) + 1;
			int curDate = calendar.get(Calendar.DATE);
			int year = calendar.get(Calendar.YEAR);
			String dateString = year + StringUtil.lpad(String.valueOf(curMonth), 2, '0') + StringUtil.lpad(String.valueOf(curDate), 2, '0');

			// VietDate form of the target day, used for the range tests.
			VietDate dtGettingDate = new VietDate(notifiedTime);

			// Reset for each event, so here each lunar event converts the date again, unlike the
			// per-call caching in getDateEvent.
			int curLunarMonth = -1, curLunarDate = -1;
			int isLeap = 0;

			// check list cua dateevent
			if (evt.dateEventList.size() > 0 && evt.dateEventList.containsKey(dateString)) {
				// Explicit-list hit: a reminder that fires skips the rule checks through continue;
				// if the window test fails, the event falls through to the rule checks below.
				notifyEvent.setTime(eventNotifyTime);
				
				notifiedTime = DateUtil.addMinute(eventNotifyTime, evt.alertTime * evt.alertType);
				// Fires when the computed time lies after the last check, before now, and less
				// than 5 minutes ago, and NotificationService has no record for it. With a
				// 10-minute lead, an 08:10 event, a previous check at 08:19 and a call at 08:22,
				// the time is 08:20 and all tests pass.
				if (notifiedTime.after(lastTime) && time.after(notifiedTime) && DateUtil.addMinute(notifiedTime,5).after(time)
						&& NotificationService.getLastNotification(evt, notifiedTime) == null) {
				    // this is correct day
					notifyEvent.setEvent(evt.clone());
					arlEventToday.add(notifyEvent);
					continue;
				}
			}
			
			// check solar day
			if (evt.strType.equals("0")) {

				// Unlike getDateEvent, solar rule checks run even when the event also has an
				// explicit date list.
				if (evt.dtFromDate.compareTo(dtGettingDate) <= 0 && dtGettingDate.compareTo(evt.dtToDate) <= 0) {
					if (evt.dateMinus == 0) {
						// The same month, weekday and day-of-month keys as in getDateEvent,
						// checked for the target day rather than the current day.
						if (evt.months != null && evt.months.get(curMonth) != null && evt.days.get(dayOfWeek) != null && evt.dates.get(curDate) != null) {
							notifyEvent.setTime(eventNotifyTime);
							notifiedTime = DateUtil.addMinute(eventNotifyTime, evt.alertTime * evt.alertType);
							// A reminder outside the window skips to the next event and is not
							// added.
							if (!(notifiedTime.after(lastTime) && time.after(notifiedTime) && DateUtil.addMinute(notifiedTime,5).after(time)))
								continue;
							// A reminder NotificationService has already recorded for this time is
							// skipped, so it is not delivered twice.
							if (NotificationService.getLastNotification(evt, notifiedTime) != null)
								continue;
						    // this is correct day
							notifyEvent.setEvent(evt.clone());
							arlEventToday.add(notifyEvent);

						}
					} else {
						// check previous
						if (evt.months.get(curMonth) != null && evt.days.get(dayOfWeek) != null) {
							// The boundary shift starts from the truncated target day, not from
							// the given time.
							Calendar cal = Calendar.getInstance();
							cal.setTime(dtGettingDate.getSolarDate());
							cal.add(Calendar.DATE, evt.dateMinus);
							if ((cal.get(Calendar.MONTH) + 1) != curMonth) {
								notifyEvent.setTime(eventNotifyTime);
								
								notifiedTime = DateUtil.addMinute(eventNotifyTime, evt.alertTime * evt.alertType);
								if (!(notifiedTime.after(lastTime) && time.after(notifiedTime) && DateUtil.addMinute(notifiedTime,5).after(time)))
									continue;
								if (NotificationService.getLastNotification(evt, notifiedTime) != null)
									continue;

							    // this is correct day
								notifyEvent.setEvent(evt.clone());
								arlEventToday.add(notifyEvent);
							}

						}
					}

				}
			} else {
				// check lunar day
				if (dtCurLunarDate == null)
					dtCurLunarDate = new VietDate(); // init only 1 time

				// The lunar date is read from the shared calendar that was set to the target day
				// above.
				if (curLunarMonth == -1) {
					int iDate = calendar.get(Calendar.DATE);
					int iMonth = calendar.get(Calendar.MONTH) + 1;
					int iYear = calendar.get(Calendar.YEAR);

					int[] lunarDate = VietCalendar.convertSolar2Lunar(iDate, iMonth, iYear, 7.0);
					StringBuffer sbf = new StringBuffer();
					sbf.append(lunarDate[0]);
					sbf.append("/");
					sbf.append(lunarDate[1]);
					sbf.append("/");
					sbf.append(lunarDate[2]);
					dtCurLunarDate.setDate(sbf.toString(), 1);
					curLunarMonth = lunarDate[1];
					curLunarDate = lunarDate[0];
					isLeap = lunarDate[3];
				}
				// The range test uses the lunar target day produced by the conversion just above.
				if (dtCurLunarDate != null && evt.dtFromDate.compareTo(dtCurLunarDate) <= 0 && dtCurLunarDate.compareTo(evt.dtToDate) <= 0) {
					if (evt.dateMinus == 0) {
						// The same leap-aware lunar rule as in getDateEvent, applied to the target
						// day.
						if (evt.months.get(curLunarMonth) != null && evt.days.get(dayOfWeek) != null && evt.dates.get(curLunarDate) != null && 
								(evt.onLeap == 1 && isLeap == 1 || evt.nonLeap == 1 && isLeap == 0)) {
							notifyEvent.setTime(eventNotifyTime);
							
							notifiedTime = DateUtil.addMinute(eventNotifyTime, evt.alertTime * evt.alertType);
							if (!(notifiedTime.after(lastTime) && time.after(notifiedTime) && DateUtil.addMinute(notifiedTime,5).after(time)))
								continue;
							if (NotificationService.getLastNotification(evt, notifiedTime) != null)
								continue;

						    // this is correct day
							notifyEvent.setEvent(evt.clone());
							arlEventToday.add(notifyEvent);
						}
					} else {
						// check previous
						if (evt.months.get(curLunarMonth) != null && evt.days.get(dayOfWeek) != null && (evt.onLeap == 1 && isLeap == 1 || evt.nonLeap == 1 && isLeap == 0)) {
							// change to Solar
							Calendar cal = Calendar.getInstance();
							// Shifts the target day by dateMinus on the solar calendar and
							// converts it back to lunar for the month-change test.
							cal.setTime(dtGettingDate.getSolarDate());
							cal.add(Calendar.DATE, evt.dateMinus);
							VietDate dtTmp = new VietDate(cal.getTime());

							if (dtTmp.getMonth(1) != curLunarMonth) {
								notifyEvent.setTime(eventNotifyTime);

								notifiedTime = DateUtil.addMinute(eventNotifyTime, evt.alertTime * evt.alertType);
								// Uses the same window and duplicate checks as the other branches.
								if (!(notifiedTime.after(lastTime) && time.after(notifiedTime) && DateUtil.addMinute(notifiedTime,5).after(time)))
									continue;
								if (NotificationService.getLastNotification(evt, notifiedTime) != null)
									continue;

								notifyEvent.setEvent(evt.clone());
								arlEventToday.add(notifyEvent);
							}

						}
					}

				}
			}
		}
		// Each entry carries a clone of the event and the event's own start time on the target
		// day.
		return arlEventToday;
	}

	/**
	 * Exchange sort in ascending order by time, where "09:05" compares as 905 and "13:40" as 1340;
	 * it runs in quadratic time and is not stable. Swapped slots receive clones, so afterwards the
	 * array may hold copies instead of the original objects. A time that is not digits and colons
	 * makes parseInt throw.
	 */
	public static void sortEvent(DateEvent[] eventDate) {
		for (int i = 0; i < eventDate.length - 1; i++) {
			for (int j = i + 1; j < eventDate.length; j++) {
				if (Integer.parseInt(eventDate[i].strTime.replace(":", "")) > Integer.parseInt(eventDate[j].strTime.replace(":", ""))) {
					DateEvent evtTmp = eventDate[i].clone();
					eventDate[i] = eventDate[j].clone();
					eventDate[j] = evtTmp;
				}
			}

		}

	}

	/**
	 * List version of the sort; it needs a list that supports set, and it also leaves clones in
	 * any slots it swaps.
	 */
	public static void sortEvent(List<DateEvent> eventDate) {
		for (int i = 0; i < eventDate.size() - 1; i++) {
			for (int j = i + 1; j < eventDate.size(); j++) {
				if (Integer.parseInt(eventDate.get(i).strTime.replace(":", "")) > Integer.parseInt(eventDate.get(j).strTime.replace(":", ""))) {
					DateEvent evtTmp = eventDate.get(i).clone();
					eventDate.set(i, eventDate.get(j).clone());
					eventDate.set(j, evtTmp);
				}
			}

		}

	}

	/**
	 * Reads one value from "key=value;" text: it finds the first occurrence of the key, takes the
	 * text up to the next ';' or the end, and trims it. For key ";time=" in
	 * "type=0;time=12:36;fromdate=..." it returns "12:36", and an absent key gives "-1".
	 */
	public static String getEventParam(String strEvent, String strKey) {
		int iStart = strEvent.indexOf(strKey);
		if (iStart < 0)
			return "-1";

		iStart += (strKey.length());

		String strValue;
		int iEnd = strEvent.indexOf(";", iStart);
		if (iEnd > 0)
			strValue = strEvent.substring(iStart, iEnd);
		else
			strValue = strEvent.substring(iStart);
		return (strValue.trim());
	}

	public static DateEvent getSelectedEvent() {
		return mselectedEvent;

	}

	/**
	 * Only stores the reference; no copy is made.
	 */
	public static void setSelectedEvent(DateEvent evtNew) {
		mselectedEvent = evtNew;
	}
	/**
	 * Returns whatever EventDao.create returns; exceptions reach the caller after the store is
	 * closed.
	 */
	public static DateEvent insertEvent(DateEvent event) throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			return dataSource.create(event);			
		} finally {
			if (dataSource != null)
				dataSource.close();
		}		
	}
	
	/**
	 * Writes one event through its own short-lived EventDao; exceptions propagate after close.
	 */
	public static void update(DateEvent event)  throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			dataSource.update(event);
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}

	/**
	 * Same open, write, close pattern, delegating to EventDao.updateKey.
	 */
	public static void updateKey(DateEvent event)  throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			dataSource.updateKey(event);
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}
	/**
	 * Used by delete for events that carry an Android id, so the status is kept in the store until
	 * a sync handles it.
	 */
	public static void updateStatus(DateEvent event)  throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			dataSource.updateStatus(event);
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}

	/**
	 * Batch write in one store session with a single commit at the end. An entry with no server id
	 * (-1) and status 0 is deleted, and every other entry is updated.
	 */
	public static void update(ArrayList<DateEvent> event)  throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();
			dataSource.open();
			for (int i = 0; i < event.size(); i++) {
				DateEvent de = event.get(i);
				if (de.intEventId == -1 && de.intStatus == 0) {
					dataSource.delete(de);
				} else {
					dataSource.update(de);
				}
 			}
			dataSource.commit();
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}
	/**
	 * Events with an Android id are not removed; only their status is written, so they stay in the
	 * store. Events without one are deleted directly.
	 */
	public static void delete(DateEvent event)  throws Exception {		
		EventDao dataSource = null;
		try {
			//insert status to catching for later update when sync
			if (event.intAndroidId != -1) {
				updateStatus(event);
				return;
			} else {
				dataSource = new EventDao();
				dataSource.open();
				dataSource.delete(event);
			}
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}
	/**
	 * Removes all given ids in one session and commits once.
	 */
	public static void delete(ArrayList<Integer> ids)  throws Exception {
		EventDao dataSource = null;
		try {
			dataSource = new EventDao();					
			dataSource.open();		
			dataSource.delete(ids);
			dataSource.commit();
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}
	/**
	 * Returns the shared list itself, which may be null before loading, so changes made by the
	 * caller affect every reader.
	 */
	public static ArrayList<DateEvent> getEventList() {
		return appEventList;
	}
	
	/**
	 * Returns "" when the account is not registered or the sync succeeds, "reject" when a sync is
	 * already running, the server's failure text, a localized error message, or an exception's
	 * text. Local changes are uploaded first, then server events are downloaded in two requests,
	 * and on success the shared list is reloaded.
	 */
	public static String syncAllEvent()  throws Exception {
		if (!AccountInfor.checkRegistered())
			return "";
		// Check and set happen under the class lock, so two threads cannot both get past this
		// point; the lock is released before any network work starts.
		synchronized (EventManager.class) {
			if (isSynchronizing)
				return "reject";
			isSynchronizing = true;
		}
		
		//B1: send all calendarEvent to Server
		
		ObjectMapper objectMapper = new ObjectMapper();

		EventDao dataSource = null;
		// Maps each event key to its local event, so the first download pass can tell new events
		// from known ones.
		HashMap<String, DateEvent> synchornizedDestEvent = new HashMap<String, DateEvent>();
		// Set whenever downloaded data creates, updates or deletes local events; it drives the
		// EventListChanged parameter at the end.
		boolean forceChangeWidget = false;
		ApParamDao apParam = new ApParamDao();
		String result = "";
		try {
			dataSource = new EventDao();
			dataSource.open();
			StringBuffer sbEventId = new StringBuffer();
			sbEventId.append("-1,");//fake event_id for case no event sync
			
			
			// Collects the server ids of synced events that did not change; only the second
			// request sends this list.
			StringBuffer sbUpdateEventId = new StringBuffer();
			sbUpdateEventId.append("-1,");
			
			String strResult = "";
			DateEvent evt; 
			// Reads the store directly instead of appEventList, so events that are not loaded in
			// memory are still uploaded.
			ArrayList<DateEvent> eventList = dataSource.getAllEvent();
			//Neu chua dang ky thi khong cho sync nua
			if (!(mNotificationToken.isEmpty() && !AccountInfor.checkRegistered())) 	
			for (int i = 0; i < eventList.size(); i++) {
				evt = eventList.get(i);
				// intEventId -1 means the event was never synced. A new active event is inserted
				// on the server, a synced unchanged one is only listed, a synced changed one is
				// updated, a synced deleted one is deleted on the server and then locally, and a
				// never-synced deleted one is removed locally.
				if (evt.intEventId == -1 && evt.intStatus != 0) {
					// On success, syncOneEvent writes the server id into evt.intEventId, so the id
					// appended next is the server's.
					strResult = syncOneEvent(evt, INSERT);
					if (strResult.equals("")) {
						//update changed flag =0;					
						evt.intChanged = 0;
						sbEventId.append(evt.intEventId);
						sbEventId.append(",");			
						dataSource.update(evt);
					}

				} else if (evt.intEventId != -1 && evt.intChanged == 0 && evt.intStatus == 1) {
					// Unchanged synced events are listed in both id lists without a request.
					sbEventId.append(evt.intEventId);
					sbEventId.append(",");
					sbUpdateEventId.append(evt.intEventId);
					sbUpdateEventId.append(",");			
					
				} else if (evt.intEventId != -1 && evt.intChanged == 1 && evt.intStatus == 1) {
					strResult = syncOneEvent(evt, UPDATE);
					if (strResult.equals("")) {
						//update changed flag =0;					
						evt.intChanged = 0;
						sbEventId.append(evt.intEventId);
						sbEventId.append(",");					
						dataSource.update(evt);
					}					
				} else if (evt.intEventId != -1 && evt.intStatus == 0) {
					//delete on server, then locally once the server has deleted it
					evt.intChanged = 0;
					// The id is listed before the DELETE request, so it is sent even if that
					// request fails.
					sbEventId.append(evt.intEventId);
					sbEventId.append(",");
					strResult = syncOneEvent(evt, DELETE);
					if (strResult.equals("")) {
						dataSource.delete(evt);
					}					
				} else if (evt.intEventId == -1 && evt.intStatus == 0) {
					//new event has been deleted on client, not need to update
					//và xóa trên local luôn
					evt.intChanged = 0;
					// Never sent to the server, so it is dropped locally without a request.
					dataSource.delete(evt);
				}					
			}
			
			
			// update user_event lên và để server trả list user_event đầy đủ về cho client
			//B2: begin to sync down
			if (AccountInfor.checkRegistered()) {
				//co loi thi set Conflicted_Ids cho action sau
				String conflictedIds = apParam.getParam("event", "Conflicted_Ids");
				// Ids recorded as conflicts in an earlier run are sent again with this request.
				if (conflictedIds != null && !conflictedIds.isEmpty()) {
					sbEventId.append(conflictedIds);
				}
				
				// One HTTP client serves both download requests.
				HttpClient httpclient = HttpClients.createDefault();
				DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
				String strEnUrl = "";
				strEnUrl = encrypt.decrypt(strEnUrl);
				HttpPost httppost = new HttpPost(strEnUrl);
				List<NameValuePair> nameValuePairs;
				
				nameValuePairs = new ArrayList<NameValuePair>(3);
				// Random request id between 0 and 9,999,999; the second response is framed with
				// it, so parsing depends on it.
				long lngRid = (long) (10000000 * Math.random());
				String strReqSeq = String.valueOf(lngRid);
				nameValuePairs.add(new BasicNameValuePair("rid", strReqSeq));
	
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getEmail()));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getMsisdn()));
				// Strips the outer commas, so "-1,12,15," is sent as "-1,12,15".
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), StringUtil.trim(sbEventId.toString(), ",")));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppUtil.getDeviceMAC()));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppUtil.decrypt("")));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				InputStream content = response.getEntity().getContent();
				strResult = AppUtil.inputStreamAsString(content);
				content.close();
				
				// A reply starting with "fail" is returned to the caller; the finally block still
				// clears the flag.
				if (strResult.startsWith("fail"))
					return strResult;
				
				// Jackson maps the JSON array onto EventResponse objects; invalid JSON throws and
				// ends the sync with the exception text.
				EventResponse[] events = objectMapper.readValue(strResult, EventResponse[].class);			

				StringBuffer conflictEventId = new StringBuffer("");
				// The key map is built only when the server returned at least one event.
				if (events.length > 0) {
					eventList = dataSource.getAllEvent();
					for (int i = 0; i < eventList.size(); i++) {
						evt = eventList.get(i);
						synchornizedDestEvent.put(evt.strKey, evt);
					}
				}
				// Each record is wrapped in its own try, so a bad field skips only that record.
				for (int i = 0; i < events.length; i++) {
					EventResponse eventRes = events[i];
					try {						 
						DateEvent myevent = new DateEvent();
						myevent.strKey = eventRes.getKey_event();
						myevent.strContent = eventRes.getContent() ;
						myevent.strEmail = eventRes.getEmail_list();
						myevent.blnEmail = eventRes.getSending_type().equals("1");
						myevent.strDates  = eventRes.getDates() ;
						myevent.strMonths = eventRes.getMonths();
						myevent.strDays = eventRes.getDays();

						myevent.strType = eventRes.getType();
						
						// The parsed strType also tells setDate whether the dates are solar or
						// lunar.
						myevent.dtFromDate.setDate(eventRes.getFrom_date(), Integer.parseInt(myevent.strType));
						myevent.dtToDate.setDate(eventRes.getTo_date(), Integer.parseInt(myevent.strType));

						myevent.strTime = eventRes.getTime();
						// parseInt throws on a null or empty field; the per-record catch then
						// skips that record.
						myevent.intDelayTime = Integer.parseInt(eventRes.getDelay_time());
						myevent.intEventId = Integer.parseInt(eventRes.getUser_event_id());
						myevent.blnSync = true;
						myevent.intIcon = Integer.parseInt(eventRes.getIcon_type());
						myevent.editable = Integer.parseInt(eventRes.getEditable());
						myevent.location = eventRes.getLocation();
						if (eventRes.getAlert_time() != null && !eventRes.getAlert_time().isEmpty())
							myevent.alertTime = Integer.parseInt(eventRes.getAlert_time());
						if (eventRes.getAlert_time_type() != null && !eventRes.getAlert_time_type().isEmpty())
							myevent.alertTimeType = Integer.parseInt(eventRes.getAlert_time_type());
						if (eventRes.getAlert_type() != null && !eventRes.getAlert_type().isEmpty())
							myevent.alertType = Integer.parseInt(eventRes.getAlert_type());
						
						// A missing time zone falls back to "07:00".
						if (eventRes.getTime_zone() != null && !eventRes.getTime_zone().isEmpty())
							myevent.strTimeZone = eventRes.getTime_zone();
						else
							myevent.strTimeZone = "07:00";
						
						if (eventRes.getDuration() != null && !eventRes.getDuration().isEmpty())
							myevent.duration = Integer.parseInt(eventRes.getDuration());					
						myevent.categoryUuid = eventRes.getCategory_uuid();
						myevent.eventColor = Integer.parseInt(eventRes.getColor());					
						myevent.dateMinus = Integer.parseInt(eventRes.getDate_minus());
						
						myevent.orgEventId = eventRes.getOrg_event_id();
						myevent.data = eventRes.getData();
	  					// EventUtil.assignValuesByData derives further fields from the data string
	  					// after the plain fields are set.
	  					EventUtil.assignValuesByData(myevent);
						
						//look up an existing local event by key
	  					DateEvent searchEvent  = synchornizedDestEvent.get(myevent.strKey);
						// An unknown key or a changed content creates the event and records it in
						// the map; an identical content only notes the id in conflictEventId,
						// which is stored later with the last sync time.
						if (searchEvent == null) {
							//create new event
	  						forceChangeWidget = true;
	  						dataSource.create(myevent);
	  				        synchornizedDestEvent.put(myevent.strKey, myevent);
	  				        
						} else if (!searchEvent.strContent.equals(myevent.strContent)){
							// override existing event
							forceChangeWidget = true;
		  					dataSource.create(myevent);
	  				        synchornizedDestEvent.put(myevent.strKey, myevent);
							
						} else {
							//write sync failure for checking later
							conflictEventId.append(myevent.intEventId);
							conflictEventId.append(",");
						}
						result = "1";
					} catch (Exception ex) {
						ex.printStackTrace();
					}			
				}
				// Closes the store early; the second pass saves through update and delete, which
				// open their own EventDao.
				dataSource.close(); // close dateEvent
				
			    //request list với  với eventId và lastTime
		        //update lastsync time
				encrypt = DESedeEncrypter.getInstance();
				strEnUrl = "";
				strEnUrl = encrypt.decrypt(strEnUrl);
				httppost = new HttpPost(strEnUrl);
				nameValuePairs = new ArrayList<NameValuePair>(3);
				lngRid = (long) (10000000 * Math.random());
				strReqSeq = String.valueOf(lngRid);
				nameValuePairs.add(new BasicNameValuePair("rid", strReqSeq));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getEmail()));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getMsisdn()));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppUtil.getDeviceMAC()));
				// The stored time of the previous successful download, sent so the server can
				// limit its reply.
				String lastSyncTime = apParam.getParam("event", AppUtil.decrypt(""));
				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), lastSyncTime));

				nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), StringUtil.trim(sbUpdateEventId.toString(), ",")));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);
				content = response.getEntity().getContent();
				
				strResult = AppUtil.inputStreamAsString(content);
				content.close();
				
				// Only an exact "fail", in any case, stops here, unlike the prefix test on the
				// first reply.
				if (strResult.equalsIgnoreCase("fail"))
					return strResult;
				//content is 
				/*1,DATA
					[id=566189;type=0;time=12:36;fromdate=01/03/2014;todate=31/03/2014;month=3;day=2;date=;repeat=1;delay=0]
					content=abcdef
					email=0
					eventid=566189
					icon=99
					repeat_id=0
					duration=0
					location=
					color=4
					send_sms=0
					number_list=
					editable=
					time_zone=
					1,END*/
				
				
				String strSearch = strReqSeq + ",1,DATA";
				// Removes the header by its length; with request id 4821 the header "4821,1,DATA"
				// is 11 characters.
				strResult = strResult.substring(strSearch.length());
				strSearch = strReqSeq + ",1,END";
				
				// A reply without the matching "<rid>,1,END" trailer is treated as cut off and
				// reported as a network problem.
				if (!strResult.endsWith(strSearch)) {
					return App.getString("event_miss_internet");
				} else {
					//remove end
					strResult = strResult.substring(0, strResult.length() - strSearch.length());
				}
				
				
				//check if no event
				if (strResult.equals(""))
					return App.getString("event_not_has_new");
				
				// Catch lỗi cu phap khong theo dung yêu cầu return code
				strSearch = strReqSeq + ",";				
				// After trimming, the body must begin with "<rid>,"; every occurrence of that
				// prefix is then removed.
				if (!strResult.startsWith(strSearch)) {
					return App.getString("event_miss_internet");				
				} else {
					//remove
					strResult = strResult.replace(strSearch, "");
				}
		        
				// Line breaks may arrive as "<br>", so they are turned into newlines before
				// splitting.
				strResult = strResult.replace("<br>", "\n");
				String[] lines =   StringUtil.toStringArray(strResult, "\n");
				//[id=566189;..]
				
				String strKey;
				String strType;
				String strValue;
	            DateEvent myevent = null;		        		        
		        
				String one_line = "";
				int iStart=-1;
				// Line parser: a bracketed line starts a new event and first saves the previous
				// one, key=value lines fill the current event, and last_sync_time ends the stream.
				for (int i = 0; i < lines.length; i++) {
					try {
						one_line = lines[i];
						// check line content
						if (one_line.startsWith("[") && one_line.endsWith("]")) {
							int ilength = one_line.length();
							// The bracket text becomes the event key; the type is the single
							// character after its first '=', so text starting "type=1;" yields
							// "1".
							strKey = one_line.substring(1, ilength - 1);
							iStart = strKey.indexOf("=") + 1;
							strType = strKey.substring(iStart, iStart + 1);
							if (strType.equals("0") && strType.equals("1"))
								break;
							
							// save the previous event before starting a new one
							if (i > 0) {
								try {
									forceChangeWidget = true;
									if (myevent.intStatus == 0) {
										//delete event
										if (myevent.intAndroidId != -1) {
											delete(myevent);
										} else {	
											delete(myevent);
										}
										
									} else {
										//update services
										update(myevent);
									}									

								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
							
							myevent = new DateEvent();
							// The whole bracket text is stored as the key.
							myevent.strKey = strKey;
							myevent.strType = strType;
							int iType = Integer.parseInt(strType);
							
							String strTmp = ";time=";
							// A missing required field ends the whole loop, and the partly filled
							// event is then handled by the save block after the loop.
							strValue = getEventParam(strKey, strTmp);								
							
							if (strValue.equals("-1"))
								break; // hien tai ban giao thuc k day
							myevent.strTime = strValue;											
																
							strTmp = ";fromdate=";
							strValue = getEventParam(strKey, strTmp);	
							if (strValue.equals("-1"))
								break; // hien tai ban giao thuc k day
							myevent.dtFromDate.setDate(strValue, iType);
		
							strValue = getEventParam(strKey, ";todate=");								
							if (strValue.equals("-1"))
								break; // hien tai ban giao thuc k day
							
							myevent.dtToDate.setDate(strValue, iType);
						
							// Months, days and dates are stored with commas on both sides, so "3"
							// becomes ",3,".
							strValue = getEventParam(strKey, ";month=");								
							if (strValue.equals("-1"))
								break; // hien tai ban giao thuc k day
							//alway add a comma before and after to simplify query to get event List
							myevent.strMonths = "," + strValue + ",";
							
							strValue = getEventParam(strKey, ";day=");								
							
							if (strValue.equals("-1"))
								break; // hien tai ban giao thuc k day
							myevent.strDays = "," + strValue + ",";
							
							strValue = getEventParam(strKey, ";date=");								
							
							if (strValue.equals("-1"))
								break; // hien tai ban giao thuc k day
							myevent.strDates = "," + strValue + ",";
							
							
							strValue = getEventParam(strKey, ";repeat=");								
							
							// A missing or empty repeat value defaults to 1.
							if (strValue.equals("-1") || strValue.equals(""))
								myevent.intRepeat = 1; // hien tai ban giao thuc
														// k day
							else
								myevent.intRepeat = Integer.parseInt(strValue);
							
							// A missing or empty delay value defaults to 0.
							strValue = getEventParam(strKey, ";delay=");								
							
							if (strValue.equals("-1") || strValue.equals(""))
								myevent.intDelayTime = 0; // tam thoi neu ko day
															// thi mac dinh la 0
							else
								myevent.intDelayTime = Integer.parseInt(strValue);

						} else if (one_line.indexOf("=") > 0) {

							
							
							// Splits at the first '=', so values may contain '=' themselves.
							int pos = one_line.indexOf("=");
							strKey = one_line.substring(0, pos);
							strValue = one_line.substring(pos + 1);							

							// A literal "\n" in the content text is turned into a real newline.
							if (strKey.equals("content")) { // multiple line
								String strContent = strValue.replace("\\n", "\n");
								myevent.strContent = strContent;
							} else if (strKey.equals("email") && strValue.equals("1")) { // 0:none;1:only Email
								myevent.blnEmail  = true;
							} else if (strKey.equals("email_list") && !strValue.equals("")) {
								myevent.strEmail = strValue;
								
							} else if (strKey.equals("eventid") && !strValue.equals("")) { 
								myevent.blnSync = true;
								// A non-empty eventid marks the event as synced and sets its
								// server id.
								myevent.intEventId = Integer.parseInt(strValue);							
							} else if (strKey.equals("icon") ) {
								myevent.intIcon = Integer.parseInt(strValue);							
					        } else if (strKey.equals("repeat_id") ) { //repeator event id;
					            // The repeat_id value fills intRepeatingType; a value that is not
					            // a number throws, and the per-line catch skips the line.
					            myevent.intRepeatingType  = Integer.parseInt(strValue);
					        } else if (strKey.equals("duration") && !strValue.isEmpty() ) {
					            myevent.duration  = NumberUtil.parseInt(strValue, 0);
							} else if (strKey.equals("location") && !strValue.isEmpty()) { 
								myevent.location = strValue ;
							} else if (strKey.equals("color") && !strValue.isEmpty()) {
								myevent.eventColor = NumberUtil.parseInt(strValue, 0) ;							
							} else if (strKey.equals("send_sms") && strValue.equals("1")) {
								myevent.blnMobile = true;						
							} else if (strKey.equals("number_list") && !strValue.equals("")) {
								myevent.strMobile = strValue;
							} else if (strKey.equals("editable") && !strValue.equals("")) {
								myevent.editable = strValue.equals("1") ? 1 : 0;
							} else if (strKey.equals("time_zone") && !strValue.equals("")) {
								myevent.strTimeZone = strValue;
							} else if (strKey.equals("status") && !strValue.equals("")) {
								// A status value that is not a number falls back to 1, which keeps
								// the event active.
								myevent.intStatus =  NumberUtil.parseInt(strValue, 1);
							} else if ( strKey.equals("duration") && !strValue.isEmpty()) {
					            myevent.duration  = NumberUtil.parseInt(strValue, 0);
							} else if (strKey.equals("location") && !strValue.isEmpty()) { 
								myevent.location = strValue ;
							} else if (strKey.equals("editable") && !strValue.isEmpty()) {
								myevent.editable = strValue.equals("1") ? 1 : 0;
							} else if (strKey.equals("time_zone") && !strValue.isEmpty()) {
								myevent.strTimeZone = strValue;
							} else if (strKey.equals("alert_type") && !strValue.isEmpty()) {
								myevent.alertType =  NumberUtil.parseInt(strValue);
							} else if (strKey.equals("alert_time") && !strValue.isEmpty()) {
								myevent.alertTime =  NumberUtil.parseInt(strValue);	
							} else if (strKey.equals("alert_time_type") && !strValue.isEmpty()) {
								myevent.alertTimeType =  NumberUtil.parseInt(strValue);
							} else if (strKey.equals("category_uuid") && !strValue.equals("")) {
								myevent.categoryUuid = strValue;														  		 			    
							} else if (strKey.equals("date_minus") && !strValue.isEmpty()) { 
								myevent.dateMinus =  NumberUtil.parseInt(strValue);
							} else if (strKey.equals("org_event_id") && !strValue.isEmpty()) { 
								myevent.orgEventId =  strValue;
							} else if (strKey.equals("owner") && !strValue.isEmpty()) { 
								myevent.owner =  strValue;
							} else if (strKey.equals("org_app_name") && !strValue.isEmpty()) { 
								myevent.orgAppName =  strValue;
							} else if (strKey.equals("category_uuid") && !strValue.isEmpty()) { 
								myevent.categoryUuid =  strValue;
							} else if (strKey.equals("data") && !strValue.isEmpty()) { 
								myevent.data =  strValue;		
								// Fields held in the data string are applied as soon as it
								// arrives, so a plain field on a later line can overwrite them.
								EventUtil.assignValuesByData(myevent);							
							} else if (strKey.equals("last_sync_time") && strValue != "") { // last_sysnc_time va ket thuc cho 1 giao
								// Cập nhật lastsync time vao
								apParam.updateParam("event", AppUtil.decrypt(""), strValue);
								// Conflicts from the first pass are stored only when the stream
								// ends properly, and the next sync sends them again.
								if (conflictEventId.length() > 0) {
									apParam.updateParam("event", "Conflicted_Ids", conflictEventId.toString());
								}
					 			// Lines after last_sync_time are not processed, and the loop
					 			// counter stops here.
					 			break;
							}
						} 
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					// One "2" is appended for each line processed, including lines that failed.
					result += "2";
				}
				

				//try catch neu co loi thì  khong download duoc event cua mnh
				//-->  khong lam treo phan sync up event cua minh
				
				// save the last parsed event
				try {
					// The last event has no following bracket line to save it, so it is saved
					// here.
					if (myevent != null) {
						forceChangeWidget = true;
						if (myevent.intStatus == 0) {
							//delete event
							if (myevent.intAndroidId != -1) {
								delete(myevent);
							} else {	
								delete(myevent);
							}
							
						} else {
							//update services
							update(myevent);
						}		
						result += "3";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
		} catch (ClientProtocolException e) {
			// The finally block runs before this return and clears the flag, and the list reload
			// below is skipped.
			return e.toString();
		} catch (IOException e) {
			return e.toString();
		} catch (Exception e) {
			return e.toString();
		} finally {
			if (dataSource != null)
				dataSource.close();
			// Clears the guard on every exit from the first block, including the early returns.
			isSynchronizing = false;
			
		}
		// Reached only when the first block completes without returning; the flag is raised again
		// so no new sync starts while the shared list is reloaded.
		try {
			isSynchronizing = true;
			if (AccountInfor.checkRegistered())
				loadAllDateEvent();
			// Tells other components, through a stored parameter, that the event list changed.
			if (forceChangeWidget)
				apParam.updateParam("event", "EventListChanged", "1");
		} catch (Exception e) {
			return e.toString();
		} finally {
			isSynchronizing = false;
		}
		return "";
	}	
	
	/**
	 * Sends one event's full field set as a UTF-8 form POST. Success needs a reply containing
	 * "<rid>,1," and a non-zero "rows=" value; for every action except DELETE, the returned
	 * event_id is then written into evt.intEventId and blnSync is set. It returns "" on success or
	 * a localized error message.
	 */
	public static String syncOneEvent(DateEvent evt, int iActionType)  throws Exception {
		Random r = new Random();
		// Request id between 0 and 9,999,999, echoed in the reply.
		int lngReqSeq = r.nextInt(10000000);
		HttpClient httpclient = HttpClients.createDefault();
		DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
		String strEnUrl = "";
		HttpPost httppost = new HttpPost(encrypt.decrypt(strEnUrl));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(21);
		String strReqSeq = String.valueOf(lngReqSeq);
		nameValuePairs.add(new BasicNameValuePair("rid", strReqSeq));
		nameValuePairs.add(new BasicNameValuePair("action", String.valueOf(iActionType)));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), String.valueOf(evt.intEventId)));
		nameValuePairs.add(new BasicNameValuePair("type", evt.strType));
		
		// The parsed type also chooses the solar or lunar form of the date strings.
		int iType = Integer.parseInt(evt.strType);
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getMsisdn()));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getEmail()));
		nameValuePairs.add(new BasicNameValuePair("event_time", evt.strTime));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.dtFromDate.toString(iType)));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.dtToDate.toString(iType)));
		// Removes the stored outer commas, so ",3,4," is sent as "3,4".
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), StringUtil.trim(evt.strMonths, ",")));
		nameValuePairs.add(new BasicNameValuePair("days", StringUtil.trim(evt.strDays, ",")));
		nameValuePairs.add(new BasicNameValuePair("dates", StringUtil.trim(evt.strDates, ",")));
		nameValuePairs.add(new BasicNameValuePair("repeating_times", String.valueOf(evt.intRepeat)));
		nameValuePairs.add(new BasicNameValuePair("delay_time", String.valueOf(evt.intDelayTime)));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.strContent));
		nameValuePairs.add(new BasicNameValuePair("icon_type", String.valueOf(evt.intIcon)));
		nameValuePairs.add(new BasicNameValuePair("sending_type", evt.blnEmail ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.strKey));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getUsername()));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppUtil.getDeviceMAC()));			
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.strEmail));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.strMobile));
		nameValuePairs.add(new BasicNameValuePair("send_sms", evt.blnMobile ? "1" : "0"));
		nameValuePairs.add(new BasicNameValuePair("time_zone", evt.strTimeZone));
		nameValuePairs.add(new BasicNameValuePair("editable", Integer.toString(evt.editable)));
		nameValuePairs.add(new BasicNameValuePair("duration", Integer.toString(evt.duration)));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), evt.location));
		nameValuePairs.add(new BasicNameValuePair("alert_type", Integer.toString(evt.alertType)));
		nameValuePairs.add(new BasicNameValuePair("alert_time", Integer.toString(evt.alertTime)));
		nameValuePairs.add(new BasicNameValuePair("alert_time_type", Integer.toString(evt.alertTimeType)));
		nameValuePairs.add(new BasicNameValuePair("category_uuid", evt.categoryUuid));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), Integer.toString(evt.intAndroidId)));
		nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), mNotificationToken));
		nameValuePairs.add(new BasicNameValuePair("org_event_id", evt.orgEventId));
		nameValuePairs.add(new BasicNameValuePair("parent_id", Integer.toString(evt.parentId)));
		nameValuePairs.add(new BasicNameValuePair("owner", evt.owner));
		nameValuePairs.add(new BasicNameValuePair("org_app_name", evt.orgAppName));
		nameValuePairs.add(new BasicNameValuePair("date_minus", Integer.toString(evt.dateMinus)));
		nameValuePairs.add(new BasicNameValuePair("color", Integer.toString(evt.eventColor)));
		nameValuePairs.add(new BasicNameValuePair("data", EventUtil.getData(evt)));
				
		// UTF-8 encoding keeps non-ASCII content intact in the form body.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		HttpResponse response = httpclient.execute(httppost);
		InputStream content = response.getEntity().getContent();
		String strResult = AppUtil.inputStreamAsString(content);

		// With request id 4821, the reply must contain "4821,1,", otherwise an error message is
		// returned.
		if (!strResult.contains(String.valueOf(lngReqSeq) + ","+ "1"+ ","))
			return App.getString("error00002");
		
		String strSearch = "event_id=";			
		// From a reply such as "...event_id=900,rows=1,..." this yields "900" and then "1".
		String strEventId = getValue(strResult, 0, strSearch, ",");
		strSearch = "rows=";			
		String strRow = getValue(strResult, 0, strSearch, ",");

		// Zero or missing rows means the server saved nothing, and the message includes the
		// event's content.
		if (strRow.equals("0") || strRow.equals("")) {
			return App.getString("error00003", evt.strContent);
		} else { // add_OK
			if (iActionType!= DELETE) {
				// A missing event_id makes parseInt throw here, and the exception reaches the
				// caller.
				evt.intEventId = Integer.parseInt(strEventId);				
				evt.blnSync = true;				
			}			
		}
		return "";
	}
	
	
	/**
	 * Returns the text after the first strStart found at or after fromIndex, up to the next strEnd
	 * or the end of the string, or "" when strStart is absent. For "a=1,rows=2" with start "rows="
	 * and end "," it returns "2".
	 */
	private static String getValue(String strContent, int fromIndex, String strStart, String strEnd) {
		fromIndex = strContent.indexOf(strStart, fromIndex);
		if (fromIndex < 0)
			return "";
		fromIndex += strStart.length();
		int iPosEnd = strContent.indexOf(strEnd, fromIndex);
		if (iPosEnd > 0)
			return strContent.substring(fromIndex,
					iPosEnd);
		else
			return strContent.substring(fromIndex);
	}
	
}
