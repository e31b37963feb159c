/*
 * Starts the program from its main entry under a temporary home, clicks Next and then Apply on the
 * start-up form, and stores what the form and the five widgets showed in static fields, so each
 * test checks a snapshot taken once in the BeforeAll method. With no location server reachable,
 * Apply raises a message box, which the setup closes and keeps. The later tests work on the
 * widgets WidgetManager holds: they call the widgets' list loaders themselves, poll with
 * Gui.waitFor until the loads land, and read private fields through the get helper.
 */
package com.bralevex.calendardc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.bean.DateCellBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.db.NoteDao;
import com.bralevex.calendardc.form.StartingForm;
import com.bralevex.calendardc.form.widget.MonthCalendarWidget;
import com.bralevex.calendardc.form.widget.ScreenEventWidget;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.util.ApParam;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start from CalendarDC.main on a first run (under Xvfb): the start-up form, then the five widgets.
 * The location server cannot be reached here, so the weather step keeps its lists empty and Apply says so.
 */
class StartUpTest extends TemporaryHome {
	/**
	 * True when, after Next, the weather panel was visible with Apply enabled and Next disabled.
	 */
	static boolean weatherStepShown;
	/**
	 * Text of the message box that Apply raised, as Gui.closeMessage returned it.
	 */
	static String applyMessage;
	static StartingForm form;
	/**
	 * Bounds taken on the event thread after both lists were loaded, so the stacking test sees the
	 * layout of the first start.
	 */
	static Rectangle events, notes, block;

	@BeforeAll
	static void startThroughTheStartingForm() throws Exception {
		// The note widget as it was before main ran; the wait below uses a change in this field as
		// the sign that main has created the widgets.
		Object before = WidgetManager.screenNoteWidget;
		CalendarDC.main(new String[0]);
		// Poll until a StartingForm is showing, then take that form from the window list.
		Gui.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof StartingForm && w.isShowing()));
		form = (StartingForm) Arrays.stream(Window.getWindows()).filter(w -> w instanceof StartingForm).findFirst().get();
		JButton next = (JButton) form.formData.getControl("btnNext"), apply = (JButton) form.formData.getControl("btnApply");
		// Next runs on the event thread and this call waits for it, so the visibility read below
		// sees the weather step's state.
		Gui.onEdt(() -> { next.doClick(); return null; });
		weatherStepShown = form.formData.getControl("pnlWeatherSetting").isVisible() && apply.isEnabled() && !next.isEnabled();
		// Apply is queued with invokeLater, not run through Gui.onEdt, because the message box it
		// opens would block the wait; closeMessage then closes that box and returns its text.
		SwingUtilities.invokeLater(apply::doClick);
		applyMessage = Gui.closeMessage();
		Gui.waitFor(() -> WidgetManager.screenNoteWidget != before);
		// An empty task queued behind the arrangement returns only once the events queued before
		// it have run.
		Gui.onEdt(() -> null); // the widgets are arranged after the last one is made
		Gui.onEdt(() -> { // as the two widgets' init threads hand on, then where the widgets stand
			// Both lists are loaded before the bounds are read, because the stacking test compares
			// widget heights that depend on these lists.
			WidgetManager.screenEventWidget.initEventList();
			WidgetManager.screenNoteWidget.initNoteList();
			events = WidgetManager.screenEventWidget.getBounds();
			notes = WidgetManager.screenNoteWidget.getBounds();
			// The lambda must return a value, so the last bounds are assigned and returned in one
			// step.
			return block = WidgetManager.blockWidget.getBounds();
		});
		MonthCalendarWidget month = WidgetManager.monthCalendarWidget;
		// The grid has 42 cells (six weeks of seven days); setup waits until the last cell has a
		// date, so every test starts with a filled grid.
		Gui.waitFor(() -> ((DateCellBean[]) get(month, "adtList"))[41].dtDate != null);
	}

	/**
	 * Wraps Gui.get, which reads the named field of target and can throw checked exceptions, so
	 * that it can be used inside lambdas; any failure is rethrown as a RuntimeException.
	 */
	static <T> T get(Object target, String name) {
		try {
			return Gui.get(target, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void nextThenApplyOpensTheFiveWidgets() {
		assertTrue(weatherStepShown);
		assertEquals("Vui lòng chọn quốc gia, tỉnh/thành phố và đơn vị nhiệt độ.", applyMessage);
		// The start-up form must be disposed (no longer displayable), and all five widgets must be
		// visible.
		assertTrue(!form.isDisplayable() && WidgetManager.monthCalendarWidget.isVisible() && WidgetManager.blockWidget.isVisible()
				&& WidgetManager.weatherWidget.isVisible() && WidgetManager.screenEventWidget.isVisible()
				&& WidgetManager.screenNoteWidget.isVisible());
	}

	@Test
	void firstStartStacksEventsNotesAndDayBlockByTheirListHeights() {
		// The top edge of each widget must equal the bottom edge of the one above it, in the order
		// events, notes, day block, and the stack must fit on the screen.
		assertEquals(events.y + events.height, notes.y);
		assertEquals(notes.y + notes.height, block.y);
		assertTrue(block.y + block.height <= Toolkit.getDefaultToolkit().getScreenSize().height);
	}

	@Test
	void monthWidgetShowsLunarDatesHolidaysAndToday() throws Exception {
		MonthCalendarWidget month = WidgetManager.monthCalendarWidget;
		// The cell index is the 1st's offset from Monday plus the day minus 1, so in February 2026
		// the 1st is at index 6 and the 17th at 6 + 16 = 22.
		Gui.onEdt(() -> { month.initCalendar(new GregorianCalendar(2026, Calendar.FEBRUARY, 1).getTime()); return null; });
		DateCellBean[] cells = get(month, "adtList");
		// February 2026 begins on a Sunday (7th cell, weeks start on Monday); Tet, lunar 1/1, is Tuesday the 17th
		assertEquals("1", cells[6].solarPart.getText());
		assertEquals("17", cells[22].solarPart.getText());
		assertEquals("1/1", cells[22].lunarPart.getText());
		// Cell 15 is Monday the 9th, an ordinary day, so it must not carry the holiday flag.
		assertTrue(cells[22].blnHoliday && !cells[15].blnHoliday);
		// Cell 21 is Monday the 16th, the day before Tet, and it shows lunar day 29.
		assertEquals("29", cells[21].lunarPart.getText());

		// December 2025 begins on a Monday; its last two rows are the first weeks of 2026
		Gui.onEdt(() -> { month.initCalendar(new GregorianCalendar(2025, Calendar.DECEMBER, 1).getTime()); return null; });
		// weekList has one label per grid row; the rows starting on 29 December 2025 and 5 January
		// 2026 carry week numbers 1 and 2.
		List<String> weeks = new ArrayList<>();
		for (GlowLabel week : (GlowLabel[]) get(month, "weekList")) weeks.add(week.getText());
		assertEquals(List.of("49", "50", "51", "52", "1", "2"), weeks);

		Gui.onEdt(() -> { month.initCalendar(new Date()); return null; });
		// miCurDatePosition is today's cell index after the grid is laid out again for the current
		// month.
		int today = get(month, "miCurDatePosition");
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), cells[today].solarPart.getText());
	}

	/**
	 * Builds a solar (type 0) event lasting one day whose month, weekday and date lists cover
	 * every value, so it falls only on that day; each list is wrapped in commas.
	 */
	static DateEvent event(String content, Date day) {
		String d = new SimpleDateFormat("dd/MM/yyyy").format(day);
		DateEvent e = new DateEvent(new VietDate(d, 0), new VietDate(d, 0));
		e.strType = "0";
		e.strContent = content;
		e.strMonths = ",1,2,3,4,5,6,7,8,9,10,11,12,";
		e.strDays = ",1,2,3,4,5,6,7,";
		e.strDates = ",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,";
		return e;
	}

	@Test
	void eventWidgetListsTheEventsOfTheComingDays() throws Exception {
		Date today = new Date(), tomorrow = new Date(today.getTime() + 24 * 3600 * 1000L);
		EventManager.insertEvent(event("Họp tổ", today));
		EventManager.insertEvent(event("Đi chợ", tomorrow));
		// Reloads EventManager's events from the database so that the widget can see the two new
		// rows.
		EventManager.loadAllDateEvent();

		List<List<String>> shown = new ArrayList<>();
		// The widget's list can be filled late, so this reloads and reads it repeatedly until it
		// has eventDisplayNum days and the first day is not empty.
		Gui.waitFor(() -> {
			WidgetManager.screenEventWidget.initEventList();
			shown.clear();
			// eventList holds one entry per day, and each entry's own eventList array holds items
			// that wrap a DateEvent.
			for (Object day : (List<?>) get(WidgetManager.screenEventWidget, "eventList")) {
				List<String> texts = new ArrayList<>();
				for (Object item : (Object[]) get(day, "eventList")) texts.add(((DateEvent) get(item, "event")).strContent);
				shown.add(texts);
			}
			return shown.size() == ApParam.eventDisplayNum && !shown.get(0).isEmpty();
		});
		// This expects exactly two days, so it passes only when ApParam.eventDisplayNum is 2.
		assertEquals(List.of(List.of("Họp tổ"), List.of("Đi chợ")), shown);
	}

	@Test
	void eventWidgetRefreshesItsListOnTheEventThread() throws Exception {
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		// The anonymous subclass records, on every initEventList call, whether the call ran on the
		// event thread; the widget itself is also built on that thread.
		Gui.onEdt(() -> new ScreenEventWidget() {
			@Override
			public void initEventList() {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
				super.initEventList();
			}
		});
		Gui.waitFor(() -> onEventThread.size() == 2); // the constructor's own load, then the refresh thread's
		// Both calls, including the one the refresh thread starts, must reach initEventList on the
		// event thread.
		assertEquals(List.of(true, true), onEventThread);
	}

	@Test
	void noteWidgetListsTheStoredNotes() throws Exception {
		EventManager.loadAllDateEvent(); // opens the event store, which upgrades the tables as at start-up
		Note note = new Note();
		note.setContent("Mua hoa");
		// The note is inserted through the DAO, and NoteManager then reloads its cache so that the
		// widget can list it.
		NoteDao dao = new NoteDao();
		dao.open();
		dao.insert(note);
		dao.close();
		NoteManager.loadAllNotes();

		List<String> shown = new ArrayList<>();
		// Polls in the same way as the event test until noteList is not empty; each item in it
		// wraps a Note.
		Gui.waitFor(() -> {
			WidgetManager.screenNoteWidget.initNoteList();
			shown.clear();
			for (Object item : (List<?>) get(WidgetManager.screenNoteWidget, "noteList")) shown.add(((Note) get(item, "note")).getContent());
			return !shown.isEmpty();
		});
		assertEquals(List.of("Mua hoa"), shown);
	}

	@Test
	void widgetsAreDraggedAutoArrangedAndTakeTheChosenOpacity() throws Exception {
		MonthCalendarWidget month = WidgetManager.monthCalendarWidget;
		Point start = month.getLocation();
		Gui.onEdt(() -> {
			// A press at 100,100 followed by a drag to 130,140 with button 1 held moves the widget
			// by the pointer's offset, 30 to the right and 40 down.
			month.dispatchEvent(new MouseEvent(month, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
			month.dispatchEvent(new MouseEvent(month, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 130, 140, 1, false));
			return null;
		});
		assertEquals(new Point(start.x + 30, start.y + 40), month.getLocation());

		// Item 3 of the main menu arranges the widgets: the month widget moves to 10 pixels from
		// the right edge and 15 from the top, and the event widget follows 15 pixels below it.
		Gui.onEdt(() -> { ((JMenuItem) month.mainMenu.getComponent(3)).doClick(); return null; });
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		assertEquals(new Point(screenWidth - month.getWidth() - 10, 15), month.getLocation());
		assertEquals(month.getLocation().y + month.getHeight() + 15, WidgetManager.screenEventWidget.getLocation().y);

		// Menu 4 holds the opacity choices; clicking item 5 and then item 7 leaves 90 in
		// ApParam.opacityValue with only item 7 selected, so the items act as one exclusive group.
		JMenu opacity = (JMenu) month.mainMenu.getComponent(4);
		Gui.onEdt(() -> { opacity.getItem(5).doClick(); opacity.getItem(7).doClick(); return null; });
		assertEquals(90, ApParam.opacityValue);
		assertTrue(opacity.getItem(7).isSelected() && !opacity.getItem(5).isSelected());
	}
}
