/*
 * Appends timestamped lines to a per-day text file in a log folder under the user's home
 * directory. Every call rebuilds the path and makes sure the folder exists, so the file changes by
 * itself when the day changes. Each line is the current Date's toString, the key and the message,
 * joined by colons. Write failures are printed to standard error and never thrown to the caller.
 */
package com.bralevex.calendardc.log;

import com.fss.util.FileUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	private static final SimpleDateFormat formatter 	= new SimpleDateFormat("yyyyMMdd");

	/**
	 * Writes the same line format as d(String, String).
	 */
	public static void i(String key, String message) {
		String fileName = getLogPath();
        // The true flag opens in append mode so earlier entries stay; try-with-resources closes
        // the file after every single line.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true))) {
        	bw.write(new Date().toString() + ": " + key + ": " + message);
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
        	System.err.format("IOException: %s%n", e);
        }
	}
	
	public static void d(String key, String message) {
		String fileName = getLogPath();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true))) {
        	bw.write(new Date().toString() + ": " + key + ": " + message);
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
        	System.err.format("IOException: %s%n", e);
        }
	}
	
	public static void d(String key, Exception ex) {
		StringWriter sw = new StringWriter();
		// The full stack trace is rendered into one string so it is logged as a single "Error: "
		// message.
		ex.printStackTrace(new PrintWriter(sw));
		d(key, "Error: " + sw.toString());
	}
	
	private static String getLogFolder(){
		// The folder resolves to Library/CalendarDC/log inside the user's home directory.
		String homePath = System.getProperty("user.home") + "/Library";
		String logFolder = homePath + "/CalendarDC/log";
		try {
			// A failure here is only printed, and the path is still returned, so the write that
			// follows then fails and reports to standard error.
			FileUtil.forceFolderExist(logFolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logFolder;
	}
	
	private static String getDateTime(){
		// The yyyyMMdd pattern gives an eight-digit year-month-day stamp, which yields one log
		// file per calendar day.
		return formatter.format(new Date());
	}
	
	private static String getLogPath(){
		return getLogFolder() + "/log_" + getDateTime() + ".txt";
	}
}
