/*
 * Edits the yearly selection: panels for date of month, day of week and month, plus an advanced
 * pane with day-of-year (1–366) and week-of-year (1–56) spinners, each turned on by its checkbox.
 * Each getter returns its panel's value only while that panel is enabled; otherwise it returns an
 * empty string, except getByDayNumber. The two checkboxes exclude each other. enableComponents
 * then disables the panels that an advanced option replaces.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class YearPanel extends JXPanel implements ActionListener {

	private static final long serialVersionUID = -5839826653944901320L;

	@Control
	private DateOfMonthPanel pnlDateOfMonth;

	@Control
	private DayOfWeekPanel pnlDayOfWeek;

	@Control
	private MonthPanel pnlMonth;

	@Control
	private JSpinner txtDateOfYear;

	@Control
	private JSpinner txtWeekOfYear;

	@Control
	private JCheckBox chkDateOfYear;

	@Control
	private JCheckBox chkWeekOfYear;

	@Layout
	private JPanel pnlAdvance;

	/**
	 * Both spinners start disabled and are enabled only through their checkboxes or the setters.
	 */
	public YearPanel() {
		try {
			this.buildForm();
			UIUtil.assignVariables(this);

			SpinnerModel modelDateOfYear = new SpinnerNumberModel(1, 1, 366, 1);
			txtDateOfYear.setModel(modelDateOfYear);
			txtDateOfYear.setEnabled(false);

			SpinnerModel modelWeekOfYear = new SpinnerNumberModel(1, 1, 56, 1);
			txtWeekOfYear.setModel(modelWeekOfYear);
			txtWeekOfYear.setEnabled(false);

			UIUtil.setFixedSize(txtDateOfYear, new Dimension(50, 24));
			UIUtil.setFixedSize(txtWeekOfYear, new Dimension(50, 24));
			UIUtil.setFixedSize(pnlDateOfMonth, new Dimension(320, 25));

			chkDateOfYear.addActionListener(this);
			chkWeekOfYear.addActionListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getByDay() {
		if (pnlDayOfWeek.isEnabled()) {
			return pnlDayOfWeek.getByDay();
		} else {
			return "";
		}
	}

	public void setByDayNumber(String days) {
		pnlDayOfWeek.setSelectedDayByNumber(days);
	}

	/**
	 * Unlike the other getters, a disabled day-of-week panel yields every day rather than an empty
	 * string.
	 */
	public String getByDayNumber() {
		if (pnlDayOfWeek.isEnabled()) {
			return pnlDayOfWeek.getSelectedDayByNumber();
		} else {
			return StringUtil.trim(",1,2,3,4,5,6,7,", ",");// 1,2,3,4,5,6,7
		}
	}

	public String getByMonth() {
		if (pnlMonth.isEnabled()) {
			return pnlMonth.getByMonth();
		} else {
			return "";
		}
	}

	public String getByMonthNumber() {
		if (pnlMonth.isEnabled()) {
			return pnlMonth.getSelectedMonthByNumber();
		} else {
			return "";
		}
	}

	public void setByMonth(String months) {
		pnlMonth.setByMonth(months);
	}

	public String getByDate() {
		if (pnlDateOfMonth.isEnabled()) {
			return pnlDateOfMonth.getByDate();
		} else {
			return "";
		}
	}

	public String getByDateNumber() {
		if (pnlDateOfMonth.isEnabled()) {
			return pnlDateOfMonth.getByDate();// this is the same
		} else {
			return "";
		}
	}

	public void setByDateNumber(String dates) {
		pnlDateOfMonth.setSelectedDate(dates);
	}

	/**
	 * A value counts only while its spinner is enabled and the advanced pane is visible, so hiding
	 * the pane drops a previously chosen value.
	 */
	public String getByYearDay() {
		if (txtDateOfYear.isEnabled() && pnlAdvance.isVisible()) {
			return txtDateOfYear.getValue().toString();
		} else {
			return "";
		}
	}

	public String getByWeekNo() {
		if (txtWeekOfYear.isEnabled() && pnlAdvance.isVisible()) {
			return txtWeekOfYear.getValue().toString();
		} else {
			return "";
		}
	}

	/**
	 * Zero or negative values are ignored and change nothing.
	 */
	public void setWeekNo(int weekNo) {
		if (weekNo > 0) {
			chkWeekOfYear.setSelected(true);
			txtWeekOfYear.setValue(weekNo);
			txtWeekOfYear.setEnabled(true);
			this.enableComponents();
		}
	}

	public void setYearDay(int yearDay) {
		if (yearDay > 0) {
			chkDateOfYear.setSelected(true);
			txtDateOfYear.setValue(yearDay);
			txtDateOfYear.setEnabled(true);

			this.enableComponents();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == chkDateOfYear) {
			if (chkDateOfYear.isSelected()) {
				txtDateOfYear.setEnabled(true);

				txtWeekOfYear.setEnabled(false);
				chkWeekOfYear.setSelected(false);
			} else {
				txtDateOfYear.setEnabled(false);
			}
		} else if (e.getSource() == chkWeekOfYear) {
			txtDateOfYear.setEnabled(false);
			if (chkWeekOfYear.isSelected()) {
				txtWeekOfYear.setEnabled(true);
			} else {
				txtWeekOfYear.setEnabled(false);
			}
			chkDateOfYear.setSelected(false);
		}

		this.enableComponents();
	}

	/**
	 * Example: with week-of-year checked, the date and month panels are disabled and day of week
	 * stays enabled; with day-of-year checked, all three are disabled.
	 */
	private void enableComponents() {
		boolean advanceSelected = (chkDateOfYear.isSelected() || chkWeekOfYear.isSelected());

		pnlDateOfMonth.setEnabled(!advanceSelected);

		if (chkDateOfYear.isSelected()) {
			pnlDayOfWeek.setEnabled(false);
		} else {
			pnlDayOfWeek.setEnabled(true);
		}

		pnlMonth.setEnabled(!advanceSelected);
	}

	public void showAdvanceOption(boolean visible) {
		pnlAdvance.setVisible(visible);
	}

	/**
	 * Stops at the first panel that fails. Panels are checked even when disabled.
	 */
	public boolean checkValidate() {
		if (!pnlDateOfMonth.checkValidate()) {
			return false;
		}
		if (!pnlDayOfWeek.checkValidate()) {
			return false;
		}
		if (!pnlMonth.checkValidate()) {
			return false;
		}
		return true;
	}
}
