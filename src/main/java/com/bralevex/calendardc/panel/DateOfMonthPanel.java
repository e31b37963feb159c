/*
 * Lets the user pick any set of days of the month from 1 to 31, keeping the choice as a sorted,
 * comma-separated string in cboDate's tag. The constructor fills cboDate with 31 items and
 * attaches a mouse listener. The first left press builds a multi-select drop-down whose rows
 * mirror those items with a checked flag, and later presses reuse it. Picking a row toggles that
 * day in the tag, and both the pick handler and setSelectedDate refresh the dialog rows through
 * updateDateOfMonthList. getByDate and checkValidate read the tag back.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.annotation.Layout;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.form.DropDownListMenu;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class DateOfMonthPanel extends JXPanel {
	
	private static final long serialVersionUID = -5839826653944901320L;
	/**
	 * Its tag holds the chosen days, e.g. "1,15,31", and is the state that the dialog, getByDate
	 * and checkValidate all read.
	 */
	@Control public RowMultiItemPanel cboDate;
	/**
	 * Stays null until the first left press on cboDate, then is reused.
	 */
	private DropDownListMenu listDateDialog;
	@Layout private JLabel lblChooseDate;
	
	public DateOfMonthPanel(){
		try{
			buildForm();
			UIUtil.assignVariables(this);
			
			cboDate.setAllowMultiple(true);
			initData();
			
			cboDate.addMouseListener(new ItemMouseAdapter());
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void initData(){
		ArrayList<ImageSpinnerBean> list = new ArrayList<ImageSpinnerBean>();
		// Builds exactly 31 items whose text and tag are both the day number; shorter months are
		// not told apart here.
		for(int i=1;i<32;i++){
			ImageSpinnerBean item = new ImageSpinnerBean();
			item.setText(String.valueOf(i));
			item.setTag(String.valueOf(i));
			list.add(item);
		}
		cboDate.initSpinnerList(list);
		UIUtil.setFixedSize(cboDate, new Dimension(70,24));
	}
	
	class ItemMouseAdapter extends MouseAdapter{
		@Override
		public void mousePressed(MouseEvent e) {
			// Only the primary button opens the list.
			if(e.getButton()!=MouseEvent.BUTTON1){
				return;
			}
			if(listDateDialog == null){
				final JComponent comp = (JComponent)e.getSource();
				final JDialog parent = UIUtil.getContainingJDialog(DateOfMonthPanel.this); 
				listDateDialog = new DropDownListMenu(parent, cboDate){
					private static final long serialVersionUID = -8623280499186848382L;

					@Override
					public void onSelectedItem(int selectedIndex, String[] item) {
						// Acts only when the press that built this dialog came from cboDate
						// itself.
						if((comp instanceof RowMultiItemPanel) && comp == cboDate){
							String recurringTypeValues= cboDate.getTag() != null?cboDate.getTag().toString():"";
							String[] recurringTypeList = StringUtil.toStringArray(recurringTypeValues, ",");
							ArrayList<ImageSpinnerBean> listItems = cboDate.getList();

							ImageSpinnerBean selectedItem = listItems.get(selectedIndex);

							ArrayList<Integer> dates = new ArrayList<Integer>();
							boolean alreadChecked = false;
							// Toggles the picked day: every other day is kept and the picked one
							// is dropped if present. Example: tag "3,10" and pick 10 gives [3], so
							// the tag becomes "3"; pick 5 instead gives [3,10,5].
							for (int i = 0; i < recurringTypeList.length; i++) {
								if(recurringTypeList[i].equals(selectedItem.getTag())){
									alreadChecked = true;
								} else {
									dates.add(Integer.parseInt(recurringTypeList[i]));
								}
							}
							
							if(!alreadChecked){
								dates.add(Integer.parseInt(selectedItem.getTag().toString()));
							}
							
							// Numeric sort keeps 5 before 10, so [3,10,5] becomes "3,5,10", the
							// order getByDate's all-days test expects.
							Collections.sort(dates);
							recurringTypeValues = "";
							for(Integer d:dates) {
								recurringTypeValues += "," + d;
							}
							// Each day was prefixed with a comma, so the leading one is trimmed;
							// unchecking the last day leaves "".
							recurringTypeValues = StringUtil.trim(recurringTypeValues, ",");
							
							cboDate.setTag(recurringTypeValues);
							((RowMultiItemPanel)comp).setSelectedIndex(selectedIndex);

							// Rows are rewritten from the new tag before the dialog redraws them.
							updateDateOfMonthList(listDateDialog.getData());
							listDateDialog.updateData();
						}
					}
				};
				
				listDateDialog.setAllowMultiple(true);
				String[][] data = null;
				// Initial rows: columns 0 and 1 hold the day text, column 2 is "1" when the day is
				// in the tag and "0" otherwise; column 3 is left null.
				String recurringTypeValues= cboDate.getTag() != null?cboDate.getTag().toString():"";
				String[] recurringTypeList = StringUtil.toStringArray(recurringTypeValues, ",");
				HashMap<String, Boolean> hasRecurringType = new HashMap<String, Boolean>();
				for (int i = 0; i < recurringTypeList.length; i++) {
					hasRecurringType.put(recurringTypeList[i], true);
				}
				ArrayList<ImageSpinnerBean> list = cboDate.getList();
				data = new String[list.size()][4];
				
				for (int i = 0; i < list.size(); i++) {
					data[i][0] = list.get(i).getText();
					data[i][1] = data[i][0];
					
					if(hasRecurringType.containsKey(data[i][1])) {
						data[i][2] = "1";
					} else {
						data[i][2] = "0";
					}
				}
				
				listDateDialog.fillData(data);
			}
			// The dialog is built even while disabled but is shown only when the panel is enabled.
			if(isEnabled()){
				listDateDialog.showUp();
			}
		}
	}
	
	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		
		cboDate.setEnabled(value);
		if(value){
			lblChooseDate.setForeground(UIManager.getColor("Label.foreground"));
		}else{
			lblChooseDate.setForeground(UIManager.getColor("Label.disabledForeground"));
		}
	}
	
	private void updateDateOfMonthList(String[][] data){
		// Rewrites the given rows in place from the current tag, row i matching list item i, so
		// data needs at least as many rows as cboDate's list.
		String recurringTypeValues= cboDate.getTag() != null?cboDate.getTag().toString():"";
		String[] recurringTypeList = StringUtil.toStringArray(recurringTypeValues, ",");
		HashMap<String, Boolean> hasRecurringType = new HashMap<String, Boolean>();
		for (int i = 0; i < recurringTypeList.length; i++) {
			hasRecurringType.put(recurringTypeList[i], true);
		}
		ArrayList<ImageSpinnerBean> list = cboDate.getList();
		for (int i = 0; i < list.size(); i++) {
			data[i][0] = list.get(i).getText();
			data[i][1] = data[i][0];
			
			if(hasRecurringType.containsKey(data[i][1])) {
				data[i][2] = "1";
			} else {
				data[i][2] = "0";
			}
		}
	}

	/**
	 * Returns "" when there is no tag or all 31 days are chosen, otherwise the tag as it stands.
	 */
	public String getByDate() {
		// Every day of the month selected means no date restriction
		if(cboDate.getTag() == null || StringUtil.trim(",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,", ",").equals(cboDate.getTag().toString())){
			return "";
		}
		return cboDate.getTag().toString();
	}

	public void setSelectedDate(String dates) {
		// Stores the string as given, with no sorting or checking; null or empty clears the shown
		// text.
		cboDate.setTag(dates);
		if(dates != null && ! dates.isEmpty()){
			cboDate.setText(dates);			
		} else {
			cboDate.setText("");
		}
		if(listDateDialog != null){
			updateDateOfMonthList(listDateDialog.getData());
			listDateDialog.updateData();
		}
	}
	
	/**
	 *
	 * @return - false: have errors, - true:otherwise
	 */
	public boolean checkValidate(){
		// Only an enabled panel needs a day; a null or empty tag warns and fails.
		if(isEnabled() && (cboDate.getTag() == null || "".equals(cboDate.getTag()))){
			AppUtil.showMessageDialog(null, App.getString("statement0004"), "CalendarDC", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
