package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.NotifyEvent;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.panel.NotifyEventRow;
import com.bralevex.calendardc.util.EventUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The reminder search of the notify thread and the row it shows (needs a display: Xvfb). */
class NotifyPopupFormTest extends TemporaryHome {

	@Test
	void eventWhoseAlertTimeHasComeIsFoundAndShownInARow() throws Exception {
		DateEvent due = new DateEvent(), later = new DateEvent();
		due.strContent = "Gọi điện cho khách";
		due.strTime = "10:00";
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
}
