/*
 * Holds the weekday and month choices for a repeating daily rule in two child panels, which
 * buildForm creates and UIUtil.assignVariables binds to the annotated fields. The by-name getters
 * return an empty string when nothing is left unselected, so choosing every option reads as no
 * restriction. The number forms pass straight through. Validation passes only when both child
 * panels pass.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.util.UIUtil;

public class DailyRRulePanel extends JXPanel {
	private static final long serialVersionUID = 6949537641217583033L;
	@Control
	private DayOfWeekPanel	pnlDayOfWeek;
	@Control
	private MonthPanel		pnlMonth;
	
	public DailyRRulePanel() {
        try {
            buildForm();
            UIUtil.assignVariables(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public String getByDay(){
		// An empty unselected list means every day is chosen, which is reported as an empty string
		// rather than the full list.
		if (pnlDayOfWeek.getUnselectedDays().isEmpty()) return "";
		return pnlDayOfWeek.getSelectedDays();
	}
	
	public String getByDayNumber(){
		return pnlDayOfWeek.getSelectedDayByNumber();
	}
	
	public void setByDayNumber(String days){
		this.pnlDayOfWeek.setSelectedDayByNumber(days);
	}
	
	public String getByMonth(){
		// Same rule as for days: all months selected yields an empty string.
		if (this.pnlMonth.getUnselectedMonths().isEmpty()) return "";
		return this.pnlMonth.getSelectedMonths();
	}
	
	public String getByMonthNumber(){
		return this.pnlMonth.getSelectedMonthByNumber();
	}
	
	public void setByMonth(String months){
		this.pnlMonth.setByMonth(months);
	}
	
	public boolean checkValidate(){
		// The month panel is checked only after the day panel passes.
		if (!pnlDayOfWeek.checkValidate()) return false;
		if (!this.pnlMonth.checkValidate()) return false;
		return true;
	}
}
