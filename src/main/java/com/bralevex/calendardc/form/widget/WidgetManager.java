/*
 * Holds the five widgets in static fields and applies language, font, colour theme and layout
 * changes across them. updateLanguage skips null widgets. The other methods dereference every
 * widget they list, so they expect those widgets to be assigned first.
 */
package com.bralevex.calendardc.form.widget;

import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

public class WidgetManager {
	public static MonthCalendarWidget monthCalendarWidget = null;
	public static BlockWidget blockWidget = null;
	public static WeatherWidget weatherWidget = null;
	public static ScreenEventWidget screenEventWidget = null;
	public static ScreenNoteWidget screenNoteWidget = null;
	
	public static boolean isOnlyOneVisible(){
		
		// Returns true only when exactly one of the five widgets is visible.
		BasicWidget[] widgets = { monthCalendarWidget,
				blockWidget, weatherWidget, screenEventWidget,
				screenNoteWidget };
		int count=0;
		for(int i=0;i<widgets.length;i++){
			if(widgets[i].isVisible()){
				count++;
			}
		}
		if(count==1) return true;
		return false;
	}
	
	public static void updateLanguage() {
		if (monthCalendarWidget != null)
			monthCalendarWidget.updateLanguage();
		if (blockWidget != null)
			blockWidget.updateLanguage();
		if (weatherWidget != null)
			weatherWidget.updateLanguage();
		if (screenEventWidget != null)
			screenEventWidget.updateLanguage();
		if (screenNoteWidget != null)
			screenNoteWidget.updateLanguage();
	}

	public static void autoArrangeWidgets() {
		try {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int screenWidth = screenSize.width;
			int screenHeight = screenSize.height;
			
			
			// Places the widgets from the top right of the screen. On a 1920-wide screen with a
			// month widget 300 wide, the month widget goes to x=1610, y=15. A weather widget 256
			// wide goes to its left at 1920-300-256-15=1349.
			monthCalendarWidget.setLocation(new Point(screenWidth
					- monthCalendarWidget.getWidth() - 10, 15));
			weatherWidget.setLocation(new Point(screenWidth
					- monthCalendarWidget.getWidth()
					- weatherWidget.getWidth() - 15, 15));
			// The event widget sits 15 pixels below the month widget, and the note widget sits
			// directly under the event widget.
			screenEventWidget.setLocation(new Point(screenWidth
					- screenEventWidget.getWidth() - 10,
					monthCalendarWidget.getLocation().y
							+ monthCalendarWidget.getHeight() + 15));
			screenNoteWidget.setLocation(new Point(screenWidth
					- screenNoteWidget.getWidth() - 10,
					screenEventWidget.getLocation().y
							+ screenEventWidget.getHeight()));
			// The block widget goes under the notes if their bottom edge is above
			// screenHeight-200. Otherwise it goes 10 pixels below the weather widget.
			if (screenNoteWidget.getLocation().y
					+ screenNoteWidget.getHeight() < screenHeight - 200)
				blockWidget.setLocation(new Point(screenWidth
						- blockWidget.getWidth() - 10,
						screenNoteWidget.getLocation().y
								+ screenNoteWidget.getHeight()));
			else
				blockWidget.setLocation(new Point(weatherWidget.getLocation().x, weatherWidget.getLocation().y+weatherWidget.getHeight()+10));
			BasicWidget[] widgets = { monthCalendarWidget,
					blockWidget, weatherWidget, screenEventWidget,
					screenNoteWidget };
			// Locations are saved only after every widget has been placed. An exception leaves the
			// earlier moves in place but unsaved.
			for(int i=0;i<widgets.length;i++){
				widgets[i].saveLocation();
			}
		} catch (Exception e) {
			Log.d(AppUtil.decrypt(""), e);
		}
	}
	
	public static void updateFont(){
		BasicWidget[] widgets = { monthCalendarWidget,
			blockWidget, weatherWidget};
		for(int i=0;i<widgets.length;i++){
			// The first three widgets are simply repainted, while the event and note widgets
			// rebuild their lists after the font change.
			widgets[i].updateFont();
			widgets[i].repaint();
		}
		screenEventWidget.updateFont();
		screenEventWidget.initEventList();
		screenNoteWidget.updateFont();
		screenNoteWidget.initNoteList();
	}
	
	public static void updateColorTheme(){
		try {
			BasicWidget[] widgets = { monthCalendarWidget,
					blockWidget, weatherWidget, screenEventWidget,
					screenNoteWidget };
			for(int i=0;i<widgets.length;i++){
				// Color.decode parses themeColor for each widget. A malformed value throws
				// NumberFormatException, which is caught below and stops the loop at the first
				// widget.
				widgets[i].updateColorTheme(Color.decode(ApParam.themeColor));
				widgets[i].repaint();
			};
		} catch (Exception e) {
			Log.d("WidgetManager", e);
		}
	}
}
