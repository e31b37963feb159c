/*
 * Reads and writes rows of the notification table. getList maps the rows with DatabaseDao and then
 * decrypts each content with DESedeEncrypter. getLastNotification decrypts with AppUtil.decrypt.
 * getVectorList returns the content as stored. insert lets the database assign the id and copies
 * it back into the bean.
 */
package com.bralevex.calendardc.db;

import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.NotificationBean;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ContentValues;
import com.bralevex.calendardc.util.DESedeEncrypter;
import com.bralevex.calendardc.util.DatabaseDao;
import com.bralevex.calendardc.util.StringUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class NotificationDao extends DBUtil {

	private static final String TABLE = "notification";

	/**
	 * A content that fails to decrypt keeps its stored value rather than failing the whole list.
	 */
	public ArrayList<NotificationBean> getList() throws Exception {
		ResultSet cursor = query("notification", new String[]{"id", "date_event_id", "time", "content", "category_uuid", "location", "time_zone"}, null, null, null, null, " id desc");
		DatabaseDao daoUtil = new DatabaseDao<>();
		ArrayList<NotificationBean> arlList = daoUtil.convertToArray(cursor, NotificationBean.class);

		DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
		int i = 0;
		int count = arlList.size();
		NotificationBean bean;
		while(i < count) {
			bean = arlList.get(i);
			try {
				bean.setContent(encrypt.decrypt(bean.getContent()));
			} catch (Exception ex) {
				
			}
			i = i + 1;
		}
		return arlList;
	}

	public Vector getVectorList() throws Exception {
		ResultSet cursor = query("notification", new String[]{"id", "date_event_id", "time", "content", "category_uuid", "location", "time_zone"}, null, null, null, null, "id desc");
		return DatabaseDao.convertToVector(cursor, NotificationBean.class);
	}

	/**
	 * Removing "id" lets the database choose it. GetLastRowId() then supplies it, so nothing may
	 * insert on this connection in between.
	 */
	public void insert(NotificationBean bean) throws Exception {
		ContentValues values = AppUtil.beanToContentValues(bean);
		values.remove("id");
		insert("notification", values);
		bean.setId(GetLastRowId());
	}

	/**
	 * Finds the newest notification, by highest id, for this event with time_value at or after the
	 * date, formatted as yyyyMMddHHmmss. Returns null when there is none. A content that fails to
	 * decrypt stays as stored.
	 */
	public NotificationBean getLastNotification(DateEvent evt, Date date) throws Exception {
		ResultSet cursor = query("notification", new String[]{"id", "date_event_id", "time", "content", "category_uuid", "location", "time_zone"}, 
				"date_event_id = :date_event_id and time_value >= :date",
				new String[]{String.valueOf(evt.ID), StringUtil.format(date, "yyyyMMddHHmmss")}, 
				null, null, "id desc LIMIT 1");
		Vector<NotificationBean> list = DatabaseDao.convertToVector(cursor, NotificationBean.class);

		if (list != null && list.size() > 0) {
			NotificationBean notification = list.get(0);
			try {
				notification.setContent(AppUtil.decrypt(notification.getContent()));
			} catch (Exception ex) {
				
			}
			return notification;
		}

		return null;
	}
}
