package com.bralevex.calendardc.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.WeatherLocation;
import com.bralevex.calendardc.panel.RowItemPanel;
import com.bralevex.calendardc.panel.WeatherSettingPanel;
import com.bralevex.calendardc.util.AppUtil;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.ServiceStandIn;

/**
 * The program's own calls to the two literal addresses, answered by the stand-in on loopback (ports 80/443, root).
 * The host names reach it through the JVM's hosts file and trust store, as in the README's start command
 * (surefire argLine; set here too in case this class runs first in a fresh JVM).
 */
class StandInServiceTest extends TemporaryHome {
	static final String BASE = System.getProperty("basedir", ".") + "/";
	static ServiceStandIn server;

	@BeforeAll
	static void start() throws Exception {
		System.getProperties().putIfAbsent("jdk.net.hosts.file", BASE + "stubs/standin/server/hosts");
		System.getProperties().putIfAbsent("javax.net.ssl.trustStore", BASE + "target/standin/truststore.p12");
		System.getProperties().putIfAbsent("javax.net.ssl.trustStorePassword", "changeit");
		server = new ServiceStandIn("2.1.0", new File(BASE + "stubs/standin/server/locations.txt"));
		server.start(new File(BASE + "target/standin"), 80, 443);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void weatherStepListsCountriesThenTheChosenCountrysProvinces() throws Exception {
		ArrayList<WeatherLocation> countries = WeatherService.loadCountry();
		assertEquals(4, countries.size());
		WeatherLocation japan = countries.get(1);
		assertEquals("23424856;JP;Japan", japan.getWoeid() + ";" + japan.getCode() + ";" + japan.getName());

		ArrayList<WeatherLocation> provinces = WeatherService.loadProvinces(japan);
		assertEquals(2, provinces.size());
		WeatherLocation osaka = provinces.get(1);
		assertEquals("Osaka 34.6937;135.5023", osaka.getName() + " " + osaka.getLat() + ";" + osaka.getLon());

		// choosing another country in the settings panel: the province it shows first is the one applied
		WeatherSettingPanel panel = Gui.onEdt(WeatherSettingPanel::new);
		RowItemPanel province = Gui.get(panel, "pnlProvince");
		Gui.waitFor(() -> province.getTag() != null); // the saved country's provinces are in
		Method choose = WeatherSettingPanel.class.getDeclaredMethod("onCountryChosen", WeatherLocation.class);
		choose.setAccessible(true);
		choose.invoke(panel, japan);
		String first = provinces.get(0).getLat() + ";" + provinces.get(0).getLon();
		Gui.waitFor(() -> first.equals(province.getTag()));
	}

	@Test
	void newVersionIsAskedForOnlyWhenTheServersIsNewer() throws Exception {
		assertEquals(1.0, require("2.0.1"));
		assertEquals(0.0, require("2.1.0"));
	}

	/** The "require" value as CalendarDC.checkNewVersion reads it. */
	static Object require(String version) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("os", "macos");
		params.put("version", version);
		String strResult = AppUtil.postContent("https://calendar-update.example/update/check_new_version.php", params);
		return new Gson().fromJson(strResult, HashMap.class).get("require");
	}
}
