/*
 * Describes how an event is shown. EventType takes NORMAL, HOLIDAY or SPECIAL and defaults to
 * NORMAL, with a white color and both flags false.
 */
package com.bralevex.calendardc.bean;

import java.awt.Color;

public class TypeEvent {
    public static final int NORMAL = 0;
    public static final int HOLIDAY = 1;
    public static final int SPECIAL = 2;

    public String EventDesc = "";
    public String EventLunarDesc = "";
    public int EventType = NORMAL;
    public Color EventColor = Color.WHITE;
    public boolean SolarEvent = false;
    public boolean LunarEvent = false;
}
