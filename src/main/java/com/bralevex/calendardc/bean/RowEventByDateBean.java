/*
 * Ties a DateEvent to a VietDate for one row, together with an order number and flags.
 */
package com.bralevex.calendardc.bean;

public class RowEventByDateBean {
    public DateEvent event;
    public VietDate date;
    public int ord = 0;
    public boolean hasNext = false;
    public boolean lunarEvent = false;
    public boolean solarEvent = false;
}
