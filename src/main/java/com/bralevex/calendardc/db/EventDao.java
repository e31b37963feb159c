/*
 * Stores calendar events in an "event" table and turns its rows back into DateEvent objects.
 * create and update copy the event's fields into a ContentValues column map, encrypting the
 * content text, and pass it to DatabaseDao; reads query through the inherited helpers and convert
 * each row with cursorToDateEvent, which decrypts content and fills derived fields. A static
 * category map, loaded by the first constructor call and shared by all instances, supplies icon
 * image URLs when events are created, updated and read. Most single-event writes find the row by
 * its local id when that id is not -1, and otherwise by user_event_id.
 */
package com.bralevex.calendardc.db;

import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.ContentValues;
import com.bralevex.calendardc.util.CryptorEngine;
import com.bralevex.calendardc.util.DatabaseDao;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.EventUtil;
import com.bralevex.calendardc.util.SparseIntArray;
import com.bralevex.calendardc.util.StringUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EventDao extends DBUtil {

    /**
     * Category beans keyed by category uuid, and also looked up by the icon type as a string when
     * an event has no uuid; static, so it is loaded once per class and shared by every EventDao.
     */
    private static HashMap<String, CategoryBean> categoryList = null;

    /**
     * Only the first construction fills the category map; later instances reuse it. Any failure is
     * printed and swallowed, so the map can stay null, and every later category lookup then
     * throws.
     */
    public EventDao() {
        try {
            new AppSQLiteHelper();
            if (EventDao.categoryList == null) {
                CategorySource category = new CategorySource();
                EventDao.categoryList = category.getList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts the event as a new row and returns the same object with ID set from the last
     * inserted row id. strType must parse as an int, because that number selects how both dates
     * are formatted. A non-empty categoryUuid must be a key of the category map, or the lookup
     * throws before anything is inserted.
     */
    public DateEvent create(DateEvent event) throws Exception {
        ContentValues values = new ContentValues();
        values.put("user_event_id", event.intEventId);
        values.put("type", event.strType);
        int iType = Integer.parseInt(event.strType);
        values.put("time", event.strTime);
        values.put("from_date", (event.dtFromDate.toString(iType)));
        values.put("to_date", (event.dtToDate.toString(iType)));
        values.put("months", event.strMonths);
        values.put("days", event.strDays);
        values.put("dates", event.strDates);
        values.put("repeating_times", event.intRepeat);
        values.put("delay_time", event.intDelayTime);
        // Content is stored encrypted; cursorToDateEvent decrypts it on read, so both sides must
        // use the same CryptorEngine.
        values.put("content", CryptorEngine.encrypt(event.strContent));
        values.put("icon_type", event.intIcon);
        // Boolean flags are stored as the strings "1" and "0", which is the form cursorToDateEvent
        // compares against.
        values.put("sending_type", (event.blnEmail) ? "1" : "0");
        values.put("key_event", event.strKey);
        values.put("email_list", event.strEmail);
        values.put("status", event.intStatus);
        values.put("change_id", event.intChanged);
        values.put("repeat_id", event.intRepeatingType);
        values.put("sending_sms", (event.blnMobile) ? "1" : "0");
        values.put("mobile_list", event.strMobile);
        values.put("other_app_id", event.intAndroidId);
        values.put("editable", event.editable);
        values.put("time_zone", event.strTimeZone);
        values.put("duration", event.duration);
        values.put("alert_type", event.alertType);
        values.put("alert_time", event.alertTime);
        values.put("alert_time_type", event.alertTimeType);
        values.put("category_uuid", event.categoryUuid);
        values.put("location", event.location);
        values.put("color", event.eventColor);
        values.put("date_minus", event.dateMinus);
        values.put("org_event_id", event.orgEventId);
        values.put("parent_id", event.parentId);
        values.put("owner", event.owner);
        values.put("org_app_name", event.orgAppName);
        values.put("non_leap", event.nonLeap);
        values.put("on_leap", event.onLeap);
        values.put("recurring_times", event.recurringTimes);
        values.put("data", event.data);
        // The parsed dates, months and days maps are rebuilt from their string forms, so the
        // returned object matches what a later read would produce.
        event.dates = DateEvent.valuesToHashMap(event.strDates);
        event.months = DateEvent.valuesToHashMap(event.strMonths);
        event.days = DateEvent.valuesToHashMap(event.strDays);
        if (event.categoryUuid != null && !event.categoryUuid.isEmpty()) {
            event.icon_image_url = EventDao.categoryList.get(event.categoryUuid).image_url;
        }
        // Insert the new row
        DatabaseDao.insertTable(this.getConnection(), "event", values);

        // Must run right after the insert on the same connection, or it can pick up another row's
        // id.
        event.ID = this.GetLastRowId();
        return event;
    }

    /**
     * Rewrites the mapped columns of one existing row. It writes user_event_id only when
     * intEventId is not -1, so a stored server id is not overwritten with -1.
     */
    public void update(DateEvent event) throws Exception {
        int id = event.ID;
        ContentValues values = new ContentValues();
        if (event.intEventId != -1) {
            values.put("user_event_id", event.intEventId);
        }
        values.put("type", event.strType);
        int iType = Integer.parseInt(event.strType);
        values.put("time", event.strTime);
        values.put("from_date", (event.dtFromDate.toString(iType)));
        values.put("to_date", (event.dtToDate.toString(iType)));
        values.put("months", event.strMonths);
        values.put("days", event.strDays);
        values.put("dates", event.strDates);
        values.put("repeating_times", event.intRepeat);
        values.put("delay_time", event.intDelayTime);
        values.put("content", CryptorEngine.encrypt(event.strContent));
        values.put("icon_type", event.intIcon);
        values.put("sending_type", (event.blnEmail) ? "1" : "0");
        values.put("key_event", event.strKey);
        values.put("email_list", event.strEmail);
        values.put("status", event.intStatus);
        values.put("change_id", event.intChanged);
        values.put("repeat_id", event.intRepeatingType);
        values.put("sending_sms", (event.blnMobile) ? "1" : "0");
        values.put("mobile_list", event.strMobile);
        values.put("other_app_id", event.intAndroidId);
        values.put("editable", event.editable);
        values.put("duration", event.duration);
        values.put("alert_type", event.alertType);
        values.put("alert_time", event.alertTime);
        values.put("alert_time_type", event.alertTimeType);
        values.put("category_uuid", event.categoryUuid);
        values.put("location", event.location);
        values.put("change_id", event.intChanged);
        values.put("color", event.eventColor);
        values.put("date_minus", event.dateMinus);
        values.put("org_event_id", event.orgEventId);
        values.put("parent_id", event.parentId);
        values.put("owner", event.owner);
        values.put("org_app_name", event.orgAppName);
        values.put("non_leap", event.nonLeap);
        values.put("on_leap", event.onLeap);
        values.put("recurring_times", event.recurringTimes);
        values.put("data", event.data);
        if (event.categoryUuid != null && !event.categoryUuid.isEmpty()) {
            event.icon_image_url = EventDao.categoryList.get(event.categoryUuid).image_url;
        }
        event.dates = DateEvent.valuesToHashMap(event.strDates);
        event.months = DateEvent.valuesToHashMap(event.strMonths);
        event.days = DateEvent.valuesToHashMap(event.strDays);
        // Which row to update
        int iResult = 0;
        // With no local id (-1) the row is matched by user_event_id instead, which can match
        // several rows or none. For example, ID -1 and intEventId 42 updates every row whose
        // user_event_id is 42.
        if (id != -1) {
            iResult = DatabaseDao.updateTable(this.getConnection(), "event",
                    values, "id = " + id);
        } else {
            iResult = DatabaseDao.updateTable(this.getConnection(), "event",
                    values, "user_event_id = " + event.intEventId);
        }
        // The logged value is the affected row count from DatabaseDao.updateTable; 0 means no row
        // matched.
        Log.d("update", String.valueOf(iResult));
    }

    /**
     * Changes only key_event and always matches by local id, so an event with ID -1 matches no
     * row. Returns the affected row count.
     */
    public int updateKey(DateEvent event) throws Exception {
        // Which row to update
        int id = event.ID;
        ContentValues values = new ContentValues();
        values.put("key_event", event.strKey);
        return DatabaseDao.updateTable(this.getConnection(), "event",
                values, "id = " + id);
    }

    /**
     * With a local id, only the status column is updated. Without one (ID -1), the only action is
     * to delete rows by user_event_id when the new status is STATUS_DELETED; any other status is
     * then ignored.
     */
    public void updateStatus(DateEvent event) throws Exception {
        // Which row to update
        int id = event.ID;
        ContentValues values = new ContentValues();
        values.put("status", event.intStatus);
        int iResult = -1;
        if (id != -1) {
            iResult = DatabaseDao.updateTable(this.getConnection(), "event",
                    values, "id = " + id);
        } else if (event.intStatus == EventTable.STATUS_DELETED) {
            iResult = DatabaseDao.deleteTable(this.getConnection(), "event",
                    "user_event_id = " + event.intEventId);
        }
    }

    /**
     * Removes one event, matching by local id when it is known and by user_event_id otherwise,
     * then logs the affected row count.
     */
    public void delete(DateEvent event) throws Exception {
        int id = event.ID;
        int iResult = 0;
        if (id != -1) {
            iResult = DatabaseDao.deleteTable(this.getConnection(), "event",
                    "id = " + id);
        } else {
            // This branch goes through the inherited delete helper, whereas the id branch calls
            // DatabaseDao.deleteTable directly.
            iResult = this.delete("event", "user_event_id = " + event.intEventId);
        }
        Log.d("delete", String.valueOf(iResult));
    }

    /**
     * Passes no where clause to the inherited delete helper, which targets every row of the event
     * table.
     */
    public void deleteAll() throws Exception {
        this.delete("event", null);
    }

    /**
     * Runs one delete statement per id and logs each count. An id with no row logs its count and
     * the loop goes on; an empty list does nothing.
     */
    public void delete(ArrayList<Integer> IDs) throws Exception {
        for (int i = 0; i < IDs.size(); i++) {
            int id = IDs.get(i);
            int iResult = this.delete("event", "id = " + id);
            Log.d("delete", String.valueOf(iResult));
        }
    }

    /**
     * Returns every row in a fixed order. A row that fails to convert is skipped and its position
     * is printed, so the list can be shorter than the table.
     */
    public ArrayList<DateEvent> getAllEvent() throws Exception {
        ArrayList<DateEvent> eventList = new ArrayList<DateEvent>();

        // Server-synced events (non-negative ids) first, newest first; local-only ones sort on top
        ResultSet cursor = this.query("event", EventTable.getArrayField(),
                null, null, null, null,
                "(case when USER_EVENT_ID < 0 then 999999999999 else USER_EVENT_ID end) Desc, ID Desc");
        // count numbers every row read, failed or not, so the printed index is the row's position
        // in the query result.
        int count = 0;
        while (cursor.next()) {
            try {
                DateEvent event = cursorToDateEvent(cursor);
                eventList.add(event);
            } catch (Exception ex) {
                System.err.println(count + ": " + ex.getMessage());
            }
            count++;
        }
        // make sure to close the cursor
        cursor.close();

        return eventList;
    }
    
    /**
     * Keeps events whose to_date, converted to a solar date, falls strictly after the cutoff.
     * getElderEvent keeps exactly the rest, so with the same "today" the two lists split the table
     * between them.
     */
    public ArrayList<DateEvent> getRecentEvent() throws Exception{
    	Date dtNow = DateUtil.today();
    	// Cutoff is three months before today, as in getElderEvent.
    	Date lastThreeMonth = DateUtil.addMonth(dtNow, -3); 
        ArrayList<DateEvent> eventList = new ArrayList<DateEvent>();

        ResultSet cursor = this.query("event", EventTable.getArrayField(),
                null, null, null, null,
                "USER_EVENT_ID Desc, ID Desc");
        while (cursor.next()) {
        	// Type is read first because the stored to_date string can only be parsed with its
        	// date type. A row with a bad type or date throws out of the whole method, unlike
        	// getAllEvent, which skips it.
        	String strType = cursor.getString(EventTable.getField("TYPE"));
            int iType = Integer.parseInt(strType);             
            VietDate dtToDate = new VietDate(cursor.getString(EventTable.getField("TO_DATE")), iType);
            // A to_date exactly on the cutoff is excluded here and included by getElderEvent.
            if(dtToDate.getSolarDate().compareTo(lastThreeMonth) <= 0){
            	continue;
            }
            DateEvent event = cursorToDateEvent(cursor);
            eventList.add(event);
        }
        // make sure to close the cursor
        cursor.close();

        return eventList;
    }
    
    /**
     * Counterpart of getRecentEvent: keeps events whose solar to_date is on or before the date
     * three months back from today. Rows are converted and ordered the same way.
     */
    public ArrayList<DateEvent> getElderEvent() throws Exception{
    	Date dtNow = DateUtil.today();
    	Date lastThreeMonth = DateUtil.addMonth(dtNow, -3); 
        ArrayList<DateEvent> eventList = new ArrayList<DateEvent>();

        ResultSet cursor = this.query("event", EventTable.getArrayField(),
                null, null, null, null,
                "USER_EVENT_ID Desc, ID Desc");
        while (cursor.next()) {
            String strType = cursor.getString(EventTable.getField("TYPE"));
            int iType = Integer.parseInt(strType);             
            VietDate dtToDate = new VietDate(cursor.getString(EventTable.getField("TO_DATE")), iType);
            if(dtToDate.getSolarDate().compareTo(lastThreeMonth) > 0){
            	continue;
            }
            DateEvent event = cursorToDateEvent(cursor);
            eventList.add(event);
        }
        // make sure to close the cursor
        cursor.close();

        return eventList;
    }

    /**
     * Collects the other_app_id values that are set (neither null nor -1) as keys; the value "1"
     * only marks that a key is present. The finally block closes the cursor even if reading fails.
     */
    public SparseIntArray<String> getAndroidEventIdList() throws Exception {
        ResultSet cursor = null;

        SparseIntArray<String> idList = new SparseIntArray<String>();
        try {
            cursor = this.query("event",
                    new String[]{"other_app_id"}, "other_app_id is not null and other_app_id <> -1 ", null, null, null, null);

            while (cursor.next()) {
                // Column 1 is other_app_id, the only column selected.
                idList.put(cursor.getInt(1), "1");
            }
            return idList;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns every row whose status equals 1, in the order the query returns them; the status
     * value is bound through the named :status parameter.
     */
    public ArrayList<DateEvent> getActiveEvent() throws Exception {
        ArrayList<DateEvent> eventList = new ArrayList<DateEvent>();
        ResultSet cursor = this.query("event", EventTable.getArrayField(),
                "status=:status", new String[]{"1"}, null, null, null);
        while (cursor.next()) {
            DateEvent event = cursorToDateEvent(cursor);
            eventList.add(event);
        }
        // make sure to close the cursor
        cursor.close();

        return eventList;
    }

    /**
     * Builds a DateEvent from the cursor's current row, reading each column at the index
     * EventTable.getField returns. Callers must have moved the cursor onto a row, and the column
     * list queried must be EventTable.getArrayField() so those indexes line up.
     */
    private DateEvent cursorToDateEvent(ResultSet cursor) throws Exception {

        DateEvent event = new DateEvent(null, null);
        event.ID = cursor.getInt(EventTable.getField("ID"));
        event.intEventId = cursor.getInt(EventTable.getField("USER_EVENT_ID"));
        event.strType = cursor.getString(EventTable.getField("TYPE"));
        event.strTime = cursor.getString(EventTable.getField("TIME"));
        // The stored type decides how both date strings are parsed, so a non-numeric TYPE throws
        // here and no event is returned.
        int iType = Integer.parseInt(event.strType);
        event.dtFromDate = new VietDate(cursor.getString(EventTable.getField("FROM_DATE")), iType);
        event.dtToDate = new VietDate(cursor.getString(EventTable.getField("TO_DATE")), iType);
        event.strMonths = cursor.getString(EventTable.getField("MONTHS"));
        event.strDays = cursor.getString(EventTable.getField("DAYS"));
        event.strDates = cursor.getString(EventTable.getField("DATES"));
        event.intRepeat = cursor.getInt(EventTable.getField("REPEATING_TIMES"));
        event.intDelayTime = cursor.getInt(EventTable.getField("DELAY_TIME"));
        event.strContent = CryptorEngine.decrypt(cursor.getString(EventTable.getField("CONTENT")));
        // Only the exact string "1" sets the email flag, which matches what create and update
        // write.
        event.blnEmail = cursor.getString(EventTable.getField("SENDING_TYPE")).equals("1");
        event.intIcon = cursor.getInt(EventTable.getField("ICON_TYPE"));
        event.strKey = cursor.getString(EventTable.getField("KEY_EVENT"));
        event.strEmail = cursor.getString(EventTable.getField("EMAIL_LIST"));
        event.intStatus = cursor.getInt(EventTable.getField("STATUS"));
        event.intChanged = cursor.getInt(EventTable.getField("CHANGE_ID"));
        event.intRepeatingType = cursor.getInt(EventTable.getField("REPEAT_ID"));
        event.blnMobile = cursor.getString(EventTable.getField("SENDING_SMS")).equals("1");
        event.strMobile = cursor.getString(EventTable.getField("MOBILE_LIST"));
        event.intAndroidId = cursor.getInt(EventTable.getField("OTHER_APP_ID"));
        event.editable = cursor.getInt(EventTable.getField("EDITABLE"));
        event.strTimeZone = cursor.getString(EventTable.getField("TIME_ZONE"));

        event.dates = DateEvent.valuesToHashMap(event.strDates);
        event.months = DateEvent.valuesToHashMap(event.strMonths);
        event.days = DateEvent.valuesToHashMap(event.strDays);
        event.duration = cursor.getInt(EventTable.getField("DURATION"));
        event.alertType = cursor.getInt(EventTable.getField("ALERT_TYPE"));
        event.alertTime = cursor.getInt(EventTable.getField("ALERT_TIME"));
        event.alertTimeType = cursor.getInt(EventTable.getField("ALERT_TIME_TYPE"));
        event.categoryUuid = cursor.getString(EventTable.getField("CATEGORY_UUID"));
        // A null location or org event id becomes an empty string, so callers can use those fields
        // without a null check.
        event.location = StringUtil.nvl(cursor.getString(EventTable.getField("LOCATION")), "");
        // A category uuid takes priority over the icon type. For example, uuid "" with intIcon 3
        // looks up key "3". If that key is missing, the exception is swallowed and icon_image_url
        // keeps the value the constructor gave it.
        if (event.categoryUuid != null && !event.categoryUuid.isEmpty()) {
            event.icon_image_url = EventDao.categoryList.get(event.categoryUuid).image_url;
        } else {
            // Fall back to the icon type as category key; unknown icons keep no image
            try {
                event.icon_image_url = EventDao.categoryList.get(String.valueOf(event.intIcon)).image_url;
            } catch (Exception ex) {

            }

        }
        event.dateMinus = cursor.getInt(EventTable.getField("DATE_MINUS"));
        event.orgEventId = StringUtil.nvl(cursor.getString(EventTable.getField("ORG_EVENT_ID")), "");
        event.parentId = cursor.getInt(EventTable.getField("PARENT_ID"));
        event.owner = cursor.getString(EventTable.getField("OWNER"));
        event.orgAppName = cursor.getString(EventTable.getField("ORG_APP_NAME"));
        event.nonLeap = cursor.getInt(EventTable.getField("NON_LEAP"));
        event.onLeap = cursor.getInt(EventTable.getField("ON_LEAP"));
        event.recurringTimes = cursor.getInt(EventTable.getField("RECURRING_TIMES"));
        event.data = cursor.getString(EventTable.getField("DATA"));
        // Runs last, after every column has been read, so it sees the fully loaded event including
        // the raw data string.
        EventUtil.assignValuesByData(event);
        return event;
    }

    /**
     * Returns the first row with status 1 and the given key_event, or null when none matches; the
     * finally block closes the cursor on both outcomes.
     */
    public DateEvent getEvent(String strKey) throws Exception {
        ResultSet cursor = null;
        DateEvent event = null;

        try {
            cursor = this.query("event", EventTable.getArrayField(),
                    "status=:status and key_event=:key_event", new String[]{"1", strKey}, null, null, null);

            if (cursor.next()) {
                event = cursorToDateEvent(cursor);
            }
            return event;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
