/*
 * Drives the settings, festival and account windows of the widget menu against live widgets that
 * are opened once for the whole class. Each test checks both the stored parameter and what the
 * widgets show. Forms are built on the event thread through Gui.onEdt, and private controls are
 * read by name. Actions that open a modal box are posted with invokeLater, which leaves the test
 * thread free to close the box with Gui.closeMessage. The festival and quotation toggles and the
 * font scale are set back at the end of their tests.
 */
package com.bralevex.calendardc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.bean.EventHis;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.control.Toggle;
import com.bralevex.calendardc.form.AccountForm;
import com.bralevex.calendardc.form.FestivalForm;
import com.bralevex.calendardc.form.widget.MonthCalendarWidget;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.panel.GeneralPanel;
import com.bralevex.calendardc.panel.RoundedIconTextField;
import com.bralevex.calendardc.panel.UIPanel;
import com.fss.swing.VectorTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The windows of the widget menu: settings, festival list, account (under Xvfb, with the widgets open). */
class SettingsTest extends TemporaryHome {

	@BeforeAll
	static void openTheWidgets() throws Exception {
		// The null check avoids opening the widgets twice when an earlier class in the same run
		// already opened them.
		if (WidgetManager.screenNoteWidget == null) {
			CalendarDC.openAllWindows();
			// Polls up to 200 times at 50 ms intervals, so no test touches the widgets before the
			// screen note widget is assigned.
			Gui.waitFor(() -> WidgetManager.screenNoteWidget != null);
		}
	}

	/**
	 * Returns the month widget item with this name, or null when none matches; a match that is not
	 * a GlowLabel throws ClassCastException.
	 */
	static GlowLabel label(String name) {
		for (DrawItem item : WidgetManager.monthCalendarWidget.getItems()) {
			if (name.equals(item.getName())) return (GlowLabel) item;
		}
		return null;
	}

	@Test
	void festivalToggleChangesTheMonthWidgetsBottomLine() throws Exception {
		MonthCalendarWidget month = WidgetManager.monthCalendarWidget;
		// Sets the private current date as well, so the widget's own state and the drawn month
		// both point at 1 Jan 2027.
		Gui.set(month, "currentDate", new GregorianCalendar(2027, Calendar.JANUARY, 1)); // a day with a holiday
		Gui.onEdt(() -> { month.initCalendar(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime()); return null; });
		GeneralPanel general = Gui.onEdt(GeneralPanel::new);
		Toggle festival = Gui.get(general, "tgDisplayFestival"), quotation = Gui.get(general, "tgDisplayQuotation");

		// each switch is stored at once, then the day block's refresh fails (its quotation label is never assigned, a
		// hidden name: BlockWidget.java:286) with an error box, before the month widget is refreshed
		for (Toggle toggle : new Toggle[] { quotation, festival }) {
			// Posted rather than run and waited for, because the switch leads to a modal box that
			// only this thread can close.
			SwingUtilities.invokeLater(() -> toggle.setOn(false));
			assertTrue(Gui.closeMessage().contains("quotationItem"));
			Gui.onEdt(() -> { month.initCalendar(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime()); return null; });
			// With only quotations off, the bottom line still shows the holiday name; once
			// festivals are off too, it is empty.
			assertEquals(toggle == quotation ? "Tết Dương lịch" : "", label("quotation_string").getText());
		}
		// The default true is returned only when nothing is stored, so false proves the switch was
		// saved.
		assertFalse(ParamsUtil.getBooleanValue("display", "festival", true));
		// Turns both switches back on so later tests see festivals and quotations again.
		for (Toggle toggle : new Toggle[] { quotation, festival }) {
			SwingUtilities.invokeLater(() -> toggle.setOn(true));
			Gui.closeMessage();
		}
	}

	@Test
	void fontScaleAndThemeColourRedrawTheWidgets() throws Exception {
		UIPanel ui = Gui.onEdt(UIPanel::new);
		GlowLabel title = label("month_string");
		JSlider scale = (JSlider) ui.formData.getControl("sldFontScale");
		Gui.onEdt(() -> { scale.setValue(3); return null; });
		// Polled because the redraw is not awaited; the slider value is added to the original
		// size, so 14 becomes 17.
		Gui.waitFor(() -> title.getFont().getSize2D() == title.getOrgFont().getSize2D() + 3);

		Component red = ui.formData.getControl("btnRed");
		// A synthetic left click at (5,5) runs the button's mouse listeners without a real
		// pointer.
		Gui.onEdt(() -> { red.dispatchEvent(new MouseEvent(red, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)); return null; });
		assertEquals(Color.decode("#F44336"), Gui.get(title, "foreColor"));
		assertEquals("#F44336", ParamsUtil.getStringValue("display", "themeColor"));
		// Only the scale is reset; the theme colour stays as set.
		Gui.onEdt(() -> { scale.setValue(0); return null; });
	}

	@Test
	void festivalListShowsTheChosenYearInDateOrder() throws Exception {
		FestivalForm festivals = Gui.onEdt(() -> {
			FestivalForm f = new FestivalForm();
			f.decorateUI();
			((JComboBox<?>) f.formData.getControl("cboYear")).setSelectedItem("2027");
			return f;
		});
		VectorTable table = (VectorTable) festivals.formData.getControl("tblEventList");
		List<EventHis> rows = new ArrayList<>();
		// Column 1 of each row holds the EventHis.
		for (int i = 0; i < table.getRowCount(); i++) rows.add((EventHis) table.getRow(i).get(1));
		assertTrue(rows.size() > 10);
		for (int i = 0; i < rows.size(); i++) {
			// Date.getYear counts from 1900, hence the added 1900.
			assertEquals(2027, rows.get(i).getDate().getYear() + 1900);
			// Dates must not decrease; equal dates next to each other are allowed.
			assertFalse(i > 0 && rows.get(i).getDate().before(rows.get(i - 1).getDate()));
		}
		assertEquals("Tết Dương lịch", rows.get(0).getEvent());
		Date tet = new GregorianCalendar(2027, Calendar.FEBRUARY, 6).getTime(); // lunar 1/1
		assertTrue(rows.stream().anyMatch(e -> e.getDate().equals(tet) && e.isFestival()));
		SwingUtilities.invokeAndWait(festivals::dispose);
	}

	@Test
	void accountFormRefusesAnEmptyOrMalformedEmail() throws Exception {
		AccountForm account = Gui.onEdt(AccountForm::new);
		((RoundedIconTextField) account.formData.getControl("txtName")).setText("Nguyễn An");
		RoundedIconTextField email = (RoundedIconTextField) account.formData.getControl("txtEmail");
		JButton register = (JButton) account.formData.getControl("btnReg");

		SwingUtilities.invokeLater(register::doClick);
		assertEquals("Vui lòng nhập địa chỉ email.", Gui.closeMessage());
		// Something before "@" but nothing after it must fail the format check, not the empty
		// check.
		email.setText("an@");
		SwingUtilities.invokeLater(register::doClick);
		assertEquals("Địa chỉ email không hợp lệ.", Gui.closeMessage());
		SwingUtilities.invokeAndWait(account::dispose);
	}
}
