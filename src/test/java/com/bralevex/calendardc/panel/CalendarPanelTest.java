/*
 * Switches the default zone to UTC+7, builds a CalendarPanel and injects a forecast whose only
 * slot is today at 03:00 local time. It then checks that currentDate shows that slot's high of 31.
 * The slot falls on the previous day in UTC, and the original zone is restored in finally.
 */
package com.bralevex.calendardc.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.ForecastWeather;
import com.bralevex.calendardc.bean.WeatherForecast;
import com.bralevex.calendardc.bean.WeatherInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The calendar of the main window (needs a display: Xvfb). */
class CalendarPanelTest extends TemporaryHome {

	@Test
	void forecastSlotCountsForItsLocalDay() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh")); // UTC+7
		try {
			CalendarPanel panel = Gui.onEdt(CalendarPanel::new);
			// Waiting for the panel's date keeps currentDate from running before the date is set.
			Gui.waitFor(() -> panel.getCalendarDate() != null);
			// today 03:00 here, 20:00 the day before in UTC; read as WeatherService reads the service's answers
			long slot = LocalDate.now().atTime(3, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
			// This naming policy maps temp_min and temp_max in the JSON onto the beans' camel-case
			// fields.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
			WeatherForecast forecast = new WeatherForecast();
			forecast.setUnit("C");
			forecast.setToday(gson.fromJson("{'main':{'temp_min':25,'temp_max':30},'weather':[]}", WeatherInfo.class));
			forecast.setNextDays(gson.fromJson("{'list':[{'dt':" + slot
					+ ",'main':{'temp_min':24,'temp_max':31},'weather':[]}]}", ForecastWeather.class));
			// Writes the forecast straight into the panel's field instead of fetching it.
			Gui.set(panel, "weatherForecast", forecast);
			JLabel high = Gui.get(panel, "lblHighTemp");
			assertEquals("31\u00b0C", Gui.onEdt(() -> {
				panel.currentDate();
				return high.getText();
			}));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
