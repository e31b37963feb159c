/*
 * Pairs a DateEvent with a Date at which it applies; both fields start null until their setters
 * are called.
 */
package com.bralevex.calendardc.bean;

import java.util.Date;

public class NotifyEvent {
    private Date time;
    private DateEvent event;

    public Date getTime() {
        return time;
    }

    public DateEvent getEvent() {
        return event;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setEvent(DateEvent event) {
        this.event = event;
    }
}
