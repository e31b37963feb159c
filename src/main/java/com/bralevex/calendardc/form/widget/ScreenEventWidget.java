/*
 * Shows a desktop widget that lists events for today and the next days, one title label per day,
 * with an icon and a done or not-done checkbox for each event. The constructor binds named draw
 * items, adds extra popup menu entries, and starts a daemon thread that queues initEventList on
 * the Swing event thread every 30 seconds. initEventList rebuilds the shared eventList model and
 * resizes the widget to fit it. drawFormInZoomRateMode paints that model and records each row's
 * text and checkbox bounds, which the mouse handlers then hit-test. Menu picks and show/hide
 * clicks change settings and rebuild the list, and the stick option keeps the note widget placed
 * just below this one.
 */
package com.bralevex.calendardc.form.widget;

import com.fss.swing.Skin;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.business.ActionEventService;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.DCRectangle;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.form.EditingEventForm;
import com.bralevex.calendardc.form.EventListForm;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.EventUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.NumberUtil;
import com.bralevex.calendardc.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ScreenEventWidget extends BasicWidget {
	private static final long serialVersionUID = -3468825630949570204L;
	private GlowLabel widgetTitle;
	private GlowLabel todayTitle;				
	private GlowLabel tomorrowTitle;	
	private GlowLabel eventItem;
	/**
	 * assignItems fills slot N-2 from the item named date_title_N, and initEventList reads slot
	 * i-2 for day offset i, so offset 6 (the 7th day) uses the last slot, index 4.
	 */
	private GlowLabel[] dateTitle = new GlowLabel[5];	// from 3rd day --> 7th day
	private DCRectangle eventListButton;
	private DCRectangle newEventButton;
	private DCRectangle eventIcon;
	private DCRectangle showButton;
	private DCRectangle hideButton;
	private DCRectangle doneIcon;
	private DCRectangle notDoneIcon;

	/**
	 * Reused by initEventList, which sets it to today and then advances it one day per listed day.
	 */
	private Calendar cal = null;
	private Date currentDate;	
	/**
	 * Rebuilt by initEventList and read by the painter and the double-click handler, both of which
	 * synchronize on it.
	 */
	private ArrayList<DateEventList> eventList = new ArrayList<>();
	
	private Toolkit tk = null;
	private JLabel lblIcon = new JLabel();
	private ImageIcon imgCheck = null;
	/**
	 * When true, initEventList builds no days and shrinks the widget to its title area; it is read
	 * from ScreenEvent/HideEvent and saved again on show/hide clicks.
	 */
	private boolean hideEventList = false;
	
	private JMenu mnuNumberOfDay = null;
	public JMenuItem mnuStickWithNoteScreen = null;
	
	/**
	 * Guards against re-entry: a call that arrives while a rebuild is running returns at once, and
	 * the finally block clears the flag.
	 */
	private boolean isLoadingEvent = false;
	private String imageFolder = "";
	
	public ScreenEventWidget() {
		super("screen_event", "ScreenEvent", false);
		setAllowResizeType(ALLOW_RS_HORIZONTAL);
		// Items must be bound first, because initExtraMenu and updateLanguage write to
		// mnuNumberOfDay and to the title labels.
		assignItems();
		imageFolder = ImageUtils.getImageFolder();
		try {
			// If the setting can't be read, the flag stays false and the list is shown.
			hideEventList = ParamsUtil.getBooleanValue("ScreenEvent", "HideEvent");
		} catch(Exception e1) {
			e1.printStackTrace();
		}
		
		initExtraMenu();
		updateLanguage();
		cal = Calendar.getInstance();
		
		// invokeLater keeps initEventList and its Swing calls on the event thread; because
		// currentDate is recomputed on each run, a new day appears within about 30 seconds of
		// midnight.
		final Thread initThread = new Thread() {
			@Override
			public void run() {
				while(true) {
					try {
						SwingUtilities.invokeLater(() -> ScreenEventWidget.this.initEventList());
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		};
		// As a daemon, this endless loop does not keep the JVM running after the windows close.
		initThread.setDaemon(true);
		initThread.start();
	}

	public void initExtraMenu() {
		if(tk == null) tk = Toolkit.getDefaultToolkit();
		Image image = tk.createImage(imageFolder + AppUtil.decrypt(""));
		// A 12x12 check icon marks the chosen day count and the stick option.
		image = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
		imgCheck = new ImageIcon(image);
		
		mnuNumberOfDay = new JMenu(App.getString("NumberOfDay"));		
		mainMenu.insert(mnuNumberOfDay, 0);
		
		// Six items cover 2 to 7 days; the name holds the offset from 2, so "day3" means 5 days
		// and carries the check when ApParam.eventDisplayNum is 5.
		for(int i = 0; i<6; i++) {
			JMenuItem mnuItem = new JMenuItem(App.getString("NumberOfDay." + (i+2) + "day"));
			mnuItem.setName("day" + i);
			if(i+2 == ApParam.eventDisplayNum) mnuItem.setIcon(imgCheck);
			mnuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					mnuDayItem_actionPerformed(actionEvent);
				}
			});
			mnuNumberOfDay.add(mnuItem);
		}
		
		mnuStickWithNoteScreen = new JMenuItem(App.getString(AppUtil.decrypt("")));
		mnuStickWithNoteScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				mnuStickWithNoteScreen_actionPerformed();
			}
		});
		if(ApParam.isStickEventWithNote) mnuStickWithNoteScreen.setIcon(imgCheck);
		else mnuStickWithNoteScreen.setIcon(null);
		// Positions 0, 1 and 2 put these two entries and the separator above the inherited menu
		// entries.
		mainMenu.insert(mnuStickWithNoteScreen, 1);
		
		JPopupMenu.Separator seperator = new JPopupMenu.Separator();
		mainMenu.insert(seperator, 2);
		Skin.applySkin(mainMenu);
	}

	/**
	 * After resetting the texts, the list is rebuilt so the weekday titles from the third day
	 * onward use the new language.
	 */
	public void updateLanguage() {
		super.updateLanguage();
		mnuNumberOfDay.setText(App.getString(AppUtil.decrypt("")));
		mnuStickWithNoteScreen.setText(App.getString(AppUtil.decrypt("")));
		for(int i = 0; i<mnuNumberOfDay.getItemCount(); i++) {
			mnuNumberOfDay.getItem(i).setText(App.getString("NumberOfDay." + (i+2) + "day"));
		}
		
		widgetTitle.setText(App.getString(AppUtil.decrypt("")));
		todayTitle.setText(App.getString(AppUtil.decrypt("")));
		tomorrowTitle.setText(StringUtil.upperFirstLetter(App.getString(AppUtil.decrypt(""))));
		initEventList();
	}
	
	/**
	 * Uses the saved size, defaulting to 278x248; with scaleByWidth, zoomRate is width/OrgWidth.
	 * If reading fails, the widget moves to (300,200) and zooms as if it were 300 wide.
	 */
	public void initSize() {
		try {
			int width = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "width", 278);
			int height = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "height", 248);

			if(scaleByWidth) zoomRate = 1.0f * width / OrgWidth;
			this.setPreferredSize(new Dimension(width, height));
			this.setSize(new Dimension(width, height));
		} catch(Exception ex) {
			this.setLocation(new Point(300, 200));
			zoomRate = 1.0f * 300 / OrgWidth;
		}
	}
	
	/**
	 * The check mark is mirrored on the note widget's matching item so both menus agree.
	 * onMouseDragged(null) snaps the note widget below this one at once, and save failures are
	 * ignored.
	 */
	private void mnuStickWithNoteScreen_actionPerformed() {
		ApParam.isStickEventWithNote = !ApParam.isStickEventWithNote;
		if(ApParam.isStickEventWithNote) {
			mnuStickWithNoteScreen.setIcon(imgCheck);
			if(WidgetManager.screenNoteWidget != null) WidgetManager.screenNoteWidget.mnuStickWithEventScreen.setIcon(imgCheck);
		} else {
			mnuStickWithNoteScreen.setIcon(null);
			if(WidgetManager.screenNoteWidget != null) WidgetManager.screenNoteWidget.mnuStickWithEventScreen.setIcon(null);
		}
		
		onMouseDragged(null);
		try {
			ParamsUtil.setValue("EventList", "StickWithNoteScreen", ApParam.isStickEventWithNote);
		} catch(Exception e) {
		}
	}

	private void mnuDayItem_actionPerformed(ActionEvent actionEvent) {
		JMenuItem mnuItem = (JMenuItem)actionEvent.getSource();
		String name = mnuItem.getName();
		// Strips "day" from the name to get the offset; if parsing fails it falls back to 2, which
		// means 4 days.
		int numberOfDay = NumberUtil.parseInt(name.replaceAll("day", ""), 2);

		// The old item, at index eventDisplayNum-2, is unchecked before the count changes, so only
		// one item is checked; e.g. picking "day3" sets 5 and checks index 3.
		mnuNumberOfDay.getItem(ApParam.eventDisplayNum-2).setIcon(null);
		ApParam.eventDisplayNum = numberOfDay + 2;
		mnuNumberOfDay.getItem(ApParam.eventDisplayNum-2).setIcon(imgCheck);
		try {
			ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), ApParam.eventDisplayNum);
		} catch(Exception e) {
		}
		
		initEventList();
	}

	/**
	 * Builds one DateEventList per shown day and sets the widget height to the sum of the rows,
	 * using the same title (+10) and row (+5) spacing as the painter. E.g. with a title height of
	 * 25 and a row of 20, days with 3 and 0 events give top = start + 25 + 60 + 25 + 20 = start +
	 * 130.
	 */
	public void initEventList() {
		if(isLoadingEvent) return;
		try {
			isLoadingEvent = true;
			
			eventList.clear();
			currentDate = DateUtil.trunc(new Date());
			
			DateEvent[] dayEvents;
			
			Graphics g = getGraphics();
			g.setFont(todayTitle.getFont());
			FontMetrics fntMetric = g.getFontMetrics();
			
			int top = todayTitle.getOrgLocation().y;
			int titleHeight = fntMetric.getHeight() + 10;
			g.setFont(eventItem.getFont());
			int eventHeight = fntMetric.getHeight() + 5;
			g.dispose();

			// When hidden, no days are added and the height becomes 2 px less than the y of the
			// first title.
			if(!hideEventList) {
				cal.setTime(currentDate);
				String[] dayOfWeek = App.getStringArray(AppUtil.decrypt(""));
				for(int i = 0; i < ApParam.eventDisplayNum; i++) { 
					DateEventList date = new DateEventList();
					eventList.add(date);
					
					top += titleHeight;
					date.date = cal.getTime();
					dayEvents = EventManager.getDateEvent(cal.getTime());
					EventUtil.sortEvents(dayEvents);
					date.eventList = new DisplayEvent[dayEvents.length];
					// An empty day still takes one row, for the painter's "NoEvent" line.
					if(dayEvents.length > 0) {
						top += dayEvents.length * eventHeight;
					} else top += eventHeight;
					
					for(int k = 0; k < dayEvents.length; k++) {
						date.eventList[k] = new DisplayEvent();
						date.eventList[k].event = dayEvents[k];
						try {
							// An event counts as done when any action record exists for it on that
							// date; if the lookup fails, done stays false.
							ActionDateEvent actionDateEvent = ActionEventService.getAction(dayEvents[k], date.date);
							if (actionDateEvent != null) {
								date.eventList[k].done = true;
								continue;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Days from the third on get the title "Weekday (d/M)"; DAY_OF_WEEK runs 1 to
					// 7 from Sunday, which maps to array index 0 to 6.
					if(i>1) {
						cal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
						
						String title = StringUtil.upperFirstLetter(dayOfWeek[cal.get(Calendar.DAY_OF_WEEK)-1]);
						title += " (" + StringUtil.format(cal.getTime(), "d/M") + ")";
						dateTitle[i-2].setText(title);
						date.dateTitle = dateTitle[i-2];
					} else if(i == 0) {
						date.dateTitle = todayTitle;
					} else if(i == 1) {
						date.dateTitle = tomorrowTitle;
					}
					
					// Needed because assignItems hides every title at startup.
					date.dateTitle.setVisible(true);
					cal.add(Calendar.DATE, 1);
				}
			} else top -= 2;
			
			// Width is kept and only the height is fitted; saveSize persists it, and
			// onMouseDragged re-anchors the note widget to the new bottom edge.
			setPreferredSize(new Dimension(this.getSize().width, top));
			setSize(new Dimension(this.getSize().width, top));
			saveSize();
			
			onMouseDragged(null);
			repaint();
		} catch(Exception e) {
			return;
		} finally {
			// Cleared even when the rebuild throws, so the next timer tick or menu action can try
			// again.
			isLoadingEvent = false;
		}
	}
	
	/**
	 * Walks eventList from the today title's y, drawing each title and then one row per event: the
	 * text, the event's icon, and the done or not-done image. It stores each row's text and
	 * checkbox bounds in org coordinates for the click handlers.
	 */
	public void drawFormInZoomRateMode(Graphics2D g2d) {
		if(eventList == null) return;
		g2d.setFont(todayTitle.getFont());
		FontMetrics fntMetric = g2d.getFontMetrics();
		int top = todayTitle.getOrgLocation().y;
		int titleHeight = fntMetric.getHeight() + 10;

		g2d.setFont(eventItem.getFont());
		int eventHeight = fntMetric.getHeight() + 5;
		
		synchronized(eventList) {
			for(int i = 0; i < eventList.size(); i++) {
				DateEventList date = eventList.get(i);
				
				if(date.dateTitle != null) {
					date.dateTitle.setTop(top);
					date.dateTitle.onPaint(g2d, this);
					top += titleHeight;
				}
				
				if(date.eventList == null) continue;
				if(date.eventList.length != 0) {
					for(int k = 0; k < date.eventList.length; k++) {
						DateEvent event = date.eventList[k].event;
						// A fresh single-line label per row takes its font, left edge and size
						// from the hidden eventItem template.
						GlowLabel item = new GlowLabel();
						item.setFont(eventItem.getFont());
						item.setDisplaySingleLine(true);
						item.setText(event.strTime + " " + event.strContent);
						item.setOrgLocation(new Point(eventItem.getLeft(), top));
						item.setOrgSize(eventItem.getOrgSize());
						
						item.onPaint(g2d, this);
						date.eventList[k].bound = item.getOrgBound();
						// Icon of event
						DCRectangle icon = new DCRectangle();
						
						// Icons are cached in ApParam.hasImageIcon, keyed by file name; on first
						// use the file is loaded from images/event_icon, scaled to 48x48, then
						// drawn at eventIcon's size.
						Image img = ApParam.hasImageIcon.get(event.icon_image_url);
						if(img == null) {
							Image image = tk.createImage(imageFolder + "images/event_icon/" + event.icon_image_url);
							image = image.getScaledInstance(48, 48, Image.SCALE_SMOOTH);
							lblIcon.setIcon(new ImageIcon(image));
							ApParam.hasImageIcon.put(event.icon_image_url, image);
							img = image;
						} 
						icon.setHasBackgroundImage(true);
						icon.setBackgroundImage(img);
						icon.setOrgLocation(new Point(eventIcon.getLeft(), top));
						icon.setOrgSize(eventIcon.getOrgSize());
						icon.onPaint(g2d, this);
						
						// Icon done
						if(date.eventList[k].done) icon.setBackgroundImage(doneIcon.getBackgroundImage());
						else icon.setBackgroundImage(notDoneIcon.getBackgroundImage());
						// The same rectangle is reused for the checkbox, moved to the done icon's
						// column after its image is swapped.
						icon.setOrgLocation(new Point(doneIcon.getLeft(), top));
						icon.setOrgSize(doneIcon.getOrgSize());
						icon.onPaint(g2d, this);
						
						date.eventList[k].checkboxBound = icon.getOrgBound();
						top += eventHeight;
					}
				} else {
					GlowLabel item = new GlowLabel();
					item.setFont(eventItem.getFont());
					item.setText(App.getString("NoEvent"));
					item.setOrgLocation(new Point(eventItem.getLeft(), top));
					item.setOrgSize(eventItem.getOrgSize());
					
					item.onPaint(g2d, this);
					top += eventHeight;
				}
			}
		}
	}
	
	/**
	 * Only horizontal resizing is allowed, so only the right-anchored items need moving.
	 */
	public void onResized(MouseEvent e, int resizeType) {
		placeItems();
	}
	
	/**
	 * With sticking on and the note widget visible, the note's top-left goes to this widget's
	 * bottom-left: at (100,50) with height 200, the note moves to (100,250). Other methods call
	 * this with null, since e is unused.
	 */
	public void onMouseDragged(MouseEvent e) {
		if(ApParam.isStickEventWithNote && WidgetManager.screenNoteWidget != null && WidgetManager.screenNoteWidget.isVisible()) {
			Point location = getLocation();
			Point point = new Point(location.x, location.y + getHeight());
			WidgetManager.screenNoteWidget.setLocation(point);
		}
	}

	/**
	 * A hit on an event's text opens the editor and stops; a hit on a checkbox toggles done,
	 * repaints on success, and the loop goes on. Bounds stay null until the first paint, so
	 * unpainted rows are skipped.
	 */
	public void onMouseDoubleClicked(MouseEvent e) {
		Point mousePoint = getMousePoint(e);
		synchronized(eventList) {
			for(DateEventList item : eventList) {
				for(DisplayEvent event : item.eventList) {
					if(event.bound != null && event.bound.contains(mousePoint)) {
						editEvent(event.event);
						return;
					}

					if(event.checkboxBound != null && event.checkboxBound.contains(mousePoint)) {
						if(updateEventAction(event, item.date)) repaint();
					}
				}
			}
		}
	}

	public void onMouseReleased(MouseEvent e) {
		Point mousePoint = getMousePoint(e);
		// Only left-button releases are handled; show and hide count only while visible, which is
		// only while the pointer is inside the widget.
		if(e.getButton() == MouseEvent.BUTTON1) {
			if(newEventButton.getOrgBound().contains(mousePoint)) {
				createNewEvent();
			} else if(eventListButton.getOrgBound().contains(mousePoint)) {
				openEventList();
			}else if(showButton.isVisible() && showButton.getOrgBound().contains(mousePoint)) {
				hideEventList = false;
				try {
					hideButton.setVisible(true);
					showButton.setVisible(false);
					ParamsUtil.setValue("ScreenEvent", "HideEvent", hideEventList);
					initEventList();
				} catch(Exception e1) {				
				}
			} else if(hideButton.isVisible() && hideButton.getOrgBound().contains(mousePoint)) {
				hideEventList = true;
				try {
					hideButton.setVisible(false);
					showButton.setVisible(true);
					ParamsUtil.setValue("ScreenEvent", "HideEvent", hideEventList);
					initEventList();
				} catch(Exception e1) {				
				}
			}
		}
	}

	private void openEventList() {
		EventListForm frm = new EventListForm();
		frm.setSize(new Dimension(700,950));
		WindowManager.centeredWindow(frm);
	}
	
	/**
	 * On entering, only the button that reverses the current state is shown; exiting hides both.
	 */
	public void onMouseEntered(MouseEvent e) {
		if(hideEventList) {
			showButton.setVisible(true);
			hideButton.setVisible(false);
		} else {
			showButton.setVisible(false);
			hideButton.setVisible(true);
		}
	}
	
	public void onMouseExited(MouseEvent e) {
		showButton.setVisible(false);
		hideButton.setVisible(false);
	}

	/**
	 * With no action record, one is inserted and done becomes true; otherwise the record is set to
	 * NOT_DONE with changed = 1 and updated, and done becomes false. Returns true only if the
	 * service calls succeed, so the caller repaints only then.
	 */
	private boolean updateEventAction(DisplayEvent displayEvent, Date selectedDate) {
		try {
			ActionDateEvent actionDateEvent = ActionEventService.getAction(displayEvent.event, selectedDate);
			if (actionDateEvent == null) {
				ActionEventService.insertAction(displayEvent.event, selectedDate);
				displayEvent.done = true;
			} else {
				displayEvent.done = false;
				actionDateEvent.changed = 1;
				actionDateEvent.action = ActionDateEvent.NOT_DONE;
				ActionEventService.updateAction(actionDateEvent);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void afterItemDrawed(Graphics2D g, DrawItem item) {
		if(item == widgetTitle) {
			FontMetrics m = g.getFontMetrics();
			int left = m.stringWidth(widgetTitle.getText()) + item.getLeft() + 5;
			showButton.setLeft(left);
			hideButton.setLeft(left);
		}
	}

	public void editEvent(DateEvent event) { 
		try {
			EditingEventForm frm = new EditingEventForm(this, true);
			frm.setData(event);
			frm.fillData();
			WindowManager.centeredWindow(frm);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ScreenEventWidget", e);
		}
	}
	
	public void createNewEvent() {
		try {
			EditingEventForm frm = new EditingEventForm(this, true);
			DateEvent event = new DateEvent();
			// The new event starts 15 minutes from now, e.g. 09:50 gives "10:05", with no alert
			// and a fixed category id.
			Date curTime = DateUtil.addMinute(new Date(), 15);
			event.strTime = StringUtil.format(curTime, "HH:mm");
			event.alertTime = 0;
			event.categoryUuid = "58aa3b7a-2715-4109-bf04-d9f2ddc60517";
			frm.setData(event);
			frm.fillData();
			WindowManager.centeredWindow(frm);
		} catch (Exception e) {
			// The dialog shows the exception message, or toString when the message is null.
			AppUtil.showMessageDialog(this, App.getString("error001", StringUtil.nvl(e.getMessage(), e.toString())), "CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * Keeps items anchored to the right edge: at width 278, the list button goes to x 238,
	 * new-event to 258, the checkboxes to 248, and the event text ends 40 px before the edge.
	 */
	private void placeItems() {
		int width = this.getSize().width;
		eventListButton.setOrgLocation(new Point(width-40, eventListButton.getOrgLocation().y));
		newEventButton.setOrgLocation(new Point(width-20, newEventButton.getOrgLocation().y));
		eventItem.setWidth(width - eventItem.getLeft() - 40);
		doneIcon.setLeft(width - 30);
		notDoneIcon.setLeft(width - 30);
	}

	/**
	 * Binds the layout's draw items by name; any item that is not a GlowLabel is cast to
	 * DCRectangle. The templates are hidden and serve only as sources of font, position and size,
	 * e.g. date_title_3 goes to dateTitle[1].
	 */
	public void assignItems() {
		ArrayList<DrawItem> arlItem = getItems();
		for(int i = 0; i < arlItem.size(); i++) {
			if(arlItem.get(i) instanceof GlowLabel) {
				GlowLabel item = (GlowLabel)arlItem.get(i);
				String itemName = item.getName();
				if(itemName.equals("today")) {
					todayTitle = item;
					item.setText(App.getString("today"));
					item.setVisible(false);
				} else if(itemName.equals("tomorrow")) {
					tomorrowTitle = item;
					item.setText(App.getString("tomorrow"));
					item.setVisible(false);
				} else if(itemName.startsWith("date_title_")) {
					int idx = Integer.parseInt(itemName.replace("date_title_", ""));
					dateTitle[idx-2] = item;
					item.setText("");
					item.setVisible(false);
				} else if(itemName.equals("event_item")) {
					eventItem = item;
					item.setText("");
					item.setVisible(false);
				} else if(itemName.equals("widget_title")) {
					widgetTitle = item;
				}
			} else {
				DCRectangle item = (DCRectangle)arlItem.get(i);
				if(item.getName().equals("event_list")) {
					eventListButton = item;
				} else if(item.getName().equals("new_event")) {
					newEventButton = item;
				} else if(item.getName().equals("event_icon")) {
					eventIcon = item;
					eventIcon.setVisible(false);
				} else if(item.getName().equals("show_button")) {
					showButton = item;
					showButton.setVisible(false);
				} else if(item.getName().equals("hide_button")) {
					hideButton = item;
					hideButton.setVisible(false);
				} else if(item.getName().equals("done_icon")) {
					doneIcon = item;
					doneIcon.setVisible(false);
				} else if(item.getName().equals("not_done_icon")) {
					notDoneIcon = item;
					notDoneIcon.setVisible(false);
				}
			}
		}
		
		placeItems();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ScreenEventWidget.this.repaint();
			}
		});
	}

	/**
	 * Gives the title labels one color through updateColor, keyed by item name, with "date_title_"
	 * as the key for the per-day titles.
	 */
	public void updateColorTheme(Color color) {
		HashMap<String, Color> colorList = new HashMap<>();
		colorList.put("today", color);
		colorList.put("tomorrow", color);
		colorList.put("date_title_", color);
		colorList.put("widget_title", color);
		
		updateColor(colorList);
	}
	
	/**
	 * One shown day: its title label, its truncated date, and its events in sorted order.
	 */
	class DateEventList {
		GlowLabel dateTitle;
		Date date;
		DisplayEvent[] eventList;
	}

	/**
	 * One event row; the painter fills in both bounds, and done mirrors whether an action record
	 * exists.
	 */
	class DisplayEvent {
		DateEvent event;
		Rectangle bound;
		Rectangle checkboxBound;
		boolean done;
	}
}
