/*
 * Carries one event of the server's sync reply as Jackson fills it from JSON. Every value,
 * including dates, times, ids, flags and the email list, is kept as the raw string the server
 * sent, so parsing and checking are left to whoever reads the getters. The class has no setters.
 * Jackson writes the private fields directly, as its default mutator inference allows for fields
 * that have a visible getter.
 */
package com.bralevex.calendardc.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One event of the server's sync reply; the JSON keys are the field names. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventResponse {
    /**
     * A key missing from the reply leaves its field null. A present key keeps its exact text, so
     * numeric fields such as time, delay_time or duration can still hold non-numeric strings.
     */
    private String key_event;
    private String content;
    private String email_list;
    private String sending_type;
    private String dates;
    private String months;
    private String days;
    private String type;
    private String from_date;
    private String to_date;
    private String time;
    private String delay_time;
    private String user_event_id;
    private String icon_type;
    private String editable;
    private String location;
    private String alert_time;
    private String alert_time_type;
    private String alert_type;
    private String time_zone;
    private String duration;
    private String category_uuid;
    private String color;
    private String date_minus;
    private String org_event_id;
    private String data;

    /**
     * Getters only: once deserialized, the object is read-only to the rest of the code.
     */
    public String getKey_event() {
        return key_event;
    }

    public String getContent() {
        return content;
    }

    public String getEmail_list() {
        return email_list;
    }

    public String getSending_type() {
        return sending_type;
    }

    public String getDates() {
        return dates;
    }

    public String getMonths() {
        return months;
    }

    public String getDays() {
        return days;
    }

    public String getType() {
        return type;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getTime() {
        return time;
    }

    public String getDelay_time() {
        return delay_time;
    }

    public String getUser_event_id() {
        return user_event_id;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public String getEditable() {
        return editable;
    }

    public String getLocation() {
        return location;
    }

    public String getAlert_time() {
        return alert_time;
    }

    public String getAlert_time_type() {
        return alert_time_type;
    }

    public String getAlert_type() {
        return alert_type;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public String getDuration() {
        return duration;
    }

    public String getCategory_uuid() {
        return category_uuid;
    }

    public String getColor() {
        return color;
    }

    public String getDate_minus() {
        return date_minus;
    }

    public String getOrg_event_id() {
        return org_event_id;
    }

    public String getData() {
        return data;
    }
}
