/*
 * Carries one notification history entry in plain fields, each with a getter and a setter. The
 * timestamp and the marked flag stay as strings, and nothing is parsed or checked here.
 */
package com.bralevex.calendardc.bean;

public class RemoteNotificationBean {
    private int notificationHisId;
    private String createDatetime;
    private String content;
    /**
     * marked is kept as a String rather than a boolean, so callers decide which text values count
     * as marked.
     */
    private String marked;
    /**
     * dateDiff and dayOfWeek default to 0 when never set, and callers cannot tell that apart from
     * a real zero.
     */
    private int dateDiff;
    private int dayOfWeek;
    private String location;
    private String categoryUuid;

    public int getNotificationHisId() {
        return notificationHisId;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getContent() {
        return content;
    }

    public String getMarked() {
        return marked;
    }

    public int getDateDiff() {
        return dateDiff;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getLocation() {
        return location;
    }

    public String getCategoryUuid() {
        return categoryUuid;
    }

    public void setNotificationHisId(int notificationHisId) {
        this.notificationHisId = notificationHisId;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    public void setDateDiff(int dateDiff) {
        this.dateDiff = dateDiff;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCategoryUuid(String categoryUuid) {
        this.categoryUuid = categoryUuid;
    }
}
