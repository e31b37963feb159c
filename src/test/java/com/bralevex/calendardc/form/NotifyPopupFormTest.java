/*
 * Checks EventManager.getNotifiedEvent, which returns the events whose alert time has come at a
 * given moment. It covers solar events with and without an alert lead, and lunar events on a
 * month's last day and in a leap month. Each test inserts events, reloads the list and passes a
 * Calendar set to the chosen moment. The first test also fills a NotifyEventRow on the event
 * thread to read its content label.
 */
package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.Gui;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.panel.NotifyEventRow;
import com.bralevex.calendardc.util.EventUtil;
import com.bralevex.calendardc.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The reminder search of the notify thread and the row it shows (needs a display: Xvfb). */
class NotifyPopupFormTest extends TemporaryHome {

	@Test
	void eventWhoseAlertTimeHasComeIsFoundAndShownInARow() throws Exception {
		DateEvent due = new DateEvent(), later = new DateEvent();
		due.strContent = "Gọi điện cho khách";
		due.strTime = "10:00";
		// An alert time of 0 puts the alert at 10:00 itself.
		due.alertTime = 0;
		later.strContent = "Nộp báo cáo";
		later.strTime = "10:20"; // alert 10 minutes before: 10:10
		for (DateEvent e : new DateEvent[] { due, later }) {
			String[] repeat = EventUtil.getRepeatingInfo(e);
			e.strDays = repeat[0];
			e.strDates = repeat[1];
			e.strMonths = repeat[2];
			EventManager.insertEvent(e);
		}
		EventManager.loadAllDateEvent();
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 10);
		now.set(Calendar.MINUTE, 0);
		// At 10:00:30 the 10:00 alert has come and the 10:10 one has not, so exactly one event is
		// expected.
		now.set(Calendar.SECOND, 30);

		ArrayList<NotifyEvent> found = EventManager.getNotifiedEvent(now.getTime());
		assertEquals(1, found.size());
		NotifyEventRow row = Gui.onEdt(() -> {
			NotifyEventRow r = new NotifyEventRow(new NotifyPopupForm());
			r.setData(found.get(0));
			return r;
		});
		assertEquals("Gọi điện cho khách", ((JLabel) Gui.get(row, "lblContent")).getText());
	}

	@Test
	void lunarEventOnTheLastDayOfItsMonthIsFoundOnlyWhenItsAlertTimeHasCome() throws Exception {
		DateEvent lastDay = new DateEvent(new VietDate("01/01/2020", 1), new VietDate("01/01/2030", 1));
		lastDay.strType = "1";
		lastDay.strContent = "Dọn nhà đón Tết";
		lastDay.strTime = "07:00";
		lastDay.alertTime = 0;
		// Month 12 only, every weekday and an empty date list, so the day is set by dateMinus
		// counted from the month's end.
		lastDay.strMonths = ",12,";
		lastDay.strDays = ",1,2,3,4,5,6,7,";
		lastDay.strDates = ",";
		lastDay.dateMinus = 1; // the day whose next day starts another lunar month
		EventManager.insertEvent(lastDay);
		EventManager.loadAllDateEvent();
		Calendar now = Calendar.getInstance();
		now.set(2025, Calendar.JANUARY, 28, 7, 0, 30); // 29/12 lunar; Tết is 29 January 2025

		List<NotifyEvent> due = EventManager.getNotifiedEvent(now.getTime()).stream()
				.filter(n -> n.getEvent().strContent.equals("Dọn nhà đón Tết")).collect(Collectors.toList());
		assertEquals(1, due.size());
		// The notification carries the event's 07:00 on that day, not the query moment.
		assertEquals("07:00", StringUtil.format(due.get(0).getTime(), "HH:mm"));
		// At 15:00 the same day, the alert time is long past, so the event is no longer returned.
		now.set(Calendar.HOUR_OF_DAY, 15);
		assertTrue(EventManager.getNotifiedEvent(now.getTime()).stream().noneMatch(n -> n.getEvent().strContent.equals("Dọn nhà đón Tết")));
	}

	@Test
	void lunarMonthlyEventIsNotFoundInALeapMonthItDoesNotFallIn() throws Exception {
		DateEvent firstDay = new DateEvent(new VietDate("01/01/2020", 1), new VietDate("01/01/2030", 1));
		firstDay.strType = "1";
		firstDay.strContent = "Thắp hương mùng một";
		firstDay.strTime = "07:00";
		firstDay.alertTime = 0;
		// Every month, every weekday and date 1: a monthly lunar event on the first.
		firstDay.strMonths = ",1,2,3,4,5,6,7,8,9,10,11,12,";
		firstDay.strDays = ",1,2,3,4,5,6,7,";
		firstDay.strDates = ",1,"; // a new event keeps to months that are not leap (nonLeap 1, onLeap 0)
		EventManager.insertEvent(firstDay);
		EventManager.loadAllDateEvent();
		Calendar now = Calendar.getInstance();
		now.set(2025, Calendar.JUNE, 25, 7, 0, 30); // 1/6 lunar
		assertTrue(EventManager.getNotifiedEvent(now.getTime()).stream().anyMatch(n -> n.getEvent().strContent.equals("Thắp hương mùng một")));
		now.set(2025, Calendar.JULY, 25, 7, 0, 30); // 1/6 of the leap sixth month
		// Same lunar day and month number as the first check; only the leap month differs, and it
		// alone excludes the event.
		assertTrue(EventManager.getNotifiedEvent(now.getTime()).stream().noneMatch(n -> n.getEvent().strContent.equals("Thắp hương mùng một")));
	}
}
