/*
 * Shows a six-week month grid of solar dates with their lunar counterparts, week numbers, a month
 * title and a quotation line, drawn onto labels and shapes that the base widget loads by name.
 * assignItems binds those named items into cell, week and title arrays. initCalendar then fills
 * every cell, sets its colors and event flags, and refreshes the quotation. drawFormInZoomRateMode
 * paints event and star marks over flagged cells. Month changes come from mouse clicks, and
 * initCalendar must not run before currentDate is set, which the constructor does on a background
 * thread.
 */
package com.bralevex.calendardc.form.widget;

import com.fss.util.StringUtil;
import com.bralevex.calendardc.bean.DateCellBean;
import com.bralevex.calendardc.bean.TypeEvent;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.HisDateEvent;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.DCRectangle;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.vietnam.VietCalendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.beryx.awt.color.ColorFactory;

public class MonthCalendarWidget extends BasicWidget {
	private static final long serialVersionUID = -377060182308985312L;
	public static final int FULL_MONTH = 1;
	public static final int FULL_WEEK = 2;
	private static Color SATURDAY_COLOR = ColorFactory.web("#ff6b6b", 0.8);
	private static Color HEADER_CAL_COLOR = ColorFactory.web("#000000", 0.2f);

	private Calendar calendar = Calendar.getInstance();
	private Calendar currentDate = null;
	private Date displayDate = null;
	private static ImageIcon selectedDateIcon = null;

	/**
	 * Forty-two cells, six rows of seven, filled row by row; assignItems rebuilds this array from
	 * the "dateN" and "lunarN" items.
	 */
	private DateCellBean[] adtList = new DateCellBean[42];
	private GlowLabel[] dayTitleList = new GlowLabel[7];
	private GlowLabel[] weekList = new GlowLabel[6];

	private DCRectangle previousMonth;
	private DCRectangle nextMonth;
	private DCRectangle markEvent;
	private DCRectangle starMark;

	private GlowLabel quotationItem;
	private GlowLabel monthItem;

	/**
	 * Grid index of today's cell after initCalendar, or -1 when today is not on the displayed
	 * grid.
	 */
	private int miCurDatePosition = -1;
	private int miLastPosition = -1;
	private int iLastLunarDate = 100;
	private int iLastLunarMonth = 100;

	private Color curDateColor = Color.GREEN;
	private Color saturdayColor = Color.RED;
	private Color curMonthColor = Color.WHITE;
	private Color curLunarMonthColor = Color.LIGHT_GRAY;
	private Color otherMonthColor = Color.GRAY;

	/**
	 * Re-entry guard for initCalendar, reset in its finally block so an exception cannot leave the
	 * widget stuck.
	 */
	private boolean isInitiating = false;
	private String lang = "VN";

	public MonthCalendarWidget() {
		super("month_widget", "MonthWidget");
		lang = AppUtil.getAppLanguage();
		assignItems();
		updateLanguage();

		// currentDate is still null until this thread runs, and initCalendar reads it, so the
		// first fill is queued onto the Swing event thread only after it has been set.
		Thread initThread = new Thread() {
			@Override
			public void run() {
				currentDate = Calendar.getInstance();
				SwingUtilities.invokeLater(() -> initCalendar(DateUtil.trunc(currentDate.getTime())));
			}
		};
		initThread.start();
	}

	/**
	 * Item names carry the target slot: "date12" and "lunar12" go to cell index 11, "week3" to
	 * index 2, while "day_title_0" maps to index 0 unchanged. A name whose number falls outside
	 * its array throws.
	 */
	public void assignItems() {
		adtList = new DateCellBean[42];
		ArrayList<DrawItem> arlItem = getItems();
		for (int i = 0; i < arlItem.size(); i++) {
			if (arlItem.get(i) instanceof GlowLabel) {
				GlowLabel item = (GlowLabel) arlItem.get(i);
				if (item.getName().startsWith("date")) {
					int idx = Integer.parseInt(item.getName().replace("date", "")) - 1;
					if (adtList[idx] == null)
						adtList[idx] = new DateCellBean();
					item.setText("");
					adtList[idx].solarPart = item;
				} else if (item.getName().startsWith("lunar")) {
					int idx = Integer.parseInt(item.getName().replace("lunar", "")) - 1;
					if (adtList[idx] == null)
						adtList[idx] = new DateCellBean();
					item.setText("");
					adtList[idx].lunarPart = item;
				} else if (item.getName().startsWith("week")) {
					int idx = Integer.parseInt(item.getName().replace("week", "")) - 1;
					if (weekList[idx] == null)
						weekList[idx] = item;
					item.setText("");
				} else if (item.getName().equals("quotation_string")) {
					quotationItem = item;
					item.setText("");
				} else if (item.getName().equals("month_string")) {
					monthItem = item;
					item.setText("");
				} else if (item.getName().startsWith("day_title_")) {
					int idx = Integer.parseInt(item.getName().replace("day_title_", ""));
					if (dayTitleList[idx] == null)
						dayTitleList[idx] = item;
					item.setText("");
				}
			} else {
				// Any item that is not a GlowLabel is cast to DCRectangle, so other item types in
				// the layout would throw here.
				DCRectangle item = (DCRectangle) arlItem.get(i);
				if (item.getName().equals("nextMonth")) {
					nextMonth = item;
					nextMonth.setVisible(false);
				} else if (item.getName().equals("previousMonth")) {
					previousMonth = item;
					previousMonth.setVisible(false);
				} else if (item.getName().equals("mark_event")) {
					markEvent = item;
					markEvent.setVisible(false);
				} else if (item.getName().equals("star")) {
					starMark = item;
					starMark.setVisible(false);
				}
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MonthCalendarWidget.this.repaint();
			}
		});
	}

	/**
	 * Color keys are item name prefixes; the grid is rebuilt afterwards because initCalendar
	 * assigns per-cell foreground colors that would otherwise stay stale.
	 */
	@Override
	public void updateColorTheme(Color color) {
		HashMap<String, Color> colorList = new HashMap<String, Color>();
		colorList.put("date", Color.WHITE);
		colorList.put("lunar", Color.LIGHT_GRAY);
		colorList.put("quotation_string", Color.WHITE);
		colorList.put("month_string", color);
		colorList.put("week", color);
		colorList.put("day_title_", color);
		this.updateColor(colorList);
		if (displayDate != null)
			initCalendar(displayDate);
	}

	@Override
	public void updateLanguage() {
		super.updateLanguage();
		// Returns when called from the superclass constructor, before field initializers have
		// created the title array.
		if (dayTitleList == null)
			return;
		String[] dayOfWeek = App.getStringArray(AppUtil.decrypt(""));
		for (int i = 0; i < dayTitleList.length; i++) {
			if (dayTitleList[i] != null)
				dayTitleList[i].setText(dayOfWeek[i]);
		}
		// The month title is rewritten only once a month is displayed; the year is appended when
		// it differs from the current year.
		if (displayDate == null)
			return;
		calendar.setTime(displayDate);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		if (currentDate.get(Calendar.YEAR) == year)
			monthItem.setText(App.getString(AppUtil.decrypt(""), month).toUpperCase());
		else
			monthItem.setText(App.getString(AppUtil.decrypt(""), month + " - " + year).toUpperCase());
		this.repaint();
	}

	@Override
	public void initSize() {
		// Size comes from "<widgetCode>.Size" parameters with defaults 280 by 240. If reading
		// fails, the widget is placed at 300,200 and zoomed as if 300 wide.
		try {
			int width = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "width", 280);
			int height = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "height", 240);
			if (scaleByWidth)
				zoomRate = width * 1.00f / OrgWidth;
			this.setPreferredSize(new Dimension(width, height));
			this.setSize(new Dimension(width, height));
		} catch (Exception ex) {
			this.setLocation(new Point(300, 200));
			zoomRate = 300 * 1.00f / OrgWidth;
		}
	}

	@Override
	public void drawFormInZoomRateMode(Graphics2D g) {
		if (adtList == null)
			return;
		// A single event-mark shape and a single star shape are reused for every cell. Each is
		// hidden, then moved and painted only for flagged cells, so neither shows outside this
		// loop.
		for (int i = 0; i < adtList.length; i++) {
			DateCellBean cell = adtList[i];
			markEvent.setVisible(false);
			starMark.setVisible(false);
			if (cell.blnHasEvent) {
				markEvent.setVisible(true);
				// The event mark sits 5 units above the cell's solar label.
				markEvent.setOrgLocation(new Point(cell.solarPart.getLocation().x, cell.solarPart.getLocation().y - 5));
				markEvent.onPaint(g, this);
			}

			if (cell.blnHoliday || cell.blnSpecial)
				if (cell.solarPart.getBesideLocation() != null) {
					starMark.setVisible(true);
					starMark.setOrgLocation(cell.solarPart.getBesideLocation());
					starMark.onPaint(g, this);
				}
		}
	}

	@Override
	public void onMouseEntered(MouseEvent e) {
		previousMonth.setVisible(true);
		nextMonth.setVisible(true);
	}

	@Override
	public void onMouseExited(MouseEvent e) {
		previousMonth.setVisible(false);
		nextMonth.setVisible(false);
	}

	/**
	 * A left click on the previous or next arrow moves the display by one month; a middle click
	 * refreshes currentDate and jumps back to today.
	 */
	@Override
	public void onMouseReleased(MouseEvent e) {
		Point mousePoint = getMousePoint(e);
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (previousMonth.getBound().contains(mousePoint)) {
				displayDate = DateUtil.addMonth(displayDate, -1);
				initCalendar(displayDate);
			} else if (nextMonth.getBound().contains(mousePoint)) {
				displayDate = DateUtil.addMonth(displayDate, 1);
				initCalendar(displayDate);
			}
		}
		if (e.getButton() == MouseEvent.BUTTON2) {
			currentDate = Calendar.getInstance();
			displayDate = DateUtil.trunc(currentDate.getTime());
			initCalendar(displayDate);
		}
	}

	/**
	 * Fills cells forward from the first of the month, then backward for the leading
	 * previous-month cells, sets week numbers, and remembers positions of today and of dtDate.
	 */
	public void initCalendar(Date dtDate) {
		if (isInitiating)
			return;
		try {
			isInitiating = true;
			this.displayDate = dtDate;
			Date dtFirstDate = dtDate;
			calendar.setTime(dtDate);
			int iDate = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);

			dtFirstDate = DateUtil.getFirstDate(dtDate);

			if (currentDate.get(Calendar.YEAR) == year)
				monthItem.setText(App.getString("month_idx", month).toUpperCase());
			else
				monthItem.setText(App.getString("month_idx", month + " - " + year).toUpperCase());

			calendar.setTime(dtFirstDate);
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			int weekNum = calendar.get(Calendar.WEEK_OF_YEAR);

			// shift the grid column when the week starts on Monday
			if (ApParam.FIRST_DAY_OF_WEEK == Calendar.MONDAY)
				day--;
			// With a Monday start, DAY_OF_WEEK drops by one, so Monday becomes 1 and Sunday 0,
			// wrapped to 7. Example: a month starting on Wednesday (4) gives day 3, so the first
			// falls in column 2 and columns 0 and 1 get the previous Monday and Tuesday.
			if (day == 0)
				day = 7;

			Date dtTmp = dtFirstDate;
			miCurDatePosition = -1;
			miLastPosition = -1;
			int iPosition = -1;
			// Dates run on past month end into the next month until all 42 cells are filled.
			for (int i = day - 1; i < adtList.length; i++) {
				initDateCell(dtTmp, adtList[i]);
				calendar.setTime(dtTmp);
				iDate = calendar.get(Calendar.DAY_OF_MONTH);
				int iMonth = calendar.get(Calendar.MONTH) + 1;
				int iYear = calendar.get(Calendar.YEAR);
				if (iPosition == -1) {
					if (dtTmp.compareTo(dtDate) == 0) {
						iPosition = i;
					}
				}

				// Today wins over every other coloring; within the displayed month, the last grid
				// column and holiday or special cells get the weekend color.
				if ((currentDate.get(Calendar.DAY_OF_MONTH) == iDate) && (currentDate.get(Calendar.MONTH) + 1 == iMonth)
						&& (currentDate.get(Calendar.YEAR) == iYear)) {
					adtList[i].solarPart.setForeColor(curDateColor);
					adtList[i].lunarPart.setForeColor(curLunarMonthColor);
					miCurDatePosition = i;
				} else if ((month == iMonth) && (iYear == year)) {
					if (((i % 7 == 6)) || adtList[i].blnHoliday || adtList[i].blnSpecial) {
						adtList[i].solarPart.setForeColor(saturdayColor);
						adtList[i].lunarPart.setForeColor(saturdayColor);
					} else {
						adtList[i].solarPart.setForeColor(curMonthColor);
						adtList[i].lunarPart.setForeColor(curLunarMonthColor);
					}
				} else {
					adtList[i].isNextMonth = true;
					adtList[i].solarPart.setForeColor(otherMonthColor);
					adtList[i].lunarPart.setForeColor(otherMonthColor);
				}
				dtTmp = DateUtil.addDay(dtTmp, 1);
			}
			dtTmp = dtFirstDate;
			// Walks back one day at a time from the first of the month to fill the cells before
			// column day-1.
			for (int i = day - 2; i >= 0; i--) {
				dtTmp = DateUtil.addDay(dtTmp, -1);
				initDateCell(dtTmp, adtList[i]);
				adtList[i].isPreviousMonth = true;
				adtList[i].solarPart.setForeColor(otherMonthColor);
				adtList[i].lunarPart.setForeColor(otherMonthColor);
			}

			calendar.setTime(dtFirstDate);
			// Each row shows the WEEK_OF_YEAR of its date seven days after the previous row,
			// starting at the first of the month.
			for (int i = 0; i < weekList.length; i++) {
				weekList[i].setText(String.valueOf(weekNum));
				calendar.add(Calendar.DATE, 7);
				weekNum = calendar.get(Calendar.WEEK_OF_YEAR);
			}

			// miLastPosition was just reset to -1, so this chooses today's cell when today is on
			// the grid, otherwise the first cell equal to dtDate, or -1 if none matched.
			if ((miLastPosition == -1) && (miCurDatePosition != -1)) {
				miLastPosition = miCurDatePosition;
			} else {
				miLastPosition = iPosition;
			}

			assignDateEvent();
			initQuotation();
			this.repaint();
		} finally {
			isInitiating = false;
		}
	}

	/**
	 * Festival text for today appears only when the displayed month is the current month. When
	 * quotations are enabled, an idiom is added, on a new line if festival text is already
	 * present.
	 */
	public void initQuotation() {
		String quotation = "";
		TypeEvent typeEvent = null;
		if (ApParam.isDisplayFestival && StringUtil.format(displayDate, "M/yyyy").equals(StringUtil.format(currentDate.getTime(), "M/yyyy"))) {
			String lang = AppUtil.getAppLanguage();
			HisDateEvent hisEvent = new HisDateEvent(
					DateUtil.toDate(currentDate.get(Calendar.DAY_OF_MONTH) + "/" + (currentDate.get(Calendar.MONTH) + 1) + "/" + currentDate.get(Calendar.YEAR),
							"d/M/yyyy"),
					lang);
			typeEvent = hisEvent.getEvent();
		}
		if ((typeEvent != null) && !typeEvent.EventDesc.isEmpty())
			quotation = typeEvent.EventDesc;

		if (ApParam.isDisplayQuotation) {
			if (quotation.isEmpty())
				quotation = AppUtil.getIdiom();
			else
				quotation = quotation + "\n" + AppUtil.getIdiom();
		}
		quotationItem.setText(quotation);
	}

	/**
	 * Sets the cell's date, lunar values, labels and historical event flags from the date's
	 * HisDateEvent.
	 */
	private void initDateCell(Date dtDate, DateCellBean cell) {
		cell.dtDate = dtDate;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dtDate);
		int iD = cal.get(Calendar.DAY_OF_MONTH);
		int iM = cal.get(Calendar.MONTH) + 1;
		int iY = cal.get(Calendar.YEAR);
		int iZ = 7;
		int lunar[] = VietCalendar.convertSolar2Lunar(iD, iM, iY, iZ);
		cell.lunar = lunar;

		cell.solarPart.setText(String.valueOf(iD));
		// When the first converted value is 1, the label shows the first two values with a slash,
		// for example "1/8"; otherwise it shows only the first value.
		if (lunar[0] == 1)
			cell.lunarPart.setText(String.valueOf(lunar[0]) + "/" + String.valueOf(lunar[1]));
		else
			cell.lunarPart.setText(String.valueOf(lunar[0]));

		if (ApParam.includeLunarDate)
			cell.lunarPart.setVisible(true);
		else
			cell.lunarPart.setVisible(false);

		HisDateEvent event = new HisDateEvent(dtDate, lang);
		if (event.dayEvent == null) {
			cell.blnHisEvent = false;
			cell.blnSpecial = false;
			cell.blnHoliday = false;
			return;
		}
		// Special and holiday types raise the flags that drive the star mark and the weekend
		// color; any other type or no event clears all three.
		if (event.dayEvent.EventType == TypeEvent.SPECIAL) {
			cell.blnHisEvent = true;
			cell.blnSpecial = true;
		} else if (event.dayEvent.EventType == TypeEvent.HOLIDAY) {
			cell.blnHisEvent = true;
			cell.blnHoliday = true;
		} else {
			cell.blnHisEvent = false;
			cell.blnSpecial = false;
			cell.blnHoliday = false;
		}
	}

	/**
	 * Must run after every cell's dtDate is set, which is why initCalendar calls it after both
	 * fill loops.
	 */
	private void assignDateEvent() {
		for (int i = 0; i < adtList.length; i++) {
			adtList[i].blnHasEvent = EventManager.checkDateWithEvent(adtList[i].dtDate);
		}
	}
}
