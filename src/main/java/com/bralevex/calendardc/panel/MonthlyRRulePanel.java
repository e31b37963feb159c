/*
 * Builds a monthly recurrence editor from a day-of-week panel, a date-of-month panel and two
 * dropdown rows filled from dictionary lists, and converts between those controls and rule
 * strings. The getters assemble the rule values: a date-type tag of "-1" puts a minus sign before
 * the chosen dates, and a nonzero week-of-month number is put before each selected day. The
 * setters push stored values back into the controls, and checkValidate gates saving. A left click
 * on either dropdown row opens a list popup that writes the chosen index back into that row.
 */
package com.bralevex.calendardc.panel;

import bsh.StringUtil;

import com.fss.dictionary.DictionaryNode;
import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.form.DropDownListMenu;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.NumberUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class MonthlyRRulePanel extends JXPanel {
	private static final long serialVersionUID = 4847635797639788472L;

	@Control
	private DayOfWeekPanel pnlDay;
	@Control
	private DateOfMonthPanel pnlDateOfMonth;
	@Control
	private RowItemPanel cboDateType;
	@Control
	private RowItemPanel cboWeekType;
	
	public MonthlyRRulePanel() {
		try {
			buildForm();
			UIUtil.assignVariables(this);
			UIUtil.setFixedSize(pnlDateOfMonth, new Dimension(320, 25));
			
			initData(cboDateType, "dateType");
			initData(cboWeekType, "weekType");
			UIUtil.setFixedSize(cboDateType, new Dimension(220, 24));
			UIUtil.setFixedSize(cboWeekType, new Dimension(180, 24));
			cboDateType.addMouseListener(new ItemMouseAdapter());
			cboWeekType.addMouseListener(new ItemMouseAdapter());
			
			this.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each child value is split on commas: the first part becomes the tag returned by
	 * getSelectedObject and the second the shown text, so a value with no comma throws and the
	 * constructor swallows it. List order fixes the indexes used by the setters, and the first
	 * entry starts selected.
	 */
	private void initData(RowItemPanel cbo, String dicList) {
		ArrayList<ImageSpinnerBean> list = new ArrayList<ImageSpinnerBean>();
		DictionaryNode nd = this.getDictionary().getNode(dicList);
		Vector<DictionaryNode> children = nd.getChildList();
		for (int i = 0; i < children.size(); i++) {
			DictionaryNode node = children.get(i);
			ImageSpinnerBean item = new ImageSpinnerBean();
			String[] text = StringUtil.split(node.mstrValue, ",");
			item.setText(text[1]);
			item.setTag(text[0]);
			list.add(item);
		}
		cbo.initSpinnerList(list);
		cbo.setSelectedIndex(0);
	}
	
	/**
	 * Tag "-1" means counting back from the month's end, so selected date "5" becomes "-5".
	 */
	public String getByDate(){
		if("-1".equals(cboDateType.getSelectedObject()))
			return "-" + pnlDateOfMonth.getByDate();
		else return pnlDateOfMonth.getByDate();
	}
	
	/**
	 * Index 1 is taken to be the "-1" entry; every minus sign is stripped, so "-5" selects index 1
	 * and date "5". A null argument throws.
	 */
	public void setByDate(String dates) {
		if(dates.startsWith("-")) {
			cboDateType.setSelectedIndex(1);
			pnlDateOfMonth.setSelectedDate(dates.replaceAll("-", ""));
		} else {
			cboDateType.setSelectedIndex(0);
			pnlDateOfMonth.setSelectedDate(dates);
		}
	}
	
	/**
	 * checkValidate allows only one date in end-of-month mode, so the parsed text is one negative
	 * number, for example "-5" giving -5; any other mode returns 0.
	 */
	public int getDateMinus(){
		if("-1".equals(cboDateType.getSelectedObject()))
			return NumberUtil.parseInt(
					"-" + pnlDateOfMonth.getByDate(), 0);
		else return 0;
	}
	
	/**
	 * Example: days "MO,WE" with week 2 become "MO,2WE" after the replace and "2MO,2WE" after the
	 * prefix. With week 0 or no selected days, the panel's own by-day string is returned instead.
	 */
	public String getByDay(){
		String byDay = pnlDay.getSelectedDays();
		int byWeekOfMonth = getByWeekOfMonth();
		if(byWeekOfMonth != 0 && !byDay.isEmpty()) {
			byDay = byDay.replaceAll(",", "," + byWeekOfMonth);
			byDay = byWeekOfMonth + byDay;
			return byDay;
		}
		return pnlDay.getByDay();
	}
	
	public String getByDayNumber(){
		return pnlDay.getSelectedDayByNumber();
	}
	
	public void setByDayNumber(String days){
		pnlDay.setSelectedDayByNumber(days);
	}
	
	/**
	 * Removes every short day name to leave only the week prefixes, so "2MO,2WE" becomes "2,2".
	 * The first value from 1 to 6 selects that index, -1 selects index 7, and any other value is
	 * skipped; if nothing matches, the selection stays as it was.
	 */
	public void setWeekNo(String byDay){
		String dayTmp = byDay;
		for (String day : ApParam.FULL_DAY_NAME_SHORT) {
			dayTmp = dayTmp.replaceAll(day, "");
		}
		String[] weekNum = dayTmp.split(",");
		for (String num : weekNum) {
			if(num.isEmpty())
				continue;
			
			int n = NumberUtil.parseInt(num, 0);
			if(n > 0 && n < 7) {
				cboWeekType.setSelectedIndex(n);
				return;
			}
			else if(n == -1) {
				cboWeekType.setSelectedIndex(7);
				return;
			}
		}
	}
	
	/**
	 * Values 0 to 6 are used directly as the row index, so the dictionary order must put week n at
	 * index n.
	 */
	public void setByWeekOfMonth(int value){
		if(value == -1)	cboWeekType.setSelectedIndex(7);
		else cboWeekType.setSelectedIndex(value);
	}
	
	/**
	 * A tag that does not parse gives 0, which getByDay treats as no week prefix.
	 */
	public int getByWeekOfMonth(){
		return NumberUtil.parseInt(cboWeekType.getSelectedObject().toString(), 0);
	}
	
	/**
	 * Checks run in order and stop at the first failure: the date panel, then the end-of-month
	 * rule that allows only one date (a comma means several), then the day panel.
	 */
	public boolean checkValidate(){
		if(!pnlDateOfMonth.checkValidate())
			return false;

		if("-1".equals(cboDateType.getSelectedObject())
			&& pnlDateOfMonth.getByDate().contains(",")) {
			AppUtil.showMessageDialog(null, getDictionary().getString("statement001"), "CalendarDC", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if(!pnlDay.checkValidate())
			return false;
		
		return true;
	}

	/**
	 * Each popup row holds the shown text, the tag, and "1" only for the row whose tag matches the
	 * current selection. The callback reuses the popup's index, so popup order must match the row
	 * list.
	 */
	private void cboWeekType_mousePressed() {
		JDialog parent = UIUtil.getContainingJDialog(this);
		DropDownListMenu listDlg = new DropDownListMenu(parent, cboWeekType){
			private static final long serialVersionUID = 684984445741911361L;
			public void onSelectedItem(int selectedIndex, String[] item) {
				cboWeekType.setSelectedIndex(selectedIndex);
			}
		};
		String[][] data = null;
		String recurringType = cboWeekType.getSelectedObject().toString();
		ArrayList<ImageSpinnerBean> list = cboWeekType.getList();
		data = new String[list.size()][3];
		for (int i = 0; i < list.size(); i++) {
			ImageSpinnerBean item = list.get(i);
			data[i][0] = item.getText();
			data[i][1] = item.getTag().toString();
			if(recurringType.equals(data[i][1]))
				data[i][2] = "1";
			else data[i][2] = "0";
		}
		listDlg.fillData(data);
		listDlg.showUp();
	}
	
	/**
	 * Same as the week popup, but for the date-type row.
	 */
	private void cboDateType_mousePressed() {
		JDialog parent = UIUtil.getContainingJDialog(this);
		DropDownListMenu listDlg = new DropDownListMenu(parent, cboDateType){
			private static final long serialVersionUID = -179262491767854281L;
			public void onSelectedItem(int selectedIndex, String[] item) {
				cboDateType.setSelectedIndex(selectedIndex);
			}
		};
		String[][] data = null;
		String recurringType = cboDateType.getSelectedObject().toString();
		ArrayList<ImageSpinnerBean> list = cboDateType.getList();
		data = new String[list.size()][3];
		for (int i = 0; i < list.size(); i++) {
			ImageSpinnerBean item = list.get(i);
			data[i][0] = item.getText();
			data[i][1] = item.getTag().toString();
			if(recurringType.equals(data[i][1]))
				data[i][2] = "1";
			else data[i][2] = "0";
		}
		listDlg.fillData(data);
		listDlg.showUp();
	}

	/**
	 * Reacts only to the left button and dispatches on which row was pressed.
	 */
	class ItemMouseAdapter extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			
			JComponent comp = (JComponent) e.getSource();
			if (comp == cboWeekType)
				cboWeekType_mousePressed();
			else if (comp == cboDateType)
				cboDateType_mousePressed();
		}
	}
	
}
