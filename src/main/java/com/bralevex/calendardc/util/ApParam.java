/*
 * Holds app-wide constants and mutable settings as static members of an enum whose seven constants
 * each carry a string returned by getValue. Class initialization runs the field initializers in
 * textual order, then the static block fills two inverse duration maps and calls initCategories.
 * initCategories loads the categories once and caches a 48x48 scaled image for each category image
 * file name in hasImageIcon. The public non-final statics are shared state that any class can read
 * or change at runtime.
 */
package com.bralevex.calendardc.util;

import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.db.CategorySource;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;

public enum ApParam {
	DAILY("DAILY"), WEEKLY("WEEKLY"), MONTHLY("MONTHLY"), YEARLY("YEARLY"),EVENT_CALENDAR("event_calendar"),EVENT_LIST("event_list"),NOTE_LIST("note_list");
	public static final int SOLAR = 0;
	public static final int LUNAR = 1;
	public static final String APP_NAME = "CalendarDC";
	public static final String ACCOUNT_TYPE = "account";
	public static final String URL_HOST = "https://calendar-service.example";
	public static final String URL_GET_GROUP_CONTACT = "";
	public static final String URL_GET_USER_CONTACT = "";
	public static final String URL_POST_USER_CONTACT = "";
	public static final String URL_POST_DELETE_USER_CONTACT = "";
	public static final String URL_ACCEPTED_EVENT_LIST = "https://www.calendar-service.example/api/get_accepted_event_list.php";
	public static final String URL_USER_JOIN_EVENT = "https://www.calendar-service.example/api/user_join_event.php";
	public static final String URL_SYNC_NOTIFICATION_TOKEN = "";
	public static final String URL_GET_AVATAR = "https://calendar-service.example/api/v1.0/account/get_image.php";
	public static final String URL_EVENT_NOTIFICATION_HIS = AppUtil.decrypt("");
	public static String SecurityKey = "SECURITY_KEY_PLACEHOLDER";
	public static String appLanguage = "vi";
	public static final String SUCCESS_REPONSE_CODE = "100";
	public static final String SUCCESS_REPONSE_CODE2 = "200";
	public static final String LAST_ALERT_TIME = "last_alert_time";
	public static final String BLOCK_CALENDAR = "block_calendar";
	public static final String LIST_CALENDAR = "list_calendar";
	public static final String THREE_DAY_CALENDAR = "3day_calendar";
	public static final String ONE_DAY_CALENDAR = "1day_calendar";
	public static final String WEEK_CALENDAR = "week_calendar";
	public static final String MONTH_CALENDAR = "month_calendar";
	public static final String FULL_MONTH_CALENDAR = "full_month_calendar";
	
	public static final String DATE_FORMAT = "dd/MM/yyyy";
	public static final String DATETIME_24H_FORMAT = "dd/MM/yyyy HH:mm:ss";
	public static final String WEATHER_APPID = AppUtil.decrypt("");
	public static boolean includeLunarDate = true;
	public static boolean isAlarmRunning = false;
	public static boolean isDisplayFestival = true;
	public static boolean isDisplayQuotation = true;
	public static boolean isCheckNewVersion = true;
	public static boolean isStickEventWithNote = false;
	public static Locale appLocale = new Locale("vi", "VN");
	public static int opacityValue = 0;
	public static int timeZoneValue = 7;
	public static int eventDisplayNum = 2;
	public static float fontDerivedSize = 4;
	public static String themeColor = "#ffffff";
	public static String CURRENT_TYPE_CALENDAR = MONTH_CALENDAR;
	public static int FIRST_DAY_OF_WEEK = 2;
	public static boolean movable = true;

	private String value;
	/**
	 * Null means the categories are not loaded yet, and initCategories uses this as its only
	 * load-once guard.
	 */
	private static HashMap<String, CategoryBean> categoryList = null;
	/**
	 * Keyed by image file name rather than by category, so categories that share a file share one
	 * cached image.
	 */
	public static HashMap<String, Image> hasImageIcon = new HashMap<String, Image>();

	ApParam(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	public static final String[] FULL_DAY_NAME_SHORT = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
	public static final String[] FULL_MONTH_NAME_SHORT = {"JA", "FA", "MA", "AP", ""};
	/**
	 * The leading and trailing commas let a search for ",n," match only whole numbers, so ",1," is
	 * not found inside ",10," or ",12," in FULL_MONTH_STRING.
	 */
	public static final String WORKING_DAY_T2T6 = ",2,3,4,5,6,";
	public static final String WORKING_DAY_T2T7 = ",2,3,4,5,6,7,";
	public static final String FULL_DAY_STRING = ",1,2,3,4,5,6,7,";
	public static final String FULL_DATE_STRING_31 = "";
	public static final String FULL_DATE_STRING_30 = "";
	public static final String FULL_MONTH_STRING = ",1,2,3,4,5,6,7,8,9,10,11,12,";
	/**
	 * DURATION_LIST maps a minute count to a position index and DURATION_INDEX_LIST maps it back,
	 * e.g. "90" to "4" and "4" to "90"; the negative values "-1" and "-2" take indexes "6" and
	 * "7".
	 */
	public static HashMap<String, String> DURATION_LIST = new HashMap<String, String>();
	public static HashMap<String, String> DURATION_INDEX_LIST = new HashMap<String, String>();

	// Loads the categories once and caches a scaled icon image per category image file
	public static void initCategories() throws Exception {
		// If CategorySource.getList throws, categoryList stays null and a later call tries again;
		// once it is assigned, later calls skip everything even if the image loop stopped partway.
		if (categoryList == null) {
			CategorySource category = new CategorySource();
			categoryList = category.getList();
			Iterator<?> hmIterator = categoryList.entrySet().iterator();
			@SuppressWarnings("unused")
			JLabel jLabel = new JLabel();
			Toolkit tk = Toolkit.getDefaultToolkit();
			String imageFolder = ImageUtils.getImageFolder();
			while (hmIterator.hasNext()) {
				Map.Entry<String,?> mapElement = (Map.Entry<String, ?>) hmIterator.next();
				CategoryBean bean = (CategoryBean) mapElement.getValue();
				// The image name is read back through the map by the bean's category_uuid, so
				// entries must be keyed by that uuid, or get returns null and the loop throws.
				String imgUrl = categoryList.get(bean.category_uuid).image_url;
				// For example, a folder of "/app/" and a file "work.png" give
				// "/app/images/event_icon/work.png"; Toolkit.createImage returns without reading
				// the file, so a missing file is not reported here.
				Image image = tk.createImage(imageFolder + "images/event_icon/" + imgUrl);
				int w = 48;
				int h = 48;
				// A fixed 48 by 48 size ignores the source aspect ratio, and a later category with
				// the same file name replaces the earlier entry.
				image = image.getScaledInstance(w, h,
						Image.SCALE_SMOOTH);
				hasImageIcon.put(imgUrl, image);
			}
		}
	}

	public static HashMap<String, String> REPEATING_LIST = new HashMap<String, String>();
	static {
		// Runs after every static field initializer above it, so the duration maps and
		// hasImageIcon already exist when this block fills and uses them.
		DURATION_LIST.put("0", "0");
		DURATION_LIST.put("30", "1");
		DURATION_LIST.put("45", "2");
		DURATION_LIST.put("60", "3");
		DURATION_LIST.put("90", "4");
		DURATION_LIST.put("120", "5");
		DURATION_LIST.put("-1", "6");
		DURATION_LIST.put("-2", "7");
		DURATION_INDEX_LIST.put("0", "0");
		DURATION_INDEX_LIST.put("1", "30");
		DURATION_INDEX_LIST.put("2", "45");
		DURATION_INDEX_LIST.put("3", "60");
		DURATION_INDEX_LIST.put("4", "90");
		DURATION_INDEX_LIST.put("5", "120");
		DURATION_INDEX_LIST.put("6", "-1");
		DURATION_INDEX_LIST.put("7", "-2");
		// Catching here keeps a category load failure from escaping class initialization as an
		// ExceptionInInitializerError, which would leave ApParam unusable; the image cache simply
		// stays empty.
		try {
			initCategories();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
