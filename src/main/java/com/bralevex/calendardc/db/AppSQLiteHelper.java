/*
 * Brings the SQLite schema up to date each time the class is built. It creates category_list,
 * seeding it once through CategorySource.initList, adds any missing event and note columns, and
 * creates action_date_event and notification if they are absent. Tables are found through
 * sqlite_master. A column is judged missing when a SELECT on it throws, which leads to ALTER TABLE
 * ADD. All steps share one try block, so an exception that escapes them stops the rest and is only
 * printed before the connection is closed.
 */
package com.bralevex.calendardc.db;

import com.fss.sql.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AppSQLiteHelper extends DBUtil {
	public static final String TABLE_EVENT = "event";
	public static final String TABLE_NOTE = "note";
	public static final String TABLE_LANGUAGE = "dc_language";
	public static final String TABLE_ACTION_DATE_EVENT = "action_date_event";
	public static final String TABLE_CONTACT = "dc_contact";
	public static final String TABLE_IMAGE = "dc_image";
	public static final String TABLE_IMAGE_LIST = "dc_image_list";
	public static final String TABLE_CATEGORY = "category_list";
	public static final String TABLE_EVENT_HIS = "dc_event_his";
	public static final String TABLE_WEATHER = "weather_icon";
	public static final String TABLE_NOTIFICATION = "notification";
	public static final String DATABASE_NAME = "dcevent.db";

	private static final int DATABASE_VERSION = 30;

	private static final String DATABASE_CREATE = "create table if not exists event(id integer primary key autoincrement, "
			+ "user_event_id integer, "
			+ " type integer, "
			+ " time text, "
			+ " from_date text, "
			+ " to_date text, "
			+ " months text, "
			+ " days text, "
			+ " dates text, "
			+ " repeating_times text, "
			+ " delay_time text, "
			+ " content text, "
			+ " icon_type integer, "
			+ " sending_type text, status integer, "
			+ " key_event text, "
			+ " email_list text, "
			+ " change_id integer, repeat_id integer, "
			+ " sending_sms text, mobile_list text, other_app_id integer, editable integer, "
			+ " time_zone text, " + " duration integer, alert_type integer, alert_time integer, alert_time_type integer, " + " category_uuid text)";

	private static final String CREATE_TABLE_LANGUAGE = "create table "
			+ "if not exists dc_language(lang text)";

	public static final String CREATE_IMG_TABLE = "CREATE TABLE  if not exists dc_image"
			+ "(image_name text, image_data BLOB);";

	public static final String CREATE_IMAGE_TABLE = "CREATE TABLE  if not exists dc_image"
			+ "(image_name text, image_data BLOB);";

	public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE  if not exists category_list"
			+ "("
			+ "  category_uuid text, "
			+ " category_code text, "
			+ " category_name text, "
			+ " image_code text, "
			+ " image_url text, "
			+ " readable integer default 0, "
			+ " type integer, status int default 1)";

	/**
	 * This statement has no IF NOT EXISTS, so the constructor runs it only after checkTable
	 * reports the table missing. The -1 default of user_event_id is the value that
	 * ActionDateEventDao.updateMissingUserEventId looks for.
	 */
	public static final String CREATE_TABLE_EVENT_ACTION = "CREATE TABLE "
			+ TABLE_ACTION_DATE_EVENT
			+ "(action_date_event_id INTEGER PRIMARY KEY AUTOINCREMENT, date_event_id integer NOT NULL, \n"
			+ "                         date TEXT, "
			+ "                         server_action_date_event_id integer, action integer(1) default (1), "
			+ "                         changed integer(1) default (0), user_event_id integer default (-1) )";

	public static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE "
			+ TABLE_NOTIFICATION
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, user_event_id integer NOT NULL, "
			+ "                         date_event_id integer NOT NULL, "
			+ "                         time text, "
			+ "                         content text, "
			+ "                         category_uuid text, "
			+ "                         location text, "
			+ "                         time_zone text, "
			+ "                         time_value integer "
			+ "                          )";

	public AppSQLiteHelper() {
		PreparedStatement stmt = null;
		Connection con = null;

		try {
			open();
			con = getConnection();
			// Seeding runs only in the same step that creates the table, so existing category rows
			// are never reloaded.
			if (!checkTable(con, TABLE_CATEGORY)) {
				stmt = con.prepareStatement(CREATE_TABLE_CATEGORY);
				stmt.execute();
				Database.closeObject(stmt);
				CategorySource.initList();
			}

			// Each call stands alone, so supporting a new column means appending a call here.
			// SQLite gives existing rows the column's DEFAULT when it is added.
			checkColumn(con, TABLE_EVENT, "location", "TEXT ");
			checkColumn(con, TABLE_EVENT, "duration", "INTEGER DEFAULT (0)");
			checkColumn(con, TABLE_EVENT, "color", "INTEGER DEFAULT (0)");
			checkColumn(con, TABLE_EVENT, "alert_type", "INTEGER DEFAULT (-1)");
			checkColumn(con, TABLE_EVENT, "alert_time", "INTEGER DEFAULT (10)");
			checkColumn(con, TABLE_EVENT, "alert_time_type",
					"INTEGER DEFAULT (0)");
			checkColumn(con, TABLE_EVENT, "date_minus", "INTEGER DEFAULT (0)");
			checkColumn(con, TABLE_EVENT, "org_event_id", "TEXT ");
			checkColumn(con, TABLE_EVENT, "parent_id", "INTEGER ");
			checkColumn(con, TABLE_EVENT, "owner", "TEXT ");
			checkColumn(con, TABLE_EVENT, "org_app_name", "TEXT ");
			checkColumn(con, TABLE_EVENT, "non_leap", "INTEGER DEFAULT (1)");
			checkColumn(con, TABLE_EVENT, "on_leap", "INTEGER DEFAULT (0)");
			checkColumn(con, TABLE_EVENT, "recurring_times",
					"INTEGER DEFAULT (0)");
			checkColumn(con, TABLE_EVENT, "category_uuid", "TEXT ");
			checkColumn(con, TABLE_EVENT, "data", "TEXT ");
			checkColumn(con, TABLE_NOTE, "uuid", "TEXT ");

			if (!checkTable(getConnection(), TABLE_ACTION_DATE_EVENT)) {
				stmt = con.prepareStatement(CREATE_TABLE_EVENT_ACTION);
				stmt.execute();
				Database.closeObject(stmt);
			}

			if (!checkTable(getConnection(), TABLE_NOTIFICATION)) {
				stmt = con.prepareStatement(CREATE_TABLE_NOTIFICATION);
				stmt.execute();
				Database.closeObject(stmt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Check whether the table exists
	 * 
	 * @param con
	 * @param table
	 * @return true if the table exists
	 */
	public boolean checkTable(Connection con, String table) {
		// Returns true only if sqlite_master lists a table with this exact name. Any SQLException
		// counts as absent.
		PreparedStatement stmt = null;
		ResultSet rsData = null;

		try {
			String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name= ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, table);
			rsData = stmt.executeQuery();
			if (rsData.next()) {
				return true;
			}

		} catch (SQLException ex) {
			return false;
		} finally {
			Database.closeObject(stmt);
		}

		return false;
	}

	/**
	 * Check column, creating it when selecting by it fails
	 * 
	 * @param con
	 * @param table
	 * @param column
	 * @param type
	 */
	private void checkColumn(Connection con, String table, String column,
			String type) {
		// The probe exists only to see whether the statement fails. A match returns early and no
		// match falls through, and both leave the column alone. Only an exception, such as an
		// unknown column, leads to createColumn.
		PreparedStatement stmt = null;
		ResultSet rsData = null;

		try {

			// Table and column names cannot be bound as parameters, so they are concatenated into
			// the SQL.
			String sql = "SELECT * FROM " + table + " WHERE " + column
					+ " = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, "-9999999");
			rsData = stmt.executeQuery();
			if (rsData.next()) {
				return;
			}

		} catch (Exception ex) {
			Database.closeObject(stmt);
			createColumn(con, table, column, type);
		} finally {
			Database.closeObject(stmt);
		}
	}

	/**
	 * Create column
	 * 
	 * @param con
	 * @param table
	 * @param column
	 * @param type
	 */
	private void createColumn(Connection con, String table, String column,
			String type) {
		PreparedStatement stmt = null;

		try {

			// The type text is appended as given; for example, "duration" with "INTEGER DEFAULT
			// (0)" gives "ALTER TABLE event add duration INTEGER DEFAULT (0)". A failure is
			// printed and not rethrown.
			String sql = "ALTER TABLE " + table + " add " + column + " " + type;
			stmt = con.prepareStatement(sql);
			stmt.executeUpdate();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Database.closeObject(stmt);
		}

	}
}
