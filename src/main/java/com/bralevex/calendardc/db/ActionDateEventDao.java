/*
 * Reads and writes rows of the action_date_event table, mapping each row to an ActionDateEvent.
 * The query methods request the same seven columns in the same order, because cursorToBean reads
 * them by position. Dates are passed in as yyyyMMdd text. Map results are keyed by date_event_id
 * and date joined with a dash. Rows that fail to map are skipped.
 */
package com.bralevex.calendardc.db;

import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.util.ContentValues;
import com.bralevex.calendardc.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActionDateEventDao extends DBUtil {
	private static final String TABLE = "action_date_event";

	/**
	 * Returns the server ids of rows with changed = 0 and a server id other than -1, joined by
	 * commas. Being an aggregate, the query yields one row even when nothing matches, and
	 * getString then returns null.
	 */
	public String getAllSyncedId() throws Exception {
		PreparedStatement stmt = null;
		stmt = getConnection().prepareStatement(
				"SELECT GROUP_CONCAT(server_action_date_event_id) ids"
						+ " FROM action_date_event  WHERE changed=0"
						+ " AND server_action_date_event_id <> - 1");
		ResultSet cursor = stmt.executeQuery();
		if (cursor.next()) {
			return cursor.getString("ids");
		}
		cursor.close();
		return "-1";
	}

	/**
	 * Fills user_event_id on rows still at -1, the column default, from the event row whose id
	 * equals date_event_id. If no such event exists, the subquery yields NULL.
	 */
	public void updateMissingUserEventId() throws Exception {
		PreparedStatement stmt = null;
		stmt = getConnection()
				.prepareStatement(
						"UPDATE action_date_event AS a "
								+ "SET user_event_id = (SELECT e.user_event_id FROM event AS "
								+ " e WHERE e.id = a.date_event_id) WHERE user_event_id = -1");
		stmt.executeUpdate();
	}

	/**
	 * Collects every row flagged changed = 1.
	 */
	public ArrayList<ActionDateEvent> getRequestSyncList() throws Exception {
		ArrayList<ActionDateEvent> arlList = new ArrayList<ActionDateEvent>();
		ResultSet cursor = query(
				TABLE,
				new String[] { "action_date_event_id", "date_event_id", "date",
						"server_action_date_event_id", "action", "changed",
						"user_event_id" }, " changed = 1 ", null, null, null,
				null);
		while (cursor.next()) {
			try {
				ActionDateEvent action = cursorToBean(cursor);
				arlList.add(action);
			} catch (Exception e) {
			}
		}
		cursor.close();
		return arlList;
	}

	/**
	 * Returns rows for one day with action = 1. Event 12 gets the key "12-" plus the yyyyMMdd
	 * date, and a later row with the same key replaces the earlier one.
	 */
	public HashMap<String, ActionDateEvent> getListByDate(Date dt)
			throws Exception {
		HashMap<String, ActionDateEvent> arlList = new HashMap<String, ActionDateEvent>();
		ResultSet reader = query(
				TABLE,
				new String[] { "action_date_event_id", "date_event_id", "date",
						"server_action_date_event_id", "action", "changed",
						"user_event_id" }, "date = :date and action = 1",
				new String[] { StringUtil.format(dt, "yyyyMMdd") }, null, null,
				null);

		while (reader.next()) {
			try {
				arlList.put(reader.getInt(2) + "-" + reader.getString(3),
						cursorToBean(reader));
			} catch (Exception e1) {
			}
		}
		reader.close();
		return arlList;
	}

	/**
	 * Builds the same keyed map as getListByDate but over all dates.
	 */
	public HashMap<String, ActionDateEvent> getFinishedList() throws Exception {
		HashMap<String, ActionDateEvent> arlList = new HashMap<String, ActionDateEvent>();
		ResultSet reader = query(
				TABLE,
				new String[] { "action_date_event_id", "date_event_id", "date",
						"server_action_date_event_id", "action", "changed",
						"user_event_id" }, "action = 1", null, null, null, null);

		while (reader.next()) {
			try {
				arlList.put(reader.getInt(2) + "-" + reader.getString(3),
						cursorToBean(reader));
			} catch (Exception e1) {
			}
		}
		reader.close();
		return arlList;
	}

	/**
	 * Returns the first row with action = 1 for this local event and day. It returns null when
	 * there is no row or when mapping fails.
	 */
	public ActionDateEvent getActionEvent(int id, Date dt) throws Exception {
		ActionDateEvent result = null;
		ResultSet reader = query(TABLE, new String[] { "action_date_event_id",
				"date_event_id", "date", "server_action_date_event_id",
				"action", "changed", "user_event_id" },
				"action = 1 and date_event_id = :date_event_id and date = :date",
				new String[] { String.valueOf(id),
						StringUtil.format(dt, "yyyyMMdd") }, null, null, null);

		if (reader.next()) {
			try {
				result = cursorToBean(reader);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		reader.close();
		return result;
	}

	/**
	 * Column positions 1 to 7 follow the column arrays used in the queries above, so reordering
	 * either side shifts every field.
	 */
	private ActionDateEvent cursorToBean(ResultSet reader) throws Exception {
		ActionDateEvent item = new ActionDateEvent();
		item.actionDateEventId = reader.getInt(1);
		item.dateEventId = reader.getInt(2);
		item.date = reader.getString(3);
		item.serverActionDateEventId = reader.getInt(4);
		item.action = reader.getInt(5);
		item.changed = reader.getInt(6);
		item.userEventId = reader.getInt(7);
		return item;
	}

	/**
	 * Matches on the local id and rewrites only the server id, action, changed and user_event_id;
	 * date and date_event_id are kept.
	 */
	public void update(ActionDateEvent act) throws Exception {
		ContentValues values = new ContentValues();
		values.put("server_action_date_event_id", act.serverActionDateEventId);
		values.put("action", act.action);
		values.put("changed", act.changed);
		values.put("user_event_id", act.userEventId);
		update(TABLE, values, "action_date_event_id = " + act.actionDateEventId);
	}

	/**
	 * Matches on the server id plus the date. It always writes changed = 0, whatever act.changed
	 * holds.
	 */
	public void updateByServerId(ActionDateEvent act) throws Exception {
		PreparedStatement stmt = getConnection().prepareStatement(
				"UPDATE " + TABLE
						+ " SET action = ?, changed = 0, user_event_id = ?"
						+ " WHERE server_action_date_event_id = ? and date = ?");
		try {
			stmt.setInt(1, act.action);
			stmt.setInt(2, act.userEventId);
			stmt.setInt(3, act.serverActionDateEventId);
			stmt.setString(4, act.date);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	public void insert(ActionDateEvent act) throws Exception {
		ContentValues values = new ContentValues();

		// When the local event id is -1, it is resolved from the event table by userEventId before
		// inserting.
		if (act.dateEventId == -1) {
			ResultSet reader = query("event", new String[] { "id" },
					"user_event_id = :user_event_id ",
					new String[] { String.valueOf(act.userEventId) }, null,
					null, null);

			if (reader.next()) {
				act.dateEventId = reader.getInt(1);
			} else {
				// no matching event
				act.userEventId = 99999999;
			}

			reader.close();
		}

		values.put("date", act.date);
		values.put("date_event_id", act.dateEventId);
		values.put("action", act.action);
		values.put("server_action_date_event_id", act.serverActionDateEventId);
		values.put("changed", act.changed);
		values.put("user_event_id", act.userEventId);
		insert(TABLE, values);

		// Copies the new autoincrement key back into act so later update or delete calls can
		// target it.
		act.actionDateEventId = GetLastRowId();
	}

	public void delete(ActionDateEvent evt) throws Exception {
		delete(TABLE, "action_date_event_id = " + evt.actionDateEventId);
	}
}
