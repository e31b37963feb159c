/*
 * Provides a month picker made of twelve toggle labels. The constructor builds the form, fills the
 * annotated fields and puts the labels into monthOptions in calendar order. The getters turn the
 * selected or unselected toggles into comma-separated month numbers. setByMonth parses such a list
 * and turns the matching toggles on. getByMonth gives "" when every month is selected, and
 * checkValidate warns when the panel is enabled and no month is chosen.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.control.RoundedLabel;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.SparseIntArray;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class MonthPanel extends JXPanel {
	private static final long serialVersionUID = -5839826653944901320L;
	@Control
	public RoundedLabel jan;
	@Control
	public RoundedLabel feb;
	@Control
	public RoundedLabel mar;
	@Control
	public RoundedLabel apr;
	@Control
	public RoundedLabel may;
	@Control
	public RoundedLabel jun;
	@Control
	public RoundedLabel jul;
	@Control
	public RoundedLabel aug;
	@Control
	public RoundedLabel sep;
	@Control
	public RoundedLabel oct;
	@Control
	public RoundedLabel nov;
	@Control
	public RoundedLabel dec;
	@Layout
	private JLabel lblMonth;
	/**
	 * Index i holds the label for month number i+1, so index 0 is jan and index 11 is dec.
	 */
	public RoundedLabel[] monthOptions = new RoundedLabel[12];

	public MonthPanel() {
		try {
			buildForm();
			// This fills the @Control and @Layout fields, which the lines below read.
			UIUtil.assignVariables(this);
			UIUtil.setFixedSize(jan, new Dimension(25, 25));
			UIUtil.setFixedSize(feb, new Dimension(25, 25));
			UIUtil.setFixedSize(mar, new Dimension(25, 25));
			monthOptions[0] = jan;
			monthOptions[1] = feb;
			monthOptions[2] = mar;
			monthOptions[3] = apr;
			monthOptions[4] = may;
			monthOptions[5] = jun;
			monthOptions[6] = jul;
			monthOptions[7] = aug;
			monthOptions[8] = sep;
			monthOptions[9] = oct;
			monthOptions[10] = nov;
			monthOptions[11] = dec;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUnselectedMonths() {
		String result = "";
		// Each unselected month adds ",n". If months 3 and 5 are off, result is ",3,5", and the
		// trim call is given "," to strip the leading comma.
		for (int i = 0; i < monthOptions.length; i++) {
			if (!monthOptions[i].isSelected()) {
				result += "," + (i + 1);
			}
		}
		return StringUtil.trim(result, ",");
	}

	public String getSelectedMonths() {
		String result = "";
		for (int i = 0; i < monthOptions.length; i++) {
			if (monthOptions[i].isSelected()) {
				result += "," + (i + 1);
			}
		}
		return StringUtil.trim(result, ",");
	}

	/**
	 * This loop is the same as the one in getSelectedMonths and gives the same string.
	 */
	public String getSelectedMonthByNumber() {
		String result = "";
		for (int i = 0; i < monthOptions.length; i++) {
			if (monthOptions[i].isSelected()) {
				result += "," + (i + 1);
			}
		}
		return StringUtil.trim(result, ",");
	}

	public void setByMonth(String months) {
		// A null or empty list changes nothing.
		if (months == null || months.isEmpty()) {
			return;
		}
		// The map is checked with month numbers 1 to 12 as keys. setByMonth only turns toggles on;
		// months missing from the list keep their current state.
		SparseIntArray monthList = AppUtil.valuesToHashMap(months);
		for (int i = 0; i < monthOptions.length; i++) {
			if (monthList.containsKey(i + 1)) {
				monthOptions[i].setSelected(true);
			}
		}
	}

	public String getByMonth() {
		// All twelve selected gives "". No month selected also gives "", because getSelectedMonths
		// is then empty.
		if (getUnselectedMonths().isEmpty()) {
			return "";
		} else {
			return getSelectedMonths();
		}
	}

	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		// The label color comes from the look-and-feel defaults for enabled and disabled labels.
		if (value) {
			lblMonth.setForeground(UIManager.getColor("Label.foreground"));
		} else {
			lblMonth.setForeground(UIManager.getColor("Label.disabledForeground"));
		}
		for (int i = 0; i < monthOptions.length; i++) {
			monthOptions[i].setEnabled(value);
		}
	}

	public boolean checkValidate() {
		// A disabled panel always passes. An enabled panel with no month selected shows the
		// warning and returns false.
		if (this.isEnabled() && getSelectedMonthByNumber().isEmpty()) {
			AppUtil.showMessageDialog(null, App.getString("statement0006"), "CalendarDC", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
