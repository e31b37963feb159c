/*
 * Tests the event, note, setting and sync-record code against the fresh database that
 * TemporaryHome provides. Tests write through the DAOs or EventManager and read back either
 * through the managers or with plain SQL in storedContent, which shows what is on disk. Several
 * tests call EventManager.loadAllDateEvent first because opening the event store upgrades the
 * tables that the note and action DAOs then use. All tests in the class share one database, so
 * counts are taken relative to the rows already there. The sync tests replace AppMain.account with
 * an account that has an email and put the old one back in finally.
 */
package com.bralevex.calendardc.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.AccountBean;
import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.db.ActionDateEventDao;
import com.bralevex.calendardc.db.DBUtil;
import com.bralevex.calendardc.db.EventDao;
import com.bralevex.calendardc.db.NoteDao;
import com.bralevex.calendardc.util.ContentValues;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.json.JSONException;
import org.junit.jupiter.api.Test;

/**
 * Events, notes and settings on a fresh database (see TemporaryHome).
 */
class LocalDataTest extends TemporaryHome {

	/**
	 * Reads the content column of one row with plain JDBC, without going through the DAOs, so a
	 * test can compare what is on disk with the plain text; table and id are joined into the SQL
	 * text.
	 */
	static String storedContent(String table, int id) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + DBUtil.getDBPath());
				ResultSet rs = con.createStatement().executeQuery("select content from " + table + " where id = " + id)) {
			rs.next();
			return rs.getString(1);
		}
	}

	/**
	 * type 0 is for solar dates and 1 for lunar; from and to use the dd/MM/yyyy form, and the
	 * months, days and dates lists are wrapped in commas.
	 */
	static DateEvent event(String content, int type, String from, String to, String months, String days, String dates) {
		DateEvent e = new DateEvent(new VietDate(from, type), new VietDate(to, type));
		e.strType = String.valueOf(type);
		e.strContent = content;
		e.strMonths = months;
		e.strDays = days;
		e.strDates = dates;
		return e;
	}

	@Test
	void repeatingEventsFallOnTheirDaysAndContentIsStoredEncrypted() throws Exception {
		// allDates is built as ,1,2,…,31, the same comma-wrapped form as the other lists.
		String allMonths = ",1,2,3,4,5,6,7,8,9,10,11,12,", allDays = ",1,2,3,4,5,6,7,", allDates = "";
		for (int i = 1; i <= 31; i++) allDates += "," + i;
		allDates += ",";
		DateEvent daily = EventManager.insertEvent(event("daily", 0, "10/01/2024", "12/01/2024", allMonths, allDays, allDates));
		// In this numbering day 2 is Monday, and 1, 8, 15, 22 and 29 January 2024 are the Mondays.
		EventManager.insertEvent(event("weekly", 0, "01/01/2024", "31/01/2024", allMonths, ",2,", allDates));
		// Only months that have a 31st match, so February, April, June, September and November are
		// skipped.
		EventManager.insertEvent(event("monthly", 0, "01/01/2024", "31/12/2024", allMonths, allDays, ",31,"));
		// Between 2020 and 2030, 29 February exists only in 2020, 2024 and 2028; the scan covers
		// 2024 and 2025, so it finds one match.
		EventManager.insertEvent(event("yearly", 0, "01/01/2020", "31/12/2030", ",2,", allDays, ",29,"));
		// The lunar 1st from lunar 1/1 to 1/4 2024 falls on 10 February, 10 March, 9 April and 8
		// May 2024.
		EventManager.insertEvent(event("lunar monthly", 1, "01/01/2024", "01/04/2024", allMonths, allDays, ",1,"));
		// Lunar new year falls on 10 February 2024 and 29 January 2025 in the scanned years.
		EventManager.insertEvent(event("lunar yearly", 1, "01/01/2020", "01/01/2030", ",1,", allDays, ",1,"));

		EventManager.loadAllDateEvent();
		Map<String, List<String>> found = new TreeMap<>();
		// Scans every day of 2024 and 2025 and groups the matching dates by content; the TreeMap
		// sorts only the keys, while each date list keeps scan order.
		for (LocalDate d = LocalDate.of(2024, 1, 1); d.getYear() < 2026; d = d.plusDays(1)) {
			Date day = Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
			for (DateEvent e : EventManager.getDateEvent(day)) {
				found.computeIfAbsent(e.strContent, k -> new ArrayList<>()).add(d.toString());
			}
		}

		assertEquals(List.of("2024-01-10", "2024-01-11", "2024-01-12"), found.get("daily"));
		assertEquals(List.of("2024-01-01", "2024-01-08", "2024-01-15", "2024-01-22", "2024-01-29"), found.get("weekly"));
		assertEquals(List.of("2024-01-31", "2024-03-31", "2024-05-31", "2024-07-31", "2024-08-31", "2024-10-31",
				"2024-12-31"), found.get("monthly"));
		assertEquals(List.of("2024-02-29"), found.get("yearly"));
		assertEquals(List.of("2024-02-10", "2024-03-10", "2024-04-09", "2024-05-08"), found.get("lunar monthly"));
		assertEquals(List.of("2024-02-10", "2025-01-29"), found.get("lunar yearly"));
		assertEquals(6, found.size());
		// The stored column differs from the plain text, while EventManager returned plain text as
		// the keys of found show, so content is encoded on disk.
		assertNotEquals("daily", storedContent("event", daily.ID));
	}

	@Test
	void eventDeletedByTheUserStaysMarkedUntilTheServerHasDeletedIt() throws Exception {
		EventDao dao = new EventDao();
		dao.open();
		dao.deleteAll(); // the sync stops at its first failing server call: let it meet this event first
		dao.close();
		DateEvent deleted = event("synced, then deleted", 0, "01/01/2024", "31/12/2024", ",1,", ",1,2,3,4,5,6,7,", ",1,");
		// A server event id marks the event as synced before; a status of 0 with that id is the
		// state the test expects to remain.
		deleted.intEventId = 566189;
		deleted.intStatus = 0;
		EventManager.insertEvent(deleted);
		AccountBean account = AppMain.account;
		// The sync runs under AppMain.account, so the account is replaced by a new one with an
		// email and put back in finally, whatever the sync does.
		AppMain.account = new AccountBean();
		AppMain.account.setEmail("user@example.com");
		try {
			EventManager.syncAllEvent(); // the sync address is hidden: the server delete fails
		} finally {
			AppMain.account = account;
		}
		// After the failed server call, the event must still be in the active list with its server
		// id and status 0.
		assertTrue(EventManager.getActiveEventList().stream().anyMatch(e -> e.intEventId == 566189 && e.intStatus == 0));
	}

	@Test
	void noteSyncAskedForWhileOneRunsLeavesTheRunningOneMarked() throws Exception {
		// isSynchronizing is a private static field reached by reflection; setting it to true
		// makes a sync look as if it is already running.
		Field running = NoteManager.class.getDeclaredField("isSynchronizing");
		running.setAccessible(true);
		running.set(null, true);
		AccountBean account = AppMain.account;
		AppMain.account = new AccountBean();
		AppMain.account.setEmail("user@example.com");
		try {
			// A request made while a sync runs returns 0 and must not clear the running sync's
			// flag; finally resets the flag for the other tests.
			assertEquals(0, NoteManager.synAllNotes());
			assertTrue((Boolean) running.get(null));
		} finally {
			AppMain.account = account;
			running.set(null, false);
		}
	}

	@Test
	void failedEventActionSyncLeavesNoDatabaseConnectionOpen() throws Exception {
		Path db = Path.of(DBUtil.getDBPath());
		// Open handles are counted from /proc/self/fd, so the test is skipped where that folder is
		// missing.
		assumeTrue(Files.isDirectory(Path.of("/proc/self/fd")));
		EventManager.loadAllDateEvent(); // adds the action table, as at start-up
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		dao.insert(ActionDateEvent.createNewInstance(-1, 566190, "20250128")); // marked done, not yet on the server
		dao.close();
		// Counted before the sync, so any change in the count comes from connections the sync
		// leaves open.
		long open = openHandles(db);
		// the action address is hidden: the reply is empty, which is no JSON
		assertThrows(JSONException.class, () -> ActionEventService.syncEventAction("", "user@example.com", "", "mac"));
		// The sync ended by throwing, yet the count must not change, so its connection is closed
		// on the error path too.
		assertEquals(open, openHandles(db));
	}

	/**
	 * Counts this process's file descriptors that point at the file; entries that vanish or can't
	 * be resolved during the listing count as no match.
	 */
	static long openHandles(Path file) throws IOException {
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.isSameFile(fd, file);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	void noteContentIsStoredEncryptedAndReadBackPlain() throws Exception {
		EventManager.loadAllDateEvent(); // opens the event store first, which upgrades the tables as at start-up
		Note note = new Note();
		note.setContent("buy rice\nand tea");
		NoteDao dao = new NoteDao();
		dao.open();
		dao.insert(note);
		dao.close();

		NoteManager.loadAllNotes();
		// The reloaded copy is found by the id that insert gave the note.
		Note read = NoteManager.getAppNoteList().stream().filter(n -> n.getId() == note.getId()).findFirst().get();
		assertEquals("buy rice\nand tea", read.getContent());
		assertEquals(note.getUuid(), read.getUuid());
		// The disk holds something other than the plain text, yet the manager returned the text
		// with its line break and the same uuid.
		assertNotEquals(note.getContent(), storedContent("note", note.getId()));
	}

	@Test
	void settingIsStoredAndReplaced() throws Exception {
		// Writing the same key twice must leave the later value, so the read returns 4.
		ParamsUtil.setValue("ScreenEvent", "NumOfEvent", 3);
		ParamsUtil.setValue("ScreenEvent", "NumOfEvent", 4);
		assertEquals(4, ParamsUtil.getIntValue("ScreenEvent", "NumOfEvent"));
		// A missing key returns the given default, here 7.
		assertEquals(7, ParamsUtil.getIntValue("ScreenEvent", "Missing", 7));
	}

	@Test
	void eventListsAndLookups() throws Exception {
		// The event ended ten weeks ago; it must still be reachable through EventManager after
		// loadRecentEvent, count as active in the DAO, and be found by its key and its Android id.
		String end = LocalDate.now().minusWeeks(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		DateEvent ended = event("ended ten weeks ago", 0, "01/01/2020", end, ",1,", ",1,", ",1,");
		ended.strKey = "ended-key";
		ended.intAndroidId = 42;
		EventManager.insertEvent(ended);

		EventManager.loadRecentEvent();
		assertNotNull(EventManager.getEvent(ended.ID));
		EventDao dao = new EventDao();
		dao.open();
		assertTrue(dao.getActiveEvent().stream().anyMatch(e -> e.ID == ended.ID));
		assertEquals(ended.ID, dao.getEvent("ended-key").ID);
		assertTrue(dao.getAndroidEventIdList().containsKey(42));
		dao.close();
	}

	@Test
	void actionRowsAreUpdatedByServerIdAndByWherePairs() throws Exception {
		EventManager.loadAllDateEvent(); // opens the event store first, which adds the action table as at start-up
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		int waiting = dao.getRequestSyncList().size(), finished = dao.getFinishedList().size(); // rows of other tests
		// The first argument is the local id, which is -1 when the server sends the row; the
		// server id 500 is what updateByServerId matches later.
		ActionDateEvent done = ActionDateEvent.createNewInstance(7, 9, "20250101");
		done.serverActionDateEventId = 500;
		dao.insert(done);

		// The new row joins the list of rows waiting to be sent.
		assertEquals(waiting + 1, dao.getRequestSyncList().size());
		ActionDateEvent fromServer = ActionDateEvent.createNewInstance(-1, 9, "20250101"); // as the server sends it: no local id
		fromServer.serverActionDateEventId = 500;
		// Matched by serverActionDateEventId, the server's copy updates the row and takes it off
		// the waiting list, even though its local id is -1.
		dao.updateByServerId(fromServer);
		assertEquals(waiting, dao.getRequestSyncList().size());

		ContentValues notDone = new ContentValues();
		notDone.put("action", ActionDateEvent.NOT_DONE);
		// The where clause is given as column-value pairs; setting action to NOT_DONE for the
		// local id takes the row off the finished list, so the count returns to where it started.
		dao.update("action_date_event", notDone, new String[][] {{"action_date_event_id", String.valueOf(done.actionDateEventId)}});
		assertEquals(finished, dao.getFinishedList().size());
		dao.close();
	}
}
