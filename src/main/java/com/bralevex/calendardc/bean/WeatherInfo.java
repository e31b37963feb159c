/*
 * Holds one weather reply, or one step of a forecast, as gson reads it. It has a timestamp, the
 * min/max temperatures in Main and an array of conditions in Weather.
 */
package com.bralevex.calendardc.bean;

/**
 * One weather reply (or one forecast step), read by gson with lower-case-with-underscores naming.
 */
public class WeatherInfo {
    /**
     * Copied from the reply unchanged; no unit conversion is done here.
     */
    private long dt;
    private Main main;
    private Weather[] weather;

    public long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public Weather[] getWeather() {
        return weather;
    }

    /**
     * Under the lower-case-with-underscores policy, tempMin and tempMax map to the JSON keys
     * temp_min and temp_max.
     */
    public static class Main {
        private double tempMin;
        private double tempMax;

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMax() {
            return tempMax;
        }

        public void setTempMin(double tempMin) {
            this.tempMin = tempMin;
        }

        public void setTempMax(double tempMax) {
            this.tempMax = tempMax;
        }
    }

    /**
     * The reply's weather key is an array, so a step can carry several conditions. The array is
     * null when the key is absent.
     */
    public static class Weather {
        private int id;
        private String description;
        private String icon;

        public int getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
