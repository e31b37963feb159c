/*
 * Holds app-wide constants (name, date and time patterns, event path, server endpoints) plus
 * mutable static settings and the current account, and copies a name and version string into the
 * shared Global holder when init runs.
 */
package com.bralevex.calendardc;

import com.fss.util.Global;
import com.bralevex.calendardc.bean.AccountBean;

public class AppMain {

    public static final String DELIMITER = ";";
    public static final String APP_NAME = "CalendarDC";
    public static final String APP_VERSION = "2.0.1";

    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String MONTH_FORMAT = "MM/yyyy";
    public static final String DATETIME_FORMAT = "dd/MM/yyyy HH:mm:ss";

    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final int TIME_ZONE = 7;

    public static final String APP_EVENT_PATH = "CalendarDC/event/";
    public static final int FREE_EVENT_NUMBER = 50;
    public static final String DEFAULT_BIRTH_TIME_ALERT = "09:00";

    public static int FIRST_DAY_OF_WEEK = 1;
    public static boolean EVENT_ON_CALENDAR = true;
    public static final String DOMAIN = "https://calendar-app.example";
    /**
     * Each endpoint is built by concatenating DOMAIN when the class loads, so changing DOMAIN
     * changes all three URLs.
     */
    public static final String AVATAR_URL = DOMAIN + "/images/account/avatar/";
    public static final String AVATAR_UPLOAD_URL = DOMAIN + "/api/v1.0/account/upload_image.php";
    public static final String AVATAR_GET_URL = DOMAIN + "/api/v1.0/account/get_image.php";

    /**
     * Starts as null, so readers must check for null before use.
     */
    public static AccountBean account = null;

    public AppMain() {
    }

    public void init(){
        // Any exception is only printed, so the caller is never told that init failed.
        try{
            Global.APP_NAME = APP_NAME;
            Global.APP_VERSION = "1.0";

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void destroy(){
    }
}
