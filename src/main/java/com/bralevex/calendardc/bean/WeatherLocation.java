/*
 * Holds a weather location as string fields with setters, ordered by name so a list of them can be
 * sorted for display.
 */
package com.bralevex.calendardc.bean;

/**
 * A country or province for the weather; sorted by name.
 */
public class WeatherLocation implements Comparable<WeatherLocation> {
    /**
     * Kept as a string like the other fields; no parsing happens here.
     */
    private String woeid;
    private String code;
    private String name;
    private String lat;
    private String lon;

    public String getWoeid() {
        return woeid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    @Override
    public int compareTo(WeatherLocation o) {
        // The comparison is case-sensitive (uppercase before lowercase), and a null name on either
        // side throws NullPointerException.
        return name.compareTo(o.name);
    }
}
