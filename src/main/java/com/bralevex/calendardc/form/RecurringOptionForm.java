/*
 * A modal dialog for editing a recurrence rule. A frequency picker decides which of four detail
 * panels (daily, weekly, monthly, yearly) is visible, three radio buttons choose how the series
 * ends, and the update button validates the input and builds a RecurringRule. Callers load an
 * existing rule with setRRule, show the dialog, and read getRRule after it closes; getRRule stays
 * null unless update passed validation. Panel visibility is the shared state: onSelectedType sets
 * it, and both validation and generateRRule read it to decide which panel's fields count. In the
 * same way, whether the date picker and count field are enabled decides which end option is saved.
 */
package com.bralevex.calendardc.form;

import com.fss.dictionary.DictionaryNode;
import com.fss.swing.JXDatePlus;
import com.fss.swing.JXDialog;
import com.fss.swing.JXNumber;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.bean.RecurringRule;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.DailyRRulePanel;
import com.bralevex.calendardc.panel.DayOfWeekPanel;
import com.bralevex.calendardc.panel.MonthlyRRulePanel;
import com.bralevex.calendardc.panel.RowItemPanel;
import com.bralevex.calendardc.panel.YearPanel;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.NumberUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class RecurringOptionForm extends JXDialog implements ActionListener {

	private static final long serialVersionUID = 3547181883341857466L;
	/**
	 * Formats the end date as a four-digit year, month and day, a literal T, then hours, minutes
	 * and seconds in 24-hour form.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

	// <editor-fold defaultstate="collapsed" desc=" Variables ">
	@Control
	private JRadioButton radNeverEnd;
	@Control
	private JRadioButton radNumEnd;
	@Control
	private JRadioButton radTimeEnd;
	@Control
	private JXDatePlus dtpUtil;
	@Control
	private RowItemPanel cboRecurringType;
	@Control
	private JXNumber txtInterval;
	@Control
	private JXNumber txtRecurringNum;

	/**
	 * Groups the three end-option radios so that selecting one clears the other two.
	 */
	private ButtonGroup groudEndOption = new ButtonGroup();

	@Control
	private DailyRRulePanel pnlDaily;
	@Control
	private DayOfWeekPanel pnlDayOfWeek;
	@Control
	private MonthlyRRulePanel pnlMonth;
	@Control
	private YearPanel pnlYear;

	@Control
	private JButton btnUpdate;
	/**
	 * The dialog's result; only btnUpdate_actionPerformed assigns it, and only after every check
	 * passes.
	 */
	private RecurringRule rrule;
	
	// </editor-fold>

	public RecurringOptionForm(JDialog parent) {
		// The true flag makes the dialog modal, so a caller that shows it blocks until it is
		// disposed.
		super(parent, true);

		try {
			buildForm();
			// Every @Control field below is used only after this call, and nothing else in this
			// file assigns them.
			UIUtil.assignVariables(this);
			
			groudEndOption.add(radNeverEnd);
			groudEndOption.add(radNumEnd);
			groudEndOption.add(radTimeEnd);

			txtInterval.setHorizontalAlignment(JXNumber.CENTER);
			UIUtil.setFixedSize(txtInterval, new Dimension(30, 24));

			UIUtil.setFixedSize(radNeverEnd, new Dimension(150, 24));
			UIUtil.setFixedSize(radNumEnd, new Dimension(140, 24));
			UIUtil.setFixedSize(radTimeEnd, new Dimension(140, 24));

			UIUtil.setFixedSize(dtpUtil, new Dimension(140, 24));

			radNeverEnd.addActionListener(this);
			radNumEnd.addActionListener(this);
			radTimeEnd.addActionListener(this);
			btnUpdate.addActionListener(this);

			// initData fills the frequency list, which the mouse listener added next reads when it
			// builds its drop-down rows.
			initData();

			cboRecurringType.addMouseListener(new ItemMouseAdapter());

			invalidate();
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.d("RecurringOptionForm",ex);
		}
	}

	/**
	 * Sets interval to 1 and count to 0, then builds the frequency choices from the children of a
	 * dictionary node. Each child's value becomes the shown text and its name becomes the tag that
	 * is saved as the rule's frequency. The tag starts as DAILY without setting a selected index.
	 */
	private void initData() {
		txtInterval.setText("1");
		txtInterval.setHistoryEnabled(false);

		txtRecurringNum.setText("0");
		txtRecurringNum.setHistoryEnabled(false);

		ArrayList<ImageSpinnerBean> list = new ArrayList<ImageSpinnerBean>();

		com.fss.dictionary.DictionaryNode nd = this.getDictionary().getNode(AppUtil.decrypt(""));
		Vector<DictionaryNode> children = nd.getChildList();
		for (int i = 0; i < children.size(); i++) {
			com.fss.dictionary.DictionaryNode node = children.get(i);
			ImageSpinnerBean item = new ImageSpinnerBean();
			item.setText(node.mstrValue);
			item.setTag(node.mstrName);
			list.add(item);
		}

		cboRecurringType.initSpinnerList(list);
		cboRecurringType.setTag("DAILY");
		UIUtil.setFixedSize(cboRecurringType, new Dimension(70, 24));

	}

	/**
	 * Opens a drop-down of frequency choices on a left press and ignores other buttons.
	 */
	class ItemMouseAdapter extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1)
				return;

			final JComponent comp = (JComponent) e.getSource();
			DropDownListMenu listDlg = new DropDownListMenu(RecurringOptionForm.this, cboRecurringType) {

				private static final long serialVersionUID = 2473148811637711185L;

				// Copies the chosen index and the tag in item[1] onto the spinner, then switches
				// the visible detail panel when the source is the frequency picker.
				public void onSelectedItem(int selectedIndex, String[] item) {
					if (comp instanceof RowItemPanel) {
						((RowItemPanel) comp).setSelectedIndex(selectedIndex);
						((RowItemPanel) comp).setTag(item[1]);

						if (comp == cboRecurringType) {
							ArrayList<ImageSpinnerBean> listItems = cboRecurringType.getList();
							String type = (String) listItems.get(selectedIndex).getTag();
							onSelectedType(type);
						}
					}

				}
			};
			// Each row holds the text, the tag, and "1" only for the row whose tag matches the
			// current frequency, otherwise "0"; the fourth column is left null.
			String[][] data = null;
			String recurringType = cboRecurringType.getTag().toString();
			ArrayList<ImageSpinnerBean> list = cboRecurringType.getList();
			data = new String[list.size()][4];
			for (int i = 0; i < list.size(); i++) {
				ImageSpinnerBean item = list.get(i);
				data[i][0] = item.getText();
				data[i][1] = item.getTag().toString();

				if (recurringType.equals(data[i][1])) {
					data[i][2] = "1";
				}
				else {
					data[i][2] = "0";
				}
			}
			listDlg.fillData(data);
			listDlg.showUp();
		}
	}

	/**
	 * A null rule leaves the dialog unchanged. The tag is set even when no list entry matches the
	 * rule's frequency; in that case the selected index stays as it was. fillData runs before
	 * onSelectedType, so the panels are populated before they are shown.
	 */
	public void setRRule(Date fromDate, RecurringRule rrule) {
		if (rrule==null) return;

		String type = rrule.frequence;
		cboRecurringType.setTag(type);

		ArrayList<ImageSpinnerBean> list = cboRecurringType.getList();
		for (int i=0;i<list.size();i++) {
			ImageSpinnerBean item = list.get(i);
			if (item.getTag().equals(type)) {
				cboRecurringType.setSelectedIndex(i);
				break;
			}
		}
		
		// set End Recurring Option
		if (rrule.count > 0) {
			radNumEnd.setSelected(true);
			dtpUtil.setEnabled(false);
			txtRecurringNum.setEnabled(true);
		}
		else if (!rrule.until.isEmpty()) {
			radTimeEnd.setSelected(true);
			dtpUtil.setEnabled(true);
			txtRecurringNum.setEnabled(false);
		}
		else {
			radNeverEnd.setSelected(true);
			dtpUtil.setEnabled(false);
			txtRecurringNum.setEnabled(false);
		}

		fillData(rrule);
		onSelectedType(type);
	}
	
	/**
	 * Count and interval are always loaded, and only the panel matching the frequency receives the
	 * remaining fields.
	 */
	private void fillData(RecurringRule rrule) {
		String type = rrule.frequence;
		txtRecurringNum.setValue(rrule.count);
		txtInterval.setValue(rrule.interval);

		if (type.equals(ApParam.DAILY.getValue())) {
			pnlDaily.setByDayNumber(rrule.byDayNumber);
			pnlDaily.setByMonth(rrule.byMonth);

		}
		else if (type.equals(ApParam.WEEKLY.getValue())) {
			pnlDayOfWeek.setSelectedDayByNumber(rrule.byDayNumber);

		}
		else if (type.equals(ApParam.MONTHLY.getValue())) {
			pnlMonth.setByDate(rrule.byDate);
			pnlMonth.setByDayNumber(rrule.byDayNumber);
			pnlMonth.setWeekNo(rrule.byDay);
		}
		else if (type.equals(ApParam.YEARLY.getValue())) {
			
			pnlYear.setByDateNumber(rrule.byDate);
			pnlYear.setByMonth(rrule.byMonth);
			
			pnlYear.setByDayNumber(rrule.byDayNumber);
			
			// Year-day and week-number strings become ints, with 0 passed as the fallback.
			pnlYear.setYearDay(NumberUtil.parseInt(rrule.byYearDay,0));
			pnlYear.setWeekNo(NumberUtil.parseInt(rrule.byWeekNo,0));
			pnlYear.setVisible(true);

		}

		// A calType of 1 hides the yearly panel's advanced options whatever the frequency is.
		if (rrule.calType==1){
			pnlYear.showAdvanceOption(false);
		}

	}

	/**
	 * For each of the four known types, exactly one panel is made visible; any other type leaves
	 * visibility as it was. revalidate makes the layout reflect the change.
	 */
	private void onSelectedType(String type) {
		if (type.equals(ApParam.DAILY.getValue())) {
			pnlDaily.setVisible(true);
			pnlDayOfWeek.setVisible(false);
			pnlMonth.setVisible(false);
			pnlYear.setVisible(false);
		}
		else if (type.equals(ApParam.WEEKLY.getValue())) {
			pnlDaily.setVisible(false);
			pnlDayOfWeek.setVisible(true);
			pnlMonth.setVisible(false);
			pnlYear.setVisible(false);
		}
		else if (type.equals(ApParam.MONTHLY.getValue())) {
			pnlDaily.setVisible(false);
			pnlDayOfWeek.setVisible(false);
			pnlMonth.setVisible(true);
			pnlYear.setVisible(false);
		}
		else if (type.equals(ApParam.YEARLY.getValue())) {
			pnlDaily.setVisible(false);
			pnlDayOfWeek.setVisible(false);
			pnlMonth.setVisible(false);
			pnlYear.setVisible(true);
		}

		this.revalidate();
	}

	public static void main(String[] args) {
		RecurringOptionForm frm = new RecurringOptionForm(null);
		frm.setVisible(true);
	}

	/**
	 * The final branch handles radNeverEnd, the only other source registered with this listener,
	 * and disables both end inputs.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnUpdate) {
			btnUpdate_actionPerformed();
		}
		else if (source == radNumEnd) {
			dtpUtil.setEnabled(false);
			txtRecurringNum.setEnabled(true);
		}
		else if (source == radTimeEnd) {
			dtpUtil.setEnabled(true);
			txtRecurringNum.setEnabled(false);
		}
		else {
			dtpUtil.setEnabled(false);
			txtRecurringNum.setEnabled(false);
		}
	}

	/**
	 * Only visible panels are validated, in daily, weekly, monthly, yearly order, and the first
	 * failure stops the update with the dialog still open.
	 */
	private void btnUpdate_actionPerformed() {
		if (pnlDaily.isVisible()) {
			if (!pnlDaily.checkValidate()) {
				return;
			}
		}

		if (pnlDayOfWeek.isVisible()) {
			if (!pnlDayOfWeek.checkValidate()) {
				return;
			}
		}

		if (pnlMonth.isVisible()) {
			if (!pnlMonth.checkValidate()) {
				return;
			}
		}

		if (pnlYear.isVisible()){
			if (!pnlYear.checkValidate()){
				return;
			}
		}

		try {
			// An end date is required only when the until option enables the picker; an exception
			// from getDate gets the same warning as a null date.
			if (dtpUtil.isEnabled()) {
				Date dt = dtpUtil.getDate();
				if (dt==null){
					AppUtil.showMessageDialog(null, App.getString(AppUtil.decrypt("")), "CalendarDC", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}					
		}
		catch (Exception ex){
			AppUtil.showMessageDialog(null, App.getString(AppUtil.decrypt("")), "CalendarDC", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The rule is stored before dispose closes the dialog, so getRRule returns it to the
		// caller that opened the dialog.
		rrule = generateRRule();
		System.out.println(rrule.toString());
		
		dispose();

	}
	
	public RecurringRule getRRule() {
		return rrule;
	}
	
	/**
	 * Builds a fresh rule from the controls, with 1 passed as the fallback interval. Count is
	 * saved only when its field is enabled, otherwise 0, which setRRule reads back as no count
	 * limit. The by-fields come from whichever detail panel is visible, and the others keep
	 * RecurringRule's defaults.
	 */
	private RecurringRule generateRRule() {
		RecurringRule rrule = new RecurringRule();
		rrule.frequence = cboRecurringType.getTag().toString();
		rrule.interval = NumberUtil.parseInt(txtInterval.getText(), 1);
		if (txtRecurringNum.isEnabled()) {
			rrule.count = NumberUtil.parseInt(txtRecurringNum.getText(), 0);
		}
		else {
			rrule.count = 0;
		}


		// If getDate throws, the catch leaves untilDate and until at their defaults.
		if (dtpUtil.isEnabled()) {
			try {
				rrule.untilDate = dtpUtil.getDate();
				rrule.until = formatter.format(rrule.untilDate);
			}
			catch (Exception ex){				
			}
		}

		if (pnlDaily.isVisible()) {
			rrule.byDay = pnlDaily.getByDay();
			rrule.byDayNumber = pnlDaily.getByDayNumber();
			rrule.byMonth = pnlDaily.getByMonth();
			rrule.byMonthNumber = pnlDaily.getByMonthNumber();
		}
		else if (pnlDayOfWeek.isVisible()) {
			rrule.byDay = pnlDayOfWeek.getByDay();
			rrule.byDayNumber = pnlDayOfWeek.getSelectedDayByNumber();
		}
		else if (pnlMonth.isVisible()) {
			rrule.byDay = pnlMonth.getByDay();
			rrule.byDayNumber = pnlMonth.getByDayNumber();
			rrule.byDate = pnlMonth.getByDate();
			rrule.dateMinus=pnlMonth.getDateMinus();
		}
		else if (pnlYear.isVisible()){
			
			rrule.byDay=pnlYear.getByDay();
			rrule.byDayNumber=pnlYear.getByDayNumber();
			rrule.byDate = pnlYear.getByDate();
			rrule.byMonth=pnlYear.getByMonth();
			rrule.byMonthNumber=pnlYear.getByMonthNumber();
			rrule.byYearDay = pnlYear.getByYearDay();
			rrule.byWeekNo = pnlYear.getByWeekNo();
		}
		
		return rrule;
	}

}
