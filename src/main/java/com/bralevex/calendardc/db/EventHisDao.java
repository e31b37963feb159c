/*
 * Reads historical and festival events for one country from the dc_event_his table and turns them
 * into EventHis beans for a solar date and its lunar counterpart. The database is a file in a data
 * folder beside the running code. Each lunar date is passed as an int array read as day, month,
 * year. Two static maps are shared by every instance: one caches a country's event rows, keyed by
 * date text and type ("1" solar, "0" lunar), and one records which dates are festivals. Each
 * method that runs a query calls close() in a finally block when it ends.
 */
package com.bralevex.calendardc.db;

import com.fss.sql.Database;
import com.fss.util.StringUtil;
import com.bralevex.calendardc.bean.EventHis;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.DateUtil;

import java.io.File;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EventHisDao extends DBUtil {
	/**
	 * Event cache keyed "d/M_type" for rows with no year and "d/M/yyyy_type" for rows tied to a
	 * year. It is filled once by getEventHis(Date,int[],String) and emptied only by clearCache.
	 */
	private static HashMap<String, EventHis> hasEventHis = new HashMap<String, EventHis>();
	/**
	 * Festival-date keys in the same format as the event cache. It stays null until
	 * checkFestivalDate or getFestivalDate first runs, and clearCache does not reset it.
	 */
	private static HashMap<String, Boolean> hasFestival = null;

	/**
	 * The database path is the directory holding this class's code source plus /data/dcdata.db.
	 * When that file is missing nothing is opened, and any failure while resolving the location is
	 * printed and swallowed.
	 */
	public EventHisDao() {
		try {
			URL resource = EventHisDao.class.getProtectionDomain()
					.getCodeSource().getLocation();
			File jarName = new File(resource.toURI());
			String pathUserDir = jarName.getParent();
			String dbPath = pathUserDir + "/data/dcdata.db";
			File dbFile = new File(dbPath);
			if (dbFile.exists())
				open(dbPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the event cache so the next getEventHis(Date,int[],String) reloads it from the
	 * database.
	 */
	public static void clearCache() {
		hasEventHis.clear();
	}

	/**
	 * Runs one parameterised query twice: first for the solar date with type "1", then for the
	 * lunar date with type "0", so solar matches come before lunar ones. A null or empty rule
	 * column matches anything. A comma-list column matches when the value is one of its items:
	 * month "1,5,12" becomes ",1,5,12,", which is like '%,5,%' for May. Rows that fail to map are
	 * printed and skipped.
	 */
	public ArrayList<EventHis> getEventHis(Date dtDate, int[] lunar, int year,
			String lang) {
		ArrayList<EventHis> list = new ArrayList<EventHis>();

		String sql = "select id, date, event, type, color, festival, country, "
				+ " day_off, year, from_observe_date, to_observe_date, uuid, "
				+ "  day_of_week, week, week_of_month, month, date_of_month  from dc_event_his deh "
				+ " where country = ? "
				+ " and (date is null or date = '' or    "
				+

				"         (date = ?)      "
				+ "  )    "
				+ " and (year is null or year = '' or   "
				+ "         (year = ?)     "
				+ " )  and (from_observe_date is null or from_observe_date = '' or  "
				+ "         (REPLACE(from_observe_date, '1/1/', '') >= ?)     "
				+ " )  and (day_of_week is null or day_of_week = '' or   "
				+ "         (',' || day_of_week || ',' like '%,'||?||',%')  "
				+ "    )  and (week is null or week = '' or  "
				+ "    		(',' || week || ',' like '%,'||?||',%')   "
				+ " )  and (week_of_month is null or week_of_month = '' or  "
				+ "        (',' || week_of_month || ',' like  '%,'||?||',%')   "
				+ " )  and (month is null or month = '' or    "
				+ "        (',' || month || ',' like '%,'||?||',%')  "
				+ "    )  and (date_of_month is null or date_of_month = '' or   "
				+ "        (',' || date_of_month || ',' like '%,'||?||',%')  "
				+ "    )  and type = ? order by festival desc";

		try {
			Calendar cal = null;
				
			// The locale decides which day starts a week, which changes the WEEK_OF_YEAR and
			// WEEK_OF_MONTH values bound below; FRANCE starts weeks on Monday, US on Sunday.
			if (ApParam.FIRST_DAY_OF_WEEK == Calendar.MONDAY) {
				cal = Calendar.getInstance(Locale.FRANCE);
			} else
				cal = Calendar.getInstance(Locale.US);
			cal.setTime(dtDate);
			// Parameters follow the placeholder order: country, "d/M" date, year, observe-from
			// bound, day of week, week of year, week of month, 1-based month, day of month, type.
			ResultSet cursor = rawQuery(sql, new String[] { lang,
					StringUtil.format(dtDate, "d/M"),
					String.valueOf(cal.get(Calendar.YEAR)),
					String.valueOf(year),
					String.valueOf(cal.get(Calendar.DAY_OF_WEEK)),
					String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)),
					String.valueOf(cal.get(Calendar.WEEK_OF_MONTH)),
					String.valueOf(cal.get(Calendar.MONTH) + 1),
					String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "1" });

			while (cursor.next()) {
				try {
					EventHis evt = cursorToBean(cursor);
					list.add(evt);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			// In the lunar pass the date is "day/month" from lunar, the year is lunar[2], and
			// month and date-of-month come from the lunar array. The weekday and week values still
			// come from the solar calendar.
			cursor = rawQuery(sql,
					new String[] {
							lang,
							lunar[0] + "/" + lunar[1],
							String.valueOf(lunar[2]),
							String.valueOf(year),
							String.valueOf(cal.get(Calendar.DAY_OF_WEEK)),
							String.valueOf(cal
									.get(Calendar.WEEK_OF_YEAR)),
							String.valueOf(cal.get(Calendar.WEEK_OF_MONTH)),
							String.valueOf(lunar[1]), String.valueOf(lunar[0]),
							"0" });

			while (cursor.next()) {
				try {
					EventHis evt = cursorToBean(cursor);
					list.add(evt);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

	/**
	 * Columns are read by position in the select list of getEventHis(Date,int[],int,String); the
	 * date, color and country columns are not copied. A null festival column throws, and the
	 * caller's per-row catch turns that into a skipped row. The year is kept only for day-off rows
	 * and is -1 otherwise.
	 */
	private static EventHis cursorToBean(ResultSet cursor) throws SQLException {
		EventHis item = new EventHis();

		item.id = cursor.getInt(1);
		item.event = cursor.getString(3);
		item.type = cursor.getString(4);
		item.festival = cursor.getString(6).equals("1");

		item.dayOff = cursor.getInt(8);
		if (cursor.getInt(8) != 0)
			item.year = cursor.getInt(9);
		else
			item.year = -1;
		item.fromObserveDate = cursor.getString(10);
		item.toObserveDate = cursor.getString(11);
		item.uuid = cursor.getString(12);
		item.dayOfWeek = cursor.getString(13);
		item.week = cursor.getString(14);
		item.weekOfMonth = cursor.getString(15);
		item.month = cursor.getString(16);
		item.dayOfMonth = cursor.getString(17);
		return item;
	}

	/**
	 * Once the cache holds any entry, the database, lang and the date's year are not consulted
	 * again until clearCache. Otherwise it loads every row of the country, keeping rows with no
	 * year (read as 0) or with the year of date, then answers from the cache. On a query error it
	 * answers from whatever was cached so far.
	 */
	public ArrayList<EventHis> getEventHis(Date date, int[] lunar, String lang) {
		if (!hasEventHis.isEmpty())
			return getHisEvent(date, lunar);
		ResultSet cursor = null;
		try {

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);

			hasEventHis.clear();

			cursor = query("dc_event_his", new String[] { "date", "event",
					"festival", "type", "day_off", "year" },
					"country = :country", new String[] { lang }, null, null,
					"festival desc");
			while (cursor.next()) {
				String evtDate = cursor.getString(1);
				String event = cursor.getString(2);
				String festival = cursor.getString(3);
				String type = cursor.getString(4);
				int dayOff = cursor.getInt(5);
				int evtYear = cursor.getInt(6);
				if ((evtYear != 0 && evtYear != year))
					continue;
				// A later row with the same key replaces an earlier one; rows arrive festival
				// first, so a non-festival row for the same key wins.
				String searchingKey = evtDate + "_" + type;
				EventHis hisEvent = new EventHis(null, event);
				if (type.equals("0"))
					hisEvent.isLunar = true;

				if (evtYear == 0) {

					hisEvent.festival = festival.equals("1");
					hasEventHis.put(searchingKey, hisEvent);
				} else {
					searchingKey = evtDate + "/" + evtYear + "_" + type;
					// A year-bound row counts as a festival only when it is a day off; rows for
					// other years were skipped above, so the year test always holds here.
					hisEvent.festival = (dayOff == 1 && year == evtYear);
					hisEvent.year = evtYear;
					hisEvent.dayOff = dayOff;
					hasEventHis.put(searchingKey, hisEvent);
				}

			}

		} catch (Exception e) {
			return getHisEvent(date, lunar);
		} finally {
			Database.closeObject(cursor);
			close();
		}

		return getHisEvent(date, lunar);
	}

	/**
	 * Builds the answer from the cache alone, using keys "d/M/yyyy_1", "d/M_1" and "day/month_0".
	 * Example: for 2/9/2024 with lunar day 15 of month 8, suppose "2/9_1" is a festival and
	 * "15/8_0" exists. Step 1 adds the solar entry, and the lunar entry follows because the list
	 * is no longer empty, giving [solar, lunar]. When nothing qualifies, the yearless solar entry
	 * and the lunar entry are returned as found.
	 */
	public static ArrayList<EventHis> getHisEvent(Date date, int[] lunar) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		ArrayList<EventHis> result = new ArrayList<EventHis>();
		String searchingKey = day + "/" + month + "/" + year + "_1";
		EventHis solarEvent = hasEventHis.get(searchingKey);
		int step = 0;
		// Step 0 checks the year-bound solar entry and step 1 the yearless one; a non-festival
		// entry is added only when something is already in the list. The lookup at the end runs on
		// both passes, so afterwards solarEvent holds the yearless entry even if it was already
		// added.
		do {
			if (solarEvent != null && solarEvent.festival) {
				if (solarEvent.year == 0
						|| (solarEvent.year != 0 && solarEvent.year == year)) {
					result.add(solarEvent);
					solarEvent = null;
				}
			} else if (solarEvent != null && !result.isEmpty()) {
				result.add(solarEvent);
				solarEvent = null;
			}

			searchingKey = day + "/" + month + "_1";
			solarEvent = hasEventHis.get(searchingKey);
		} while (++step < 2);

		searchingKey = lunar[0] + "/" + lunar[1] + "_0";
		EventHis lunarEvent = hasEventHis.get(searchingKey);
		// A lunar entry joins whenever a solar entry is already listed, and is then cleared so the
		// festival branch below cannot add it twice.
		if (lunarEvent != null && !result.isEmpty()) {
			result.add(lunarEvent);
			lunarEvent = null;
		}
		if (lunarEvent != null && lunarEvent.festival) {
			result.add(lunarEvent);
			if (solarEvent != null && !solarEvent.festival) {
				result.add(solarEvent);
			}
		}
		if (result.size() == 0) {
			if (solarEvent != null)
				result.add(solarEvent);
			if (lunarEvent != null)
				result.add(lunarEvent);
		}
		return result;
	}

	/**
	 * Returns true when the solar date, the solar date with its year, or the lunar date is in the
	 * festival map. The map is built on the first call only, from festival rows without a year
	 * plus day-off rows of this date's year for lang. Later calls reuse it whatever their year or
	 * lang. The map is assigned before the query, so a failed load leaves it empty for later
	 * calls.
	 */
	public boolean checkFestivalDate(Date date, int[] lunar, String lang) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);

		String solarKey = day + "/" + month + "_1";
		String lunarKey = lunar[0] + "/" + lunar[1] + "_0";
		String solarYearKey = day + "/" + month + "/" + year + "_1";
		if (hasFestival != null) {
			if (hasFestival.get(solarKey) != null || hasFestival.get(lunarKey) != null
					|| hasFestival.get(solarYearKey) != null)
				return true;
			return false;
		}
		hasFestival = new HashMap<String, Boolean>();
		ResultSet cursor = null;
		try {
			// The value array lists the year and then the country, the order in which their
			// placeholders appear in the condition.
			cursor = query(
					"dc_event_his",
					new String[] { "date", "type", "year" },
					"((festival = '1' and year is null) or (day_off=1 and year = :year ))"
							+ " and country = :country ",
					new String[] { String.valueOf(year), lang }, null, null,
					null);
			while (cursor.next()) {
				String evtDate = cursor.getString(1);
				String evtType = cursor.getString(2);
				int evtYear = cursor.getInt(3);
				if (evtYear != 0 && evtYear == year) {
					hasFestival.put(evtDate + "/" + year + "_" + evtType, true);
				} else
					hasFestival.put(evtDate + "_" + evtType, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Database.closeObject(cursor);
			close();
		}
		if (hasFestival.get(solarKey) != null || hasFestival.get(lunarKey) != null
				|| hasFestival.get(solarYearKey) != null) {
			return true;

		}
		return false;
	}

	/**
	 * Gives the same answer as checkFestivalDate and shares its map, so whichever of the two runs
	 * first builds it.
	 */
	public boolean getFestivalDate(Date date, int[] lunar, String lang) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		String solarKey = day + "/" + month + "_1";
		String lunarKey = lunar[0] + "/" + lunar[1] + "_0";
		String solarYearKey = day + "/" + month + "/" + year + "_1";
		if (hasFestival != null) {
			if (hasFestival.get(solarKey) == null && hasFestival.get(lunarKey) == null
					&& hasFestival.get(solarYearKey) == null)
				return false;
			return true;
		}
		hasFestival = new HashMap<String, Boolean>();
		ResultSet cursor = null;
		try {
			cursor = query(
					"dc_event_his",
					new String[] { "date", "type", "year" },
					"((festival = '1' and year is null) or (day_off=1 and year = :year ))"
							+ " and country = :country ",
					new String[] { String.valueOf(year), lang }, null, null,
					null);
			while (cursor.next()) {
				String evtDate = cursor.getString(1);
				String evtType = cursor.getString(2);
				int evtYear = cursor.getInt(3);
				if (evtYear != 0 && evtYear == year) {
					hasFestival.put(evtDate + "/" + year + "_" + evtType, true);
				} else
					hasFestival.put(evtDate + "_" + evtType, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Database.closeObject(cursor);
			close();
		}
		if (hasFestival.get(solarKey) != null || hasFestival.get(lunarKey) != null
				|| hasFestival.get(solarYearKey) != null) {
			return true;

		}
		return false;
	}

	/**
	 * Walks solar days from 1 January for at most 369 days, stopping once VietDate's index-0 year
	 * no longer equals year, and runs one query per day. Index-0 day and month fill the solar
	 * placeholder and index-1 values the lunar one. Only festival rows with no year or the
	 * requested year are kept. Solar rows get the requested year in their date string, lunar rows
	 * the index-1 year. SQL errors are printed and the list built so far is returned.
	 */
	public ArrayList<EventHis> getFestivalList(int year, String country)
			throws Exception {
		ArrayList<EventHis> list = new ArrayList<EventHis>();
		ResultSet cursor;
		try {
			Date date = DateUtil.toDate("1/1/" + year, "dd/MM/yyyy");

			for (int i = 1; i < 370; i++) {
				VietDate vietDate = new VietDate(date);
				if (vietDate.getYear(0) != year) {
					// Returning here still runs the finally block, so close() is called.
					return list;
				}
				cursor = query(
						"dc_event_his",
						new String[] { "id", "date", "event", "type", "color",
								"festival", "country", "year" },
						"country = :country"
								+ " and ((date = :solar and type = 1) or (date = :lunar and type = 0)) and festival = 1",
						new String[] {
								country,
								vietDate.getDate(0) + "/"
										+ vietDate.getMonth(0),
								vietDate.getDate(1) + "/"
										+ vietDate.getMonth(1) }, null, null,
						null);

				while (cursor.next()) {
					EventHis bean = new EventHis();

					// getInt reads a null year as 0, so rows without a year pass this test.
					if (cursor.getInt(8) == 0 || cursor.getInt(8) == year) {
						bean.setId(cursor.getInt(1));

						bean.setType(cursor.getString(4));
						if (bean.getType().equals("1"))
							bean.setDateString(cursor.getString(2) + "/" + year);
						else
							bean.setDateString(cursor.getString(2) + "/"
									+ vietDate.getYear(1));
						bean.setEvent(cursor.getString(3));
						bean.setFestival(cursor.getInt(6) == 1);
						bean.setCountry(cursor.getString(7));
						list.add(bean);
					}

				}
				cursor.close();
				date = DateUtil.addDay(date, 1);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

	/**
	 * The same walk as getFestivalList, but it returns all events rather than only festivals,
	 * ordered festival first within each day. It also stores the solar day on each bean.
	 */
	public ArrayList<EventHis> getEventHisList(int year, String country)
			throws Exception {
		ArrayList<EventHis> list = new ArrayList<EventHis>();
		ResultSet cursor;
		try {
			Date date = DateUtil.toDate("1/1/" + year, "dd/MM/yyyy");

			for (int i = 1; i < 370; i++) {
				VietDate vietDate = new VietDate(date);
				if (vietDate.getYear(0) != year) {
					return list;
				}
				cursor = query(
						"dc_event_his",
						new String[] { "id", "date", "event", "type", "color",
								"festival", "country", "year" },
						"country = :country"
								+ " and ((date = :solar and type = 1) or (date = :lunar and type = 0))",
						new String[] {
								country,
								vietDate.getDate(0) + "/"
										+ vietDate.getMonth(0),
								vietDate.getDate(1) + "/"
										+ vietDate.getMonth(1) }, null, null,
						"festival desc");

				while (cursor.next()) {
					EventHis bean = new EventHis();
					if (cursor.getInt(8) == 0 || cursor.getInt(8) == year) {
						bean.setDate(date);
						bean.setId(cursor.getInt(1));

						bean.setType(cursor.getString(4));
						if (bean.getType().equals("1"))
							bean.setDateString(cursor.getString(2) + "/" + year);
						else
							bean.setDateString(cursor.getString(2) + "/"
									+ vietDate.getYear(1));
						bean.setEvent(cursor.getString(3));
						bean.setFestival(cursor.getInt(6) == 1);
						bean.setCountry(cursor.getString(7));
						list.add(bean);
					}

				}
				cursor.close();
				date = DateUtil.addDay(date, 1);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

}
