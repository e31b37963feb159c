/*
 * Tests EventUtil on events built by weekly(), which fills the month, date and day strings and
 * their map forms. Every month and date is allowed, so only the weekdays decide.
 */
package com.bralevex.calendardc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.RecurringRule;
import com.bralevex.calendardc.bean.VietDate;

import org.junit.jupiter.api.Test;

/**
 * ApParam, which the rules read, loads the categories from the database when first used.
 */
class EventUtilTest extends TemporaryHome {

	static final String MONTHS = ",1,2,3,4,5,6,7,8,9,10,11,12,";
	static final String DATES = ",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,";

	static DateEvent weekly(String days) {
		DateEvent e = new DateEvent(new VietDate("01/01/2024", VietDate.SOLAR), null);
		e.strMonths = MONTHS;
		e.strDates = DATES;
		e.strDays = days;
		e.months = DateEvent.valuesToHashMap(MONTHS);
		e.dates = DateEvent.valuesToHashMap(DATES);
		e.days = DateEvent.valuesToHashMap(days);
		return e;
	}

	@Test
	void endDateIsTheLastOfTheRepeats() {
		DateEvent e = weekly(",2,");
		e.recurringTimes = 3;
		e.interval = 1;
		// The start is a Monday (day 2), so three weekly repeats fall on it and the next two
		// Mondays, the last one 14 days later.
		assertEquals("15/01/2024", EventUtil.getEndDate(e, 3).toString(VietDate.SOLAR));
	}

	@Test
	void weekdayListsAreDescribedAsWeeklyRule() {
		RecurringRule rule = EventUtil.createDefaultRRule(weekly(",2,4,"));
		assertEquals("WEEKLY", rule.frequence);
		// The comma-wrapped ",2,4," comes out as "2,4".
		assertEquals("2,4", rule.byDayNumber);
	}
}
