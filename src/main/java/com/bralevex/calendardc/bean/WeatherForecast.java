/*
 * Groups a unit label with today's WeatherInfo and a ForecastWeather for later days. It only
 * stores and returns the references it is given, and applies the unit to nothing itself.
 */
package com.bralevex.calendardc.bean;

public class WeatherForecast {
    private String unit;
    private WeatherInfo today;
    private ForecastWeather nextDays;

    public String getUnit() {
        return unit;
    }

    public WeatherInfo getToday() {
        return today;
    }

    public ForecastWeather getNextDays() {
        return nextDays;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setToday(WeatherInfo today) {
        this.today = today;
    }

    public void setNextDays(ForecastWeather nextDays) {
        this.nextDays = nextDays;
    }
}
