/*
 * A selectable item holding a display name, a value of any type, a checked flag, and a type code
 * of DAY, DATE or MONTH that defaults to DAY.
 */
package com.bralevex.calendardc.bean;

import java.io.Serializable;

public class DateItemBean implements Serializable{
    public static final String DAY = "0";
    public static final String DATE = "1";
    public static final String MONTH = "2";
    public String strName = "";
    public Object objValue = null;
    public boolean blnCheck = false;
    public String strType = DAY;      //0 : day value, // 1 : date value
}
