/*
 * Loads a weekly rule into RecurringOptionForm, presses Update and checks the rebuilt rule both as
 * RRULE text and as day numbers, where 2 and 4 map to MO and WE.
 */
package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import com.bralevex.calendardc.bean.RecurringRule;

/** Needs a display (Xvfb in CI). */
class RecurringOptionFormTest {

	@Test
	void updateBuildsTheRuleTheFormShows() {
		RecurringRule shown = new RecurringRule();
		shown.frequence = "WEEKLY";
		shown.byDayNumber = "2,4";
		shown.interval = 2;
		shown.count = 5;
		RecurringOptionForm frm = new RecurringOptionForm(null);
		frm.setRRule(new Date(), shown);
		((JButton) frm.formData.getControl("btnUpdate")).doClick();
		assertEquals("RRULE:FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;COUNT=5", frm.getRRule().toString());
		assertEquals("2,4", frm.getRRule().byDayNumber);
	}
}
