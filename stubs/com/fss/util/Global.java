// Stand-in for com.fss.util.Global (outside form framework, not served by any registry): process-wide settings.
// The defaults equal what AppMain.init() would set; DESedeEncrypter builds its key from APP_NAME + APP_VERSION + its own key.
package com.fss.util;

public class Global {
	public static String APP_NAME = "CalendarDC";
	public static String APP_VERSION = "1.0";
	public static String ENCODE = "UTF-8";
}
