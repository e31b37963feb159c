/*
 * Holds one weather reading: a time, a weather code, a degree and a description. All four are kept
 * as text, so numeric use needs parsing by the caller, and unset values are null.
 */
package com.bralevex.calendardc.bean;

public class TempBean {
    private String time;
    private String weatherCode;
    private String degree;
    private String desc;

    public String getTime() {
        return time;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getDegree() {
        return degree;
    }

    public String getDesc() {
        return desc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
