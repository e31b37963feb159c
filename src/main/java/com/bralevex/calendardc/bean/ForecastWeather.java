package com.bralevex.calendardc.bean;

/**
 * The forecast reply: one WeatherInfo per time step.
 */
public class ForecastWeather {
    private WeatherInfo[] list;

    public WeatherInfo[] getList() {
        return list;
    }
}
