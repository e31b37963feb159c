/*
 * Wraps the local notification table and a remote notification-history request. Each DB method
 * opens a NotificationDao, makes one call and closes it. insert turns a NotifyEvent's event fields
 * into a NotificationBean, encrypting the content and storing the time both as display text and as
 * a number. getRemoteNotificationList posts the account, device and an id range, then maps the
 * JSON reply using lower-case-underscore field names.
 */
package com.bralevex.calendardc.business;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralevex.calendardc.bean.AccountBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.NotificationBean;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.bean.RemoteNotificationListBean;
import com.bralevex.calendardc.db.NotificationDao;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * All methods are static and keep no state between calls.
 */
public class NotificationService {
	
	/**
	 * Get list of all notifications
	 * 
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<NotificationBean> getList() throws Exception {
		NotificationDao dao = new NotificationDao();
		
		dao.open();
		ArrayList<NotificationBean> list = dao.getList();
		dao.close();
		
		return list;
	}
	
	public static void insert(NotifyEvent notifyEvent) throws Exception {
		NotificationDao dao = new NotificationDao();
		
		dao.open();
		
		DateEvent event = notifyEvent.getEvent();
		
		NotificationBean bean = new NotificationBean();
		
		// Content is stored encrypted through AppUtil.encrypt, so readers must decrypt it.
		bean.setContent(AppUtil.encrypt(event.strContent));
		bean.setDateEventId(event.ID);
		bean.setCategoryUuid(event.categoryUuid);
		bean.setLocation(event.location);
		bean.setTimeZone(event.strTimeZone);
		bean.setUserEventId(event.intEventId);
		// The time is kept twice: as text for display and as a number in timeValue.
		bean.setTime(StringUtil.format(notifyEvent.getTime(), "dd/MM/yyyy HH:mm:ss"));
		// Long.parseLong throws NumberFormatException unless the formatted text is only digits
		// with an optional sign.
		bean.setTimeValue(Long.parseLong(StringUtil.format(notifyEvent.getTime(), "")));
		
		dao.insert(bean);
		
		dao.close();
	}

	/**
	 * Get last notification from evt
	 * 
	 * @param evt
	 * @return
	 * @throws Exception
	 */
	public static NotificationBean getLastNotification(DateEvent evt, Date date) throws Exception {
		NotificationDao dao = new NotificationDao();
		
		dao.open();
		NotificationBean bean = dao.getLastNotification(evt, date);
		dao.close();
		
		return bean;
	}
	
	/**
	 * Get the remote notification list 
	 */
	public static RemoteNotificationListBean getRemoteNotificationList(final AccountBean accountBean, 
			int minNotificationId, int maxNotificationId) throws Exception {
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put(AppUtil.decrypt(""), accountBean.getEmail());
		params.put(AppUtil.decrypt(""), AppUtil.getDeviceMAC());
		
		params.put(AppUtil.decrypt(""), String.valueOf(minNotificationId));
		params.put(AppUtil.decrypt(""), String.valueOf(maxNotificationId));
		
		// The id bounds are sent as decimal strings.
		String content = AppUtil.postContent(ApParam.URL_EVENT_NOTIFICATION_HIS, params);
		
		// Parse JSON result 
		Gson gson = new GsonBuilder().setFieldNamingPolicy(
				FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		
		// Lower-case-underscore naming binds snake_case JSON keys to the bean's camelCase fields;
		// Gson ignores keys that have no matching field.
		return gson.fromJson(content, RemoteNotificationListBean.class);
	}
}
