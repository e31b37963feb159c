/*
 * Shows a resizable list of notes from NoteManager's app note list, one text row each, skipping
 * notes with status "0" and any note whose position is above the saved start position fromNote.
 * initNoteList rebuilds the row list and sets the widget's height to fit as many rows as fit
 * between the widget's top and the screen bottom. drawFormInZoomRateMode paints the rows and
 * records each row's bounds, which the mouse handlers then hit-test for hovering, editing on
 * double-click and deleting. fromNote and the hidden state are loaded in initParams and saved
 * through ParamsUtil when they change. When the stick option is on, dragging moves the event
 * widget so it sits directly above this one.
 */
package com.bralevex.calendardc.form.widget;

import com.fss.swing.Skin;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.DCRectangle;
import com.bralevex.calendardc.control.DrawItem;
import com.bralevex.calendardc.control.GlowLabel;
import com.bralevex.calendardc.form.EditingNoteForm;
import com.bralevex.calendardc.form.NoteListForm;
import com.bralevex.calendardc.form.ScreenManager;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;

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
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ScreenNoteWidget extends BasicWidget {
	private static final long serialVersionUID = -4657074881882781450L;
	/**
	 * onMouseWheelDown moves fromNote only when at least this many active notes lie below the
	 * current start.
	 */
	private final int MaxViewedNote = 30;

	// Draw items
	private GlowLabel widgetTitle;
	private GlowLabel noteItem;
	private DCRectangle noteListButton;
	private DCRectangle newNoteButton;
	private DCRectangle showButton;
	private DCRectangle hideButton;
	private DCRectangle downButton;
	private DCRectangle upButton;
	private DCRectangle deleteButton;

	// Other fields
	private ArrayList<DisplayNote> noteList = new ArrayList<ScreenNoteWidget.DisplayNote>();
	private boolean hideNoteList = false;
	/**
	 * Guard that makes nested initNoteList calls return at once; it is cleared in a finally block.
	 */
	private boolean isInitiatingData = false;
	/**
	 * Holds MAX_VALUE until initScreenHeight reads the real screen height.
	 */
	private int screenHeight = Integer.MAX_VALUE;
	/**
	 * Display notes from this position down
	 */
	private long fromNote = Long.MAX_VALUE;

	/**
	 * Id of the note whose row was last hovered; deleteNote acts on this id, and -1 means no row
	 * has been hovered yet.
	 */
	private int lastNoteHoveredId = -1;

	public ScreenNoteWidget() {
		super("screen_note", "ScreenNote", false);
		setAllowResizeType(ALLOW_RS_HORIZONTAL);
		// initParams and assignItems must run before onMouseEntered(null), which reads
		// hideNoteList and the assigned buttons to set the initial button visibility.
		initParams();
		assignItems();
		initScreenHeight();
		onMouseEntered(null);
		Thread initThread = new Thread() {
			public void run() {
				try {
					// The list is built on the event thread; this thread then sleeps 30 seconds
					// and ends.
					SwingUtilities.invokeLater(() -> initNoteList());
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		initThread.start();
		initExtraMenu();
		// Runs after initExtraMenu because updateLanguage uses mnuStickWithEventScreen without a
		// null check.
		updateLanguage();
	}

	@Override
	public void updateLanguage() {
		super.updateLanguage();
		if (widgetTitle != null) {
			widgetTitle.setText(App.getString(AppUtil.decrypt("")));
		}
		mnuStickWithEventScreen.setText(App.getString(AppUtil.decrypt("")));
	}

	@Override
	public void initSize() {
		try {
			// Size is read from the "<widgetCode>.Size" group, defaulting to 278 by 248.
			int width = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "width", 278);
			int height = ParamsUtil.getIntValue(getWidgetCode() + ".Size", "height", 248);

			if (scaleByWidth) {
				// A saved width twice OrgWidth gives a zoomRate of 2.0.
				zoomRate = width * 1F / OrgWidth;
			}

			setPreferredSize(new Dimension(width, height));
			setSize(new Dimension(width, height));
		} catch (Exception ex) {
			// If reading fails, the size stays unchanged, the widget moves to 300,200, and the
			// zoom is that of a 300-pixel width.
			setLocation(new Point(300, 200));
			zoomRate = 300 * 1F / OrgWidth;
		}
	}

	/*
	 * API for Extra menu
	 */
	public JMenuItem mnuStickWithEventScreen = null;
	private Toolkit tk = null;
	private ImageIcon imgCheck = null;

	public void initExtraMenu() {
		if (tk == null) {
			tk = Toolkit.getDefaultToolkit();
		}
		Image image = tk.createImage(AppUtil.decrypt(""));
		// The check icon is scaled to 12x12 and reused for both this item and the event widget's
		// matching item.
		image = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
		imgCheck = new ImageIcon(image);
		mnuStickWithEventScreen = new JMenuItem(App.getString(AppUtil.decrypt("")));
		mnuStickWithEventScreen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				mnuStickWithEventScreen_actionPerformed();
			}
		});
		if (ApParam.isStickEventWithNote) {
			mnuStickWithEventScreen.setIcon(imgCheck);
		} else {
			mnuStickWithEventScreen.setIcon(null);
		}
		// Placed first in the widget's main menu, with a separator at index 1.
		mainMenu.insert(mnuStickWithEventScreen, 0);
		JPopupMenu.Separator seperator = new JPopupMenu.Separator();
		mainMenu.insert(seperator, 1);
		Skin.applySkin(mainMenu);
	}

	private void mnuStickWithEventScreen_actionPerformed() {
		// ApParam.isStickEventWithNote is a shared static flag, so the event widget's menu icon is
		// updated too and both menus agree.
		ApParam.isStickEventWithNote = !ApParam.isStickEventWithNote;
		if (ApParam.isStickEventWithNote) {
			mnuStickWithEventScreen.setIcon(imgCheck);
			if (WidgetManager.screenEventWidget != null) {
				WidgetManager.screenEventWidget.mnuStickWithNoteScreen.setIcon(imgCheck);
			}
		} else {
			mnuStickWithEventScreen.setIcon(null);
			if (WidgetManager.screenEventWidget != null) {
				WidgetManager.screenEventWidget.mnuStickWithNoteScreen.setIcon(null);
			}
		}

		// Sync location
		onMouseDragged(null);

		// Save params
		try {
			// A failed save is ignored and the toggle still applies in memory.
			ParamsUtil.setValue("EventList", "StickWithNoteScreen", ApParam.isStickEventWithNote);
		} catch (Exception e) {

		}
	}

	private void initParams() {
		try {
			// If the value is missing or unreadable, fromNote keeps MAX_VALUE, which shows the
			// list from its start.
			fromNote = ParamsUtil.getIntValue(getWidgetCode(), AppUtil.decrypt(""));
		} catch (Exception e) {
		}

		try {
			hideNoteList = ParamsUtil.getBooleanValue(getWidgetCode(), AppUtil.decrypt(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assign each Item to local fields for controlling
	 */
	public void assignItems() {
		String itemName;
		GlowLabel item;
		ArrayList<DrawItem> arlItem = this.getItems();
		// Every item that is not a GlowLabel is cast to DCRectangle, so the layout must hold only
		// these two item types.
		for (int i = 0; i < arlItem.size(); i++) {
			if (arlItem.get(i) instanceof GlowLabel) {
				item = (GlowLabel) arlItem.get(i);
				itemName = item.getName();
				if (itemName.equals("widget_title"))
					this.widgetTitle = item;
				if (itemName.equals("note_item")) {
					this.noteItem = item;
					// note_item is a template that is never drawn itself; each painted row copies
					// its font, location and size.
					this.noteItem.setVisible(false);
				}
			} else {
				DCRectangle rectangle = (DCRectangle) arlItem.get(i);
				if (rectangle.getName().equals("note_list")) {
					this.noteListButton = rectangle;
				} else if (rectangle.getName().equals("new_note")) {
					this.newNoteButton = rectangle;
				} else if (rectangle.getName().equals("show_button")) {
					this.showButton = rectangle;
					// The show, hide and delete buttons start hidden; onMouseEntered and
					// onMouseMoving reveal them.
					this.showButton.setVisible(false);
				} else if (rectangle.getName().equals("hide_button")) {
					this.hideButton = rectangle;
					this.hideButton.setVisible(false);
				} else if (rectangle.getName().equals("down_button")) {
					this.downButton = rectangle;
				} else if (rectangle.getName().equals("up_button")) {
					this.upButton = rectangle;
				} else if (rectangle.getName().equals("delete_button")) {
					this.deleteButton = rectangle;
					this.deleteButton.setVisible(false);
				}
			}
		}

		// Init item locations
		placeItems();

		// Repaint is queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				repaint();
			}
		});
	}

	@Override
	public void updateColorTheme(Color color) {
		HashMap<String, Color> colorList = new HashMap<String, Color>();
		colorList.put("widget_title", color);
		updateColor(colorList);
	}

	private void placeItems() {
		// Example: width 278 and note left 10 give a note width of 258, the delete button at x
		// 268, the list button at 238 and the new-note button at 258.
		int width = getSize().width;
		noteListButton.setOrgLocation(new Point(width - 40, noteListButton.getOrgLocation().y));
		newNoteButton.setOrgLocation(new Point(width - 20, newNoteButton.getOrgLocation().y));
		noteItem.setWidth(width - 2 * noteItem.getLeft());
		upButton.setOrgLocation(new Point((width - upButton.getOrgSize().width) / 2, upButton.getOrgLocation().y));
		downButton.setOrgLocation(new Point((width - downButton.getOrgSize().width) / 2, downButton.getOrgLocation().y));
		deleteButton.setOrgLocation(new Point(noteItem.getLeft() + noteItem.getWidth(), deleteButton.getTop()));
	}

	@Override
	public void afterItemDrawed(Graphics2D g, DrawItem item) {
		if (item == widgetTitle) {
			FontMetrics m = g.getFontMetrics();
			// The show and hide buttons sit 5 pixels after the title text, measured with the font
			// active when it is drawn, so they follow text changes.
			int left = m.stringWidth(this.widgetTitle.getText()) + item.getLeft() + 5;
			showButton.setLeft(left);
			hideButton.setLeft(left);
		}
	}

	@Override
	public void onMouseEntered(MouseEvent e) {
		if (this.hideNoteList) {
			// When the list is hidden, the scroll buttons are hidden as well.
			showButton.setVisible(true);
			hideButton.setVisible(false);
			upButton.setVisible(false);
			downButton.setVisible(false);
		} else {
			showButton.setVisible(false);
			hideButton.setVisible(true);
		}
	}

	@Override
	public void onMouseMoving(MouseEvent e) {
		Point mousePoint = getMousePoint(e);
		synchronized (noteList) {
			for (DisplayNote note : noteList) {
				// A row is hit through its text bounds or the delete zone to its right; rows that
				// have not been painted yet are ignored.
				if (note.bound != null && (note.bound.contains(mousePoint) || note.deleteBound.contains(mousePoint))) {
					// No repaint.
					if (lastNoteHoveredId == note.note.getId() && deleteButton.isVisible()) {
						return;
					}

					lastNoteHoveredId = note.note.getId();
					// The delete button moves to the hovered row's top plus 2.
					this.deleteButton.setTop(note.bound.y + 2);
					deleteButton.setVisible(true);
					this.repaint();
					break;
				}
			}
		}
	}

	@Override
	public void onMouseExited(MouseEvent e) {
		// Only the hover controls are hidden here; the up and down buttons keep their state.
		this.showButton.setVisible(false);
		this.hideButton.setVisible(false);
		this.deleteButton.setVisible(false);
	}

	@Override
	public void drawFormInZoomRateMode(Graphics2D g2d) {
		if (noteList == null)
			return;

		// Draw items
		int top;
		int titleHeight;
		int noteHeight;
		g2d.setFont(widgetTitle.getFont());
		FontMetrics fntMetric = g2d.getFontMetrics();
		top = upButton.getTop();
		// Rows start titleHeight below the up button's top. This and the row height must match
		// initNoteList's calculation so painted rows fill exactly the height it reserved.
		titleHeight = upButton.getHeight() + 10;

		g2d.setFont(noteItem.getFont());
		// The metrics were taken while the title font was set, so the row height is the title
		// font's height plus 7.
		noteHeight = fntMetric.getHeight() + 7;
		top += titleHeight;
		synchronized (noteList) {
			for (int i = 0; i < noteList.size(); i++) {
				DisplayNote note = noteList.get(i);

				// Draw content
				GlowLabel item = new GlowLabel();
				item.setFont(noteItem.getFont());
				item.setDisplaySingleLine(true);
				item.setText(note.note.getContent());
				item.setOrgLocation(new Point(noteItem.getLeft(), top));
				item.setOrgSize(noteItem.getOrgSize());
				item.onPaint(g2d, this);

				// Bounds are refreshed on each paint, so hit tests always use the last painted
				// layout.
				note.bound = item.getOrgBound();
				note.deleteBound = new Rectangle(noteItem.getLeft() + noteItem.getWidth(), top, deleteButton.getWidth(), noteItem.getHeight());

				top += noteHeight;
			}
		}
	}

	@Override
	public void onResized(MouseEvent e, int resizeType) {
		placeItems();
	}

	@Override
	public void onMouseDragged(MouseEvent e) {
		// Get screen height
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Refreshed on each drag because initNoteList's row limit depends on the screen height and
		// the widget's y.
		screenHeight = screenSize.height;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				initNoteList();
			}
		});

		if (ApParam.isStickEventWithNote) {
			if (WidgetManager.screenEventWidget != null && WidgetManager.screenEventWidget.isVisible()) {
				Point location = getLocation();
				// The event widget keeps this widget's x and is raised by its own height, so its
				// bottom edge meets this widget's top.
				Point point = new Point(location.x, location.y - WidgetManager.screenEventWidget.getHeight());
				WidgetManager.screenEventWidget.setLocation(point);
			}
		}
	}

	/**
	 * Store the screen height.
	 */
	private void initScreenHeight() {
		// Get screen height
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenHeight = screenSize.height;
	}

	@Override
	public void onMouseDoubleClicked(MouseEvent e) {
		DisplayNote currentNote;
		Point mousePoint = getMousePoint(e);
		synchronized (noteList) {
			for (Iterator<DisplayNote> iterator = noteList.iterator(); iterator.hasNext();) {
				currentNote = iterator.next();
				if (currentNote.bound != null && currentNote.bound.contains(mousePoint)) {
					editNote(currentNote.note);
					break;
				}
			}
		}
	}

	@Override
	public void onMouseReleased(MouseEvent e) {
		Point mousePoint = getMousePoint(e);

		// Only left-button releases act; the first matching button wins, and the show, hide and
		// delete buttons count only while visible.
		if (e.getButton() == MouseEvent.BUTTON1) {
			// Left click on one of the buttons
			if (newNoteButton.getOrgBound().contains(mousePoint)) {
				createNewNote();
			} else if (noteListButton.getOrgBound().contains(mousePoint)) {
				openNoteList();
			} else if (showButton.isVisible() && showButton.getOrgBound().contains(mousePoint)) {
				hideNoteList = false;
				try {
					hideButton.setVisible(true);
					showButton.setVisible(false);
					upButton.setVisible(true);
					downButton.setVisible(true);
					// The hidden state is saved, then the list is rebuilt so the height shrinks to
					// the title row.
					ParamsUtil.setValue("ScreenNote", "HideNote", hideNoteList);

					initNoteList();
				} catch (Exception ex) {

				}
			} else if (hideButton.isVisible() && hideButton.getOrgBound().contains(mousePoint)) {
				hideNoteList = true;
				try {
					hideButton.setVisible(false);
					showButton.setVisible(true);
					upButton.setVisible(false);
					downButton.setVisible(false);
					ParamsUtil.setValue("ScreenNote", "HideNote", hideNoteList);

					initNoteList();
				} catch (Exception ex) {

				}
			} else if (upButton.getOrgBound().contains(mousePoint)) {
				// The up and down buttons reuse the wheel handlers.
				onMouseWheelUp(null);
			} else if (downButton.getOrgBound().contains(mousePoint)) {
				onMouseWheelDown(null);
			} else if (deleteButton.isVisible() && deleteButton.getOrgBound().contains(mousePoint)) {
				deleteNote();
			}
		}
	}

	@Override
	public void onMouseWheelDown(MouseWheelEvent e) {
		try {
			int iCountTmp = 0;
			// Counts active notes positioned below fromNote; iTmpId takes the position of the
			// first such note in list order. Example: fromNote 100 and 40 active notes at
			// positions 99 down to 60 in that order give a count of 40, so fromNote becomes 99.
			// With only 20 such notes, nothing changes.
			long iTmpId = fromNote;
			ArrayList<Note> list = NoteManager.getAppNoteList();
			Note note;
			for(int i=0;i<list.size();i++){
				note = list.get(i);
				if (note.getStatus().equals("0")) {
					continue;
				}
				if (note.getPosition() < fromNote) {
					if(iCountTmp == 0){
						iTmpId = note.getPosition();
					}
					iCountTmp++;
				}
			}
			
			if(iCountTmp >= MaxViewedNote){
				fromNote = iTmpId;
				ParamsUtil.setValue(getWidgetCode(), "DisplayFromNote", fromNote);
				initNoteList();	
			}
				
		} catch (Exception e1) {

		}
	}

	/**
	 * Stores and persists the value but does not rebuild the list; callers must call initNoteList
	 * for it to show.
	 */
	public void setFromNote(long value) {
		try {
			this.fromNote = value;
			ParamsUtil.setValue(getWidgetCode(), "DisplayFromNote", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMouseWheelUp(MouseWheelEvent e) {
		try {
			ArrayList<Note> list = NoteManager.getAppNoteList();
			// Scans from the end for the first active, non-blank note positioned above fromNote.
			// Example: fromNote 99 and tail positions 50, 60, 100 make fromNote 100. With fromNote
			// at MAX_VALUE, no note qualifies and nothing happens.
			for (int i = list.size()-1; i >= 0; i--) {
				Note note = list.get(i);
				if (note.getContent().trim().isEmpty() || note.getStatus().equals("0")) {
					continue;
				}
				if (note.getPosition() > fromNote) {
					fromNote = note.getPosition();
					ParamsUtil.setValue(getWidgetCode(), "DisplayFromNote", fromNote);
					initNoteList();
					break;
				}
			}
		} catch (Exception e1) {

		}
	}

	public void editNote(Note note) {
		// An editor already open for this note is brought forward by toggling always-on-top,
		// instead of opening a second one.
		if (ScreenManager.isNoteScreenOpenned(note.getId())) {
			EditingNoteForm frm = ScreenManager.getOpennedNoteScreen(note.getId());
			frm.setAlwaysOnTop(true);
			frm.setAlwaysOnTop(false);
		} else {
			EditingNoteForm frm = new EditingNoteForm(this, false);
			frm.setData(note);
			frm.setSize(new Dimension(500, 700));
			WindowManager.centeredWindow(frm);
			frm.fillData();
		}
	}

	public void deleteNote() {
		Note selectedNote = null;
		// The target is the last hovered row, looked up by id among the displayed rows; if it is
		// no longer displayed, nothing is deleted.
		for (DisplayNote note : noteList) {
			if (note.note.getId() == lastNoteHoveredId) {
				selectedNote = note.note;
				break;
			}
		}

		if (selectedNote == null) {
			return;
		}

		String content = selectedNote.getContent();
		// The confirmation shows at most 100 characters, followed by "..." and wrapped in quotes,
		// inside the statement0002 message.
		if (content.length() > 100) {
			content = content.substring(0, 100) + "...";
		}
		int result = AppUtil.showConfirmDialog(App.getString("statement0002", "\"" + content + "\""));
		if (result == JOptionPane.OK_OPTION) {
			try {
				NoteManager.deleteNote(selectedNote);
				initNoteList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initNoteList() {
		if (isInitiatingData) {
			return;
		}

		Graphics g;
		int top;
		int titleHeight;
		int noteHeight;

		try {
			isInitiatingData = true;
			noteList.clear();

			// getGraphics returns null while the component is not displayable; the resulting
			// exception is caught and the list stays empty.
			g = getGraphics();
			g.setFont(widgetTitle.getFont());
			FontMetrics fntMetric = g.getFontMetrics();
			top = upButton.getTop();
			titleHeight = upButton.getHeight() + 10;

			g.setFont(noteItem.getFont());
			noteHeight = fntMetric.getHeight() + 7;
			g.dispose();

			if (hideNoteList) {
				top += titleHeight;
			} else {
				DisplayNote item;
				Note note;

				top += titleHeight;
				ArrayList<Note> list = NoteManager.getAppNoteList();
				// Rows stop once top reaches the screen bottom minus the widget's y, the title
				// height, a 30-pixel margin and one row. Example: screen 1080, y 100, titleHeight
				// 30 and noteHeight 22 give a maxHeight of 928.
				int maxHeight = screenHeight - titleHeight - getLocation().y - 30 - noteHeight;
				for (int i = 0; i < list.size() && top < maxHeight; i++) {
					note = list.get(i);

					if (note.getStatus().equals("0")) {
						continue;
					}
					// Notes positioned above fromNote are scrolled off the top.
					if (note.getPosition() > fromNote) {
						continue;
					}

					item = new DisplayNote();
					item.note = note;

					noteList.add(item);
					top += noteHeight;
				}

				// Reserves room below the last row for the down button plus 10 pixels.
				top += downButton.getHeight() + 10;
			}

			// The down button goes into that reserved strip; when the list is hidden, it ends up
			// over the title area.
			downButton.setOrgLocation(new Point(downButton.getLeft(), top - downButton.getHeight() - 10));

			// The widget's height becomes top, and saveSize persists it.
			setPreferredSize(new Dimension(getSize().width, top));
			setSize(new Dimension(getSize().width, top));

			// Save size
			saveSize();

			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared even on failure, so later rebuilds are not blocked.
			isInitiatingData = false;
		}
	}

	private void openNoteList() {
		NoteListForm frm = new NoteListForm();
		// The note list window opens at a fixed 700 by 950 size, centered.
		frm.setSize(new Dimension(700, 950));
		WindowManager.centeredWindow(frm);
	}

	private void createNewNote() {
		// A blank Note is handed to the editor, which opens at 400 by 350, smaller than the 500 by
		// 700 used when editing.
		Note note = new Note();

		EditingNoteForm frm = new EditingNoteForm(this, false);
		frm.setData(note);
		frm.setSize(new Dimension(400, 350));
		WindowManager.centeredWindow(frm);
		frm.fillData();
	}

	/**
	 * Pairs a note with the text and delete-zone rectangles recorded at its last paint; both are
	 * null before that.
	 */
	class DisplayNote {
		Rectangle bound;
		Rectangle deleteBound;
		Note note;
	}
}
