/*
 * String-keyed map of values that beanToContentValues fills from a bean.
 */
package com.bralevex.calendardc.util;

import java.util.HashMap;

public class ContentValues extends HashMap<String, Object> {

}
