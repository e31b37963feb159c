/*
 * Loads the active quotation texts for a language. It opens data/dcdata.db under the working
 * directory if that file exists and otherwise calls the no-argument open(). It returns the content
 * of rows whose status is '1'. The cursor and the connection are both closed in the finally block.
 */
package com.bralevex.calendardc.db;

import com.fss.sql.Database;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;

public class QuotationDao extends DBUtil {

	public ArrayList<String> loadAllQuotations(String lang) throws Exception {

		ArrayList<String> arlQuotation = new ArrayList<>();

		ResultSet cursor = null;
		try {
			String pathUserDir = System.getProperty("user.dir");
			String dbPath = pathUserDir + "/data/dcdata.db";
			File f = new File(dbPath);
			if(f.exists()) {
				open(dbPath);
			} else {
				open();
			}
			
			cursor = query("quotations", new String[]{"content"}, "lang=:lang and status = '1'", new String[]{lang}, null, null, null);
			while (cursor.next()) {
				arlQuotation.add(cursor.getString(1));
			}
		} finally {
			Database.closeObject(cursor);
			close();
		}

		return arlQuotation;
	}
}
