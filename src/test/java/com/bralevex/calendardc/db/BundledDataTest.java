/*
 * Reads the databases and template files the build places beside the compiled classes, through the
 * program's DAOs and HisDateEvent, with user.dir set to that folder for the class and a temporary
 * user.home. The tests cover holiday and festival lookups, year placeholders in stored
 * descriptions, the widget template files, and a copy of the program in a folder with a space in
 * its name, loaded through a class loader of its own.
 */
package com.bralevex.calendardc.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.EventHis;
import com.bralevex.calendardc.bean.Model;
import com.bralevex.calendardc.business.HisDateEvent;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The databases the build lays out beside the classes (APP_DIR = target), read through the program's DAOs,
 * with the working directory the start command uses (APP_DIR) and a temporary user.home.
 */
class BundledDataTest extends TemporaryHome {
	/**
	 * The parent of the folder or jar that holds ModelDao's classes.
	 */
	static final String APP_DIR = new File(ModelDao.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();

	static String userDir;

	@BeforeAll
	static void runBesideTheCode() {
		// System.setProperty returns the previous value, which is kept for restoreDir.
		userDir = System.setProperty("user.dir", APP_DIR);
	}

	@AfterAll
	static void restoreDir() {
		System.setProperty("user.dir", userDir);
	}

	/**
	 * Local midnight of the given day as a Date; m is counted from 1.
	 */
	static Date date(int y, int m, int d) {
		return Date.from(LocalDate.of(y, m, d).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Test
	void holidaysFestivalsAndQuotations() throws Exception {
		assertTrue(new HisDateEvent(date(2025, 9, 2), "VN").getEvent().EventDesc.contains("Quốc khánh"));
		// 10/3 lunar = 7 April 2025
		assertTrue(new HisDateEvent(date(2025, 4, 7), "VN").getEvent().EventDesc.contains("Giỗ Tổ Hùng Vương"));

		// Keeping only the festival entries of 2025 leaves 8, including Tết Nguyên Đán on 29
		// January.
		List<EventHis> festivals = HisDateEvent.getEventHisList(2025, "vi").stream().filter(e -> e.festival).collect(Collectors.toList());
		assertEquals(8, festivals.size());
		assertTrue(festivals.stream().anyMatch(e -> e.getEvent().equals("Tết Nguyên Đán") && e.getDate().equals(date(2025, 1, 29))));
		List<EventHis> festivalList = new HisDateEvent(date(2025, 1, 29), "VN").getFestivalList(2025, "vi");
		assertEquals(8, festivalList.size());
		assertTrue(festivalList.stream().anyMatch(e -> e.getEvent().equals("Tết Nguyên Đán") && e.getDateString().equals("1/1/2025")));
		// 2 September 2025 is 11/7 lunar
		assertTrue(new EventHisDao().checkFestivalDate(date(2025, 9, 2), new int[] {11, 7, 2025}, "vi"));
		// The next day, 12/7 lunar, must not count as a festival.
		assertFalse(new EventHisDao().checkFestivalDate(date(2025, 9, 3), new int[] {12, 7, 2025}, "vi"));

		String idiom = AppUtil.getIdiom();
		// The quotation must end with a full stop; on failure the message shows the text.
		assertTrue(idiom.endsWith("."), idiom);
	}

	@Test
	void yearPlaceholdersTakeTheYearOfTheDayAsked() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + APP_DIR + "/data/dcdata.db")) {
			// Adds a row with both placeholders to the bundled dcdata.db and deletes it in
			// finally, because that file stays in place after the test.
			con.createStatement().executeUpdate("insert into dc_event_his(id, date, event, type, country)"
					+ " values (999, '2/9', 'Quốc khánh năm $YEAR$ ($LUNAR_YEAR_NAME$)', 1, 'vi')");
			try {
				String desc = new HisDateEvent(date(2020, 9, 2), "VN").getEvent().EventDesc;
				// For 2 September 2020 the placeholders become 2020 and that year's lunar name,
				// CANH TÝ.
				assertTrue(desc.contains("Quốc khánh năm 2020 (CANH TÝ)"), desc);
			} finally {
				con.createStatement().executeUpdate("delete from dc_event_his where id = 999");
			}
		}
	}

	@Test
	void templatesHoldTheirModelAndNamedItems() throws Exception {
		// Each row starts with a template file name, followed by the item names its first model
		// must contain.
		String[][] templates = {
				{"month_widget", "date1", "date42", "lunar42", "week6", "month_string", "quotation_string", "previousMonth", "nextMonth", "mark_event", "star"},
				{"block_widget"},
				{"weather_widget", "temp_value", "unit", "humidity", "location", "weather_desc", "last_time", "icon", "refresh_button"},
				{"screen_event", "today", "tomorrow", "event_item", "widget_title", "date_title_6", "event_list", "new_event", "done_icon", "not_done_icon", "show_button", "hide_button", "event_icon"},
				{"screen_note", "widget_title", "note_item", "note_list", "new_note", "up_button", "down_button", "delete_button", "show_button", "hide_button"}};
		for (String[] t : templates) {
			String path = APP_DIR + t[0];
			// Only the first model of each template is checked, and its unit must be pixel.
			Model model = new ModelDao(path).getModels().get(0);
			assertEquals("pixel", model.getUnit());
			ItemParamDao dao = new ItemParamDao();
			dao.open(path);
			Set<String> names = dao.getItems(model.getModelId()).stream().map(DrawItem::getName).collect(Collectors.toSet());
			assertTrue(names.containsAll(List.of(t).subList(1, t.length)), t[0] + ": " + names);
		}
	}

	@Test
	void programInAFolderWithASpace(@TempDir Path dir) throws Exception {
		Path app = dir.resolve("Calendar DC");
		Files.createDirectories(app.resolve("data"));
		Files.createSymbolicLink(app.resolve("classes"), Path.of(APP_DIR, "classes"));
		Files.createSymbolicLink(app.resolve("images"), Path.of(APP_DIR, "images"));
		Files.createSymbolicLink(app.resolve("data/dcdata.db"), Path.of(APP_DIR, "data/dcdata.db"));
		Files.writeString(app.resolve("data/config.cfg"), "# no data line\n");
		// A new loader over those classes and the SQLite driver, with the platform loader as
		// parent, so the program's classes are loaded again from the folder with the space.
		URL[] urls = {app.resolve("classes").toUri().toURL(), org.sqlite.JDBC.class.getProtectionDomain().getCodeSource().getLocation()};
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
			Class.forName("org.sqlite.JDBC", true, loader);
			// DBUtil must place the event database in the data folder of the folder with the
			// space.
			assertEquals(app + "/data/dcevent.db", loader.loadClass(DBUtil.class.getName()).getMethod("getDBPath").invoke(null));
			Object dao = loader.loadClass(EventHisDao.class.getName()).getConstructor().newInstance();
			assertNotNull(dao.getClass().getMethod("getConnection").invoke(dao));
			dao.getClass().getMethod("close").invoke(dao);
			JFrame frame = new JFrame();
			// setScreenIcon must find its image through the path with the space and give the frame
			// exactly one icon.
			loader.loadClass(UIUtil.class.getName()).getMethod("setScreenIcon", Window.class).invoke(null, frame);
			assertEquals(1, frame.getIconImages().size());
			frame.dispose();
		}
	}
}
