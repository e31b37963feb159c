/*
 * Holds one place from a location lookup's JSON reply, skipping unknown keys. Latitude and
 * longitude stay strings, as sent.
 */
package com.bralevex.calendardc.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoLocation {
    private String id;
    private String name;
    private String lat;
    private String lon;

    public String getId() {
        return id;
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
}
