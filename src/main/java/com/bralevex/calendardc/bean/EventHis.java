package com.bralevex.calendardc.bean;

import java.util.Date;

/**
 * Sorts by date only, while equals and hashCode stay identity-based, so two entries on the same
 * date compare as 0 yet are not equal.
 */
public class EventHis implements Comparable<EventHis>{

    public int id = 0;
    public Date date;
    private String dateString;
    public String dayOfWeek = "";
    public String month = "";
    public String event = "";
    public boolean isLunar = false;
    public boolean festival = false;
    public int dayOff = 0;
    /**
     * year defaults to 1900 and country to "en" when no setter runs.
     */
    public int year = 1900;
    public String type; // 0: solar, 1 : Lunar 
    public String country = "en";
    public String fromObserveDate;
    public String toObserveDate;
    public String week;
    public String weekOfMonth;
    public String dayOfMonth;
    /**
     * dateString is the only private field; all others are public and also reachable through
     * getters and setters.
     */
    public String uuid;
    
    /**
     * Leaves date, type, uuid and the observe, week and day fields null.
     */
    public EventHis(){
        
    }
    
    /**
     * Only date and event are set; id stays 0.
     */
    public EventHis(Date date, String event){
        this.date = date;
        this.event = event;
    }
    
    public EventHis(int id, Date date, String dayOfWeek, String month, String event){
        this.id = id;
        this.date = date;
        this.dayOfWeek = dayOfWeek;
        this.month = month;
        this.event = event;
    }

    @Override
    public int compareTo(EventHis st) {
        // A null date on either side throws NullPointerException.
        return this.date.compareTo(st.getDate());
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @return the dateString
     */
    public String getDateString() {
        return dateString;
    }

    /**
     * @return the dayOfWeek
     */
    public String getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * @return the month
     */
    public String getMonth() {
        return month;
    }

    /**
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * @return the isLunar
     */
    public boolean isLunar() {
        return isLunar;
    }

    /**
     * @return the festival
     */
    public boolean isFestival() {
        return festival;
    }

    /**
     * @return the dayOff
     */
    public int getDayOff() {
        return dayOff;
    }

    /**
     * @return the year
     */
    public int getYear() {
        return year;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return the fromObserveDate
     */
    public String getFromObserveDate() {
        return fromObserveDate;
    }

    /**
     * @return the toObserveDate
     */
    public String getToObserveDate() {
        return toObserveDate;
    }

    /**
     * @return the week
     */
    public String getWeek() {
        return week;
    }

    /**
     * @return the weekOfMonth
     */
    public String getWeekOfMonth() {
        return weekOfMonth;
    }

    /**
     * @return the dayOfMonth
     */
    public String getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @param dateString the dateString to set
     */
    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    /**
     * @param dayOfWeek the dayOfWeek to set
     */
    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * @param month the month to set
     */
    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * @param isLunar the isLunar to set
     */
    public void setLunar(boolean isLunar) {
        // Writes the isLunar field read by isLunar().
        this.isLunar = isLunar;
    }

    /**
     * @param festival the festival to set
     */
    public void setFestival(boolean festival) {
        this.festival = festival;
    }

    /**
     * @param dayOff the dayOff to set
     */
    public void setDayOff(int dayOff) {
        this.dayOff = dayOff;
    }

    /**
     * @param year the year to set
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @param fromObserveDate the fromObserveDate to set
     */
    public void setFromObserveDate(String fromObserveDate) {
        this.fromObserveDate = fromObserveDate;
    }

    /**
     * @param toObserveDate the toObserveDate to set
     */
    public void setToObserveDate(String toObserveDate) {
        this.toObserveDate = toObserveDate;
    }

    /**
     * @param week the week to set
     */
    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * @param weekOfMonth the weekOfMonth to set
     */
    public void setWeekOfMonth(String weekOfMonth) {
        this.weekOfMonth = weekOfMonth;
    }

    /**
     * @param dayOfMonth the dayOfMonth to set
     */
    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
