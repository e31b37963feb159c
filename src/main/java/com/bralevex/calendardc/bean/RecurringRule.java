/*
 * Collects the parts of a recurrence rule in public fields and renders them as one RRULE text line
 * through toString.
 */
package com.bralevex.calendardc.bean;

import java.util.Date;

public class RecurringRule {
    public int calType;
    public String frequence;
    public String byDay;
    public String byDate;
    public String byMonth;
    public String byDayNumber = "";
    public String byMonthNumber = "";
    public String until = "";
    public Date untilDate;
    public String byMonthDay;
    public String byYearDay = "";
    public String byWeekNo;
    public int dateMinus = 0;
    public int interval = 1;
    public int count = 0;

    @Override
    public String toString() {
        // Each part is appended only when it is set. String parts must be non-null and non-empty,
        // INTERVAL is written only above 1, and COUNT only above 0. For example, frequence WEEKLY,
        // byDay MO and interval 2 give RRULE:FREQ=WEEKLY;BYDAY=MO;INTERVAL=2.
        String rrule = "RRULE:FREQ=" + frequence;

        if (byDay != null && !byDay.isEmpty()) {
            rrule += ";BYDAY=" + byDay;
        }
        if (byDate != null && !byDate.isEmpty()) {
            rrule += ";BYDATE=" + byDate;
        }
        if (byMonth != null && !byMonth.isEmpty()) {
            rrule += ";BYMONTH=" + byMonth;
        }
        if (byMonthDay != null && !byMonthDay.isEmpty()) {
            rrule += ";BYMONTHDAY=" + byMonthDay;
        }
        if (byYearDay != null && !byYearDay.isEmpty()) {
            rrule += ";BYYEARDAY=" + byYearDay;
        }
        if (byWeekNo != null && !byWeekNo.isEmpty()) {
            rrule += ";BYWEEKNO=" + byWeekNo;
        }
        if (interval > 1) {
            rrule += ";INTERVAL=" + interval;
        }
        if (count > 0) {
            rrule += ";COUNT=" + count;
        }
        // until has no null check and relies on its empty-string default, so setting it to null
        // makes toString throw a NullPointerException.
        if (!until.isEmpty()) {
            rrule += ";UNTIL=" + until;
        }

        return rrule;
    }
}
