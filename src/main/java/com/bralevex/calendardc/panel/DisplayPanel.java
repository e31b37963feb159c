/*
 * Shows five toggles that show or hide the widgets held in WidgetManager and store each choice
 * through ParamsUtil. On construction each toggle is turned off if its stored value reads "false",
 * then gets a listener whose afterSwitching calls toggle_switching. That method refuses to hide
 * the last visible widget, turning the toggle back on with a warning; otherwise it sets the
 * matching widget's visibility and stores the status under the widget's name. Each stored-value
 * read has its own try, so one failing read leaves the other toggles loading.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.Toggle;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.listener.ToggleListener;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import javax.swing.JOptionPane;

public class DisplayPanel extends JXPanel{
	
	private static final long serialVersionUID = 5172820582791353754L;
	@Control private Toggle tgMonthCalendar,tgBlockCalendar,tgWeather,tgEvent,tgNote;
	
	public DisplayPanel(){
		try{
			buildForm();
			UIUtil.assignVariables(this);
			try{
				// Only the exact value "false" turns the toggle off; any other value or an
				// exception leaves it as built.
				String visible = ParamsUtil.getStringValue(AppUtil.decrypt(""),AppUtil.decrypt(""));
				if(visible.equals("false")){
					tgMonthCalendar.setOn(false);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// The listener is added after the stored state is applied, so loading cannot reach
			// toggle_switching through it.
			tgMonthCalendar.addToggleListener(new ToggleListener(){
				@Override
				public void beforeSwitching(boolean status) {
					
				}
				@Override
				public void afterSwitching(boolean status) {
					toggle_switching(tgMonthCalendar, status);
				}
				
			});
			try{
				String visible = ParamsUtil.getStringValue(AppUtil.decrypt(""),AppUtil.decrypt(""));
				if(visible.equals("false")){
					tgBlockCalendar.setOn(false);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			tgBlockCalendar.addToggleListener(new ToggleListener(){
				@Override
				public void beforeSwitching(boolean status) {
					
				}
				@Override
				public void afterSwitching(boolean status) {
					toggle_switching(tgBlockCalendar, status);
				}
				
			});
			try{
				String visible = ParamsUtil.getStringValue(AppUtil.decrypt(""),AppUtil.decrypt(""));
				if(visible.equals("false")){
					tgWeather.setOn(false);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			tgWeather.addToggleListener(new ToggleListener(){
				@Override
				public void beforeSwitching(boolean status) {
					
				}
				@Override
				public void afterSwitching(boolean status) {
					toggle_switching(tgWeather, status);
				}
				
			});
			try{
				String visible = ParamsUtil.getStringValue(AppUtil.decrypt(""),AppUtil.decrypt(""));
				if(visible.equals("false")){
					tgEvent.setOn(false);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			tgEvent.addToggleListener(new ToggleListener(){
				@Override
				public void beforeSwitching(boolean status) {
					
				}
				@Override
				public void afterSwitching(boolean status) {
					toggle_switching(tgEvent, status);
				}
				
			});
			try{
				String visible = ParamsUtil.getStringValue(AppUtil.decrypt(""),AppUtil.decrypt(""));
				if(visible.equals("false")){
					tgNote.setOn(false);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			tgNote.addToggleListener(new ToggleListener(){
				@Override
				public void beforeSwitching(boolean status) {
					
				}
				@Override
				public void afterSwitching(boolean status) {
					toggle_switching(tgNote, status);
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void toggle_switching(Toggle toggle, boolean status){
		// Keep at least one widget visible
		if(!status && !allowSwitching()){
			toggle.setOn(true);
			return;
		}
		// Stays "" if the toggle matches none of the five fields.
		String widgetName = "";
		if(toggle == tgMonthCalendar){
			widgetName = "MonthCalendar";
			WidgetManager.monthCalendarWidget.setVisible(status);
		}
		else if(toggle == tgBlockCalendar){
			widgetName = "BlockCalendar";
			WidgetManager.blockWidget.setVisible(status);
		}
		else if(toggle == tgWeather){
			widgetName = "WeatherWidget";
			WidgetManager.weatherWidget.setVisible(status);
		}
		else if(toggle == tgEvent){
			widgetName = "EventWidget";
			WidgetManager.screenEventWidget.setVisible(status);
		}
		else if(toggle == tgNote){
			widgetName = "NoteWidget";
			WidgetManager.screenNoteWidget.setVisible(status);
		}
		try{
			// A failed save is only printed; the visibility change already made stays.
			ParamsUtil.setValue(AppUtil.decrypt(""), widgetName, status);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private boolean allowSwitching(){
		// When WidgetManager reports a single visible widget, the user is warned and hiding is
		// refused.
		if(WidgetManager.isOnlyOneVisible()){
			AppUtil.showMessageDialog(null, App.getString("statement0003"), "CalendarDC", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

}
