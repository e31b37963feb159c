/*
 * Stores typed key-value settings in ap_param, keyed by param_type and param. Each method opens
 * and closes its own connection. getParam returns "" on a missing row, a null value or any error.
 * The list form of updateParam groups all writes and commits once after the loop; an exception
 * skips the commit and goes straight to close.
 */
package com.bralevex.calendardc.db;

import com.fss.sql.Database;
import com.fss.util.StringUtil;
import com.bralevex.calendardc.bean.ParamBean;
import com.bralevex.calendardc.util.ContentValues;

import java.sql.ResultSet;
import java.util.ArrayList;

public class ApParamDao extends DBUtil {
	public String getParam(String type, String key) throws Exception {
		ResultSet rsData = null;

		try {
			open();

			rsData = query(
					"ap_param",
					new String[] { "value" },
					"param_type=:param and param = :key",
					new String[] { type, key }, null, null, null);

			if (!rsData.next())
				return "";

			return StringUtil.nvl(rsData.getString(1), "");

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		} finally {
			Database.closeObject(rsData);
			close();
		}
	}

	public void updateParam(String type, String key, String value)
			throws Exception {
		try {
			open();

			ContentValues values = new ContentValues();

			values.put("param_type", type);
			values.put("param", key);
			values.put("value", value);
			// Writes through replace, so saving an existing key goes through the same call as
			// adding a new one.
			replace("ap_param", values);
		} finally {
			close();
		}
	}

	public void updateParam(ArrayList<ParamBean> paramList) throws Exception {
		try {
			open();
			startBatchExecution();
			for (int i = 0; i < paramList.size(); i++) {
				ParamBean par = paramList.get(i);
				ContentValues values = new ContentValues();
				values.put("param_type", par.paramType);
				values.put("param", par.param);
				values.put("value", par.value);
				replace("ap_param", values);
			}
			commit();
		} finally {
			close();
		}
	}
}
