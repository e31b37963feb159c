/*
 * Shows seven selectable day labels and turns their selection into comma-separated strings, either
 * two-letter uppercase codes taken from each label's name or tag numbers from 1 for Sunday to 7
 * for Saturday. The constructor fills dayOptions Sunday first, and every getter walks it in that
 * order, so results come out Sunday first. getByDay returns "" when all seven days are selected,
 * and checkValidate warns when a visible, enabled panel has none.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.control.RoundedLabel;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class DayOfWeekPanel extends JXPanel{
	
	private static final long serialVersionUID = -5839826653944901320L;
	@Control public RoundedLabel monday,tuesday,wednesday,thursday,friday,saturday,sunday;
	@Layout private JLabel lblDay;
	/**
	 * Index order matches tag order: index 0 is Sunday with tag 1.
	 */
	public RoundedLabel[] dayOptions = new RoundedLabel[7];
	
	public DayOfWeekPanel(){
		try{
			buildForm();
			UIUtil.assignVariables(this);
			
			// Only these three labels get a fixed 25 by 25 size.
			UIUtil.setFixedSize(monday, new Dimension(25,25));
			UIUtil.setFixedSize(tuesday, new Dimension(25,25));
			UIUtil.setFixedSize(wednesday, new Dimension(25,25));
			
			// Tags number the days from Sunday (1) to Saturday (7)
			dayOptions[0] = sunday;
			sunday.setTag(1);
			
			dayOptions[1] = monday;
			monday.setTag(2);
			
			dayOptions[2] = tuesday;
			tuesday.setTag(3);
			
			dayOptions[3] = wednesday;
			wednesday.setTag(4);
			
			dayOptions[4] = thursday;
			thursday.setTag(5);
			
			dayOptions[5] = friday;
			friday.setTag(6);
			
			dayOptions[6] = saturday;
			saturday.setTag(7);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public String getUnselectedDays(){
		String result = "";
		for(int i=0;i<dayOptions.length;i++){
			if(!dayOptions[i].isSelected()){
				// The code is the first two letters of the component's name, upper-cased, e.g. a
				// label named "monday" gives "MO".
				result += "," + dayOptions[i].getName().substring(0,2).toUpperCase();
			}
		}
		return StringUtil.trim(result, ",");
	}
	
	public String getSelectedDays(){
		String result = "";
		for(int i=0;i<dayOptions.length;i++){
			if(dayOptions[i].isSelected()){
				result += "," + dayOptions[i].getName().substring(0,2).toUpperCase();
			}
		}
		return StringUtil.trim(result, ",");
	}
	
	public String getSelectedDayByNumber(){
		String result = "";
		for(int i=0;i<dayOptions.length;i++){
			if(dayOptions[i].isSelected()){
				// Tags give numbers, e.g. Sunday, Wednesday and Saturday give "1,4,7".
				result += "," + dayOptions[i].getTag();
			}
		}
		return StringUtil.trim(result, ",");
	}
	
	public void setSelectedDayByNumber(String days) {
		for (int i = 0; i < dayOptions.length; i++) {
			// A substring test; tags are single digits, so "2,6" selects Monday and Friday. Days
			// already selected are never cleared here.
			if (days.indexOf(dayOptions[i].getTag().toString()) > -1) {
				dayOptions[i].setSelected(true);
			}
		}
	}
	
	public String getByDay(){
		// Every day selected means no day restriction, so "" is returned.
		if(getUnselectedDays().isEmpty()){
			return "";
		}
		return getSelectedDays();
	}
	
	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		
		if(value){
			lblDay.setForeground(UIManager.getColor("Label.foreground"));
		}else{
			lblDay.setForeground(UIManager.getColor("Label.disabledForeground"));
		}
		
		// Each day label follows the panel's enabled state.
		for(int i=0;i<dayOptions.length;i++){
			dayOptions[i].setEnabled(value);
		}
	}
	
	/**
	 *
	 * @return - false: have errors, - true:otherwise
	 */
	public boolean checkValidate(){
		String selecedDays = getSelectedDayByNumber();
		// A hidden or disabled panel always passes.
		if(isVisible() && isEnabled() && selecedDays.isEmpty()){
			AppUtil.showMessageDialog(null, App.getString("statement0005"), "CalendarDC", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
