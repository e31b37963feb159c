/*
 * Checks the Vietnamese lunar conversions: lunar new year both ways for several years, leap months
 * in both directions, and the can-chi, good-or-bad-day and solar-term lookups. convertSolar2Lunar
 * returns day, month, year and a leap flag. convertLunar2Solar takes those four, plus the same
 * trailing 7 the other calls pass.
 */
package com.bralevex.calendardc.vietnam;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.bean.LunarDate;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.util.DateUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class VietCalendarTest {

	@ParameterizedTest
	@CsvSource({ "2020,25/01/2020", "2021,12/02/2021", "2022,01/02/2022", "2023,22/01/2023",
			"2024,10/02/2024", "2025,29/01/2025", "2026,17/02/2026" })
	void lunarNewYearBothWays(int year, String solar) {
		assertEquals(solar, new VietDate("1/1/" + year, VietDate.LUNAR).toString(VietDate.SOLAR));
		// toString pads day and month to two digits, so "1/1/" comes back as "01/01/".
		assertEquals("01/01/" + year, new VietDate(solar, VietDate.SOLAR).toString(VietDate.LUNAR));
	}

	@Test
	void leapMonthIsReportedAndConvertsBack() {
		assertArrayEquals(new int[] { 1, 2, 2023, 1 }, VietCalendar.convertSolar2Lunar(22, 3, 2023, 7));
		// Flag 1 picks the leap second month and flag 0 the regular one, which starts about a
		// month earlier.
		assertArrayEquals(new int[] { 22, 3, 2023 }, VietCalendar.convertLunar2Solar(1, 2, 2023, 1, 7));
		assertArrayEquals(new int[] { 20, 2, 2023 }, VietCalendar.convertLunar2Solar(1, 2, 2023, 0, 7));
		// LunarDate is checked for day and month; the leap flag for the same day comes from the
		// fourth element of convertSolar2Lunar.
		LunarDate leap4 = new LunarDate(DateUtil.toDate("23/05/2020", "dd/MM/yyyy"));
		assertEquals(1, leap4.iDate);
		assertEquals(4, leap4.iMonth);
		assertEquals(1, VietCalendar.convertSolar2Lunar(23, 5, 2020, 7)[3]);
		assertArrayEquals(new int[] { 23, 5, 2020 }, VietCalendar.convertLunar2Solar(1, 4, 2020, 1, 7));
	}

	@Test
	void canChiGoodBadDayAndSolarTerm() {
		String[] canChi = new CalConverterVN().computeLunarDate(10, 2, 2024).getCanChi();
		assertArrayEquals(new String[] { "Giáp Thìn", "Bính Dần", "Giáp Thìn" }, canChi);
		assertArrayEquals(new String[] { "hoàng đạo", "kim quỹ" }, new CalConverterVN().computeLunarDate(10, 2, 2024).getTotXau(canChi[0], 1));
		assertEquals("Hạ chí", VietCalendar.getTietKhi(25, 6, 2024));
		assertEquals("Lập xuân", VietCalendar.getTietKhi(4, 2, 2024));
	}
}
