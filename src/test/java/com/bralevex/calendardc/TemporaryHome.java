package com.bralevex.calendardc;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Points user.home at a temporary folder for a test class. Without data/config.cfg beside the code,
 * the program copies its bundled data/dcevent.db to ~/Library/CalendarDC/data on first use, so the
 * tests get a fresh database there, as on a first start.
 */
public abstract class TemporaryHome {

	@TempDir
	static Path home;
	static String userHome;

	@BeforeAll
	static void useTemporaryHome() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}
}
