/*
 * Carries one scheduled notification as plain mutable fields, each with a getter and a setter. The
 * class holds no logic, so any checking, parsing or time-zone handling happens in the code that
 * fills or reads it. Unset strings read as null and unset numbers as 0.
 */
package com.bralevex.calendardc.bean;

public class NotificationBean {
    private int id;
    /**
     * userEventId and dateEventId are plain ints, so an id that was never set reads as 0 rather
     * than null.
     */
    private int userEventId;
    private int dateEventId;
    private String time;
    private String content;
    private String categoryUuid;
    private String location;
    private String timeZone;
    /**
     * time and timeValue are set separately and the class never derives one from the other, so a
     * caller that changes one must update the other itself to keep them in step.
     */
    private long timeValue;

    public int getId() {
        return id;
    }

    public int getUserEventId() {
        return userEventId;
    }

    public int getDateEventId() {
        return dateEventId;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getCategoryUuid() {
        return categoryUuid;
    }

    public String getLocation() {
        return location;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getTimeValue() {
        return timeValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserEventId(int userEventId) {
        this.userEventId = userEventId;
    }

    public void setDateEventId(int dateEventId) {
        this.dateEventId = dateEventId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCategoryUuid(String categoryUuid) {
        this.categoryUuid = categoryUuid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }
}
