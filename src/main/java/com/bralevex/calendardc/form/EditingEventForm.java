/*
 * Provides a modal-capable dialog for creating or editing one calendar event. The constructor
 * builds the form, looks its controls up in formData, styles them, attaches listeners and fills
 * the category, calendar-type, alert-type, time-unit and leap lists. A caller then runs setData,
 * which keeps a clone of the event and parses its recurring rule, and fillData, which copies that
 * clone into the controls. onSave copies control state back into the clone and inserts or updates
 * it through EventManager. The fields event, rrule and repeatingType are shared by the
 * repeat-description, date-chooser, drop-down and save paths, so setData must run before fillData
 * or onSave.
 */
package com.bralevex.calendardc.form;

import com.fss.dictionary.Dictionary;
import com.fss.swing.JXDialog;
import com.fss.swing.JXTextArea;
import com.fss.swing.Skin;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.Contact;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.bean.LunarDate;
import com.bralevex.calendardc.bean.RecurringRule;
import com.bralevex.calendardc.bean.VietDate;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.ParamsUtil;
import com.bralevex.calendardc.control.HintTextAreaFieldUI;
import com.bralevex.calendardc.control.HintTextFieldUI;
import com.bralevex.calendardc.db.CategorySource;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.listener.OnItemSelectedListener;
import com.bralevex.calendardc.listener.ValidatorListener;
import com.bralevex.calendardc.log.Log;
import com.bralevex.calendardc.panel.RowButtonPanel;
import com.bralevex.calendardc.panel.RowItemPanel;
import com.bralevex.calendardc.panel.TokenizerInput;
import com.bralevex.calendardc.util.ApParam;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.EventUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.NumberUtil;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.beryx.awt.color.ColorFactory;

/**
 * Most row controls keep two values: the visible selection (index or display text) and a tag.
 * onSave reads the tag, so every path that changes a selection must also update the matching tag.
 */
public class EditingEventForm extends JXDialog {

	private static final long					serialVersionUID		= -711447872657048622L;
	/**
	 * Icon size in pixels for spinner entries and row icons. ICON_WIDTH is only used together with
	 * it for the repeat toggle icon.
	 */
	private static final int					ICON_HEIGHT				= 36;
	private static final int					ICON_WIDTH				= 36;
	private static final Color					HINT_CONTENT_COLOUR		= ColorFactory.web("");
	private static final Color					HINT_COLOR				= ColorFactory.web("");
	/**
	 * Static fonts shared by every instance. fontEmail is applied only to the location field.
	 */
	private static Font							fontContent				= new Font("Tahoma", Font.BOLD, 16);
	private static Font							fontSave				= new Font("Tahoma", Font.BOLD, 16);
	private static Font							fontEmail				= new Font("Tahoma", Font.PLAIN, 12);
	
	private Dictionary							misc					= null;
	private JXTextArea							txtContent				= null;
	/**
	 * Working copy set by setData. fillData reads it, the repeat handlers change its recurrence
	 * fields, and onSave writes every field before persisting it.
	 */
	private DateEvent							event					= null;
	private JLabel 								lblBackground			= null;
	private JLabel								emailIcon,
												locationIcon;
	private TokenizerInput						txtLocation				= null;
	private TokenizerInput						txtEmail;
	private RowItemPanel						pnlAlertType,
												spinnerDuration;
	private JLabel								lblSave					= null;
	private JLabel 								repeatIcon,
												lblRepeat,
												lblRepeatDesc,
												lblRepeatingToggle,
												lblBlank;
	private RowButtonPanel 						btnTime,
												dtpFromDate,
												dtpToDate;
	private RowItemPanel 						pnlCategory,
												pnlType,
												spinnerTimeType,
												spinnerAlertTimeValue;
	@Control	private RowItemPanel 			spinnerLeap;
	private JPanel 								pnlRepeating,
												pnlEmail;
	/**
	 * Weekday names indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to entry 0.
	 * getDisplayDate depends on this.
	 */
	private String[]							arrayStringDate			= null;
	/**
	 * Category entries in the same order as the category spinner, so a list index is also a
	 * spinner index. Each entry's tag holds its CategoryBean.
	 */
	private ArrayList<ImageSpinnerBean>			categoryList			= new ArrayList<ImageSpinnerBean>();
	private ArrayList<ImageSpinnerBean>			calTypeList 			= new ArrayList<ImageSpinnerBean>();
	private ArrayList<ImageSpinnerBean>			calAlertType 			= new ArrayList<ImageSpinnerBean>();
	/**
	 * Both popups are created lazily on first use and reused after that. Until then they are null,
	 * which is why every access checks for null.
	 */
	private JPopupMenu							hourPopupChoose,
												minutePopupChooser;
	/**
	 * Repeat option currently shown. 0 to 5 are the preset rows of initRepeatingList, -1 marks a
	 * custom rule applied through RecurringOptionForm, and disableRepeatingEvent resets it to 0.
	 */
	private int									repeatingType			= 0;
	/**
	 * Non-null when the event came with a rule (setData) or a custom rule was chosen. In that case
	 * onSave keeps the day, date and month lists already set on the event instead of deriving
	 * them.
	 */
	private RecurringRule						rrule;
	/**
	 * Kept so onSave can refresh the event list when the owner is an EventListForm.
	 */
	private JFrame								parent	= null;

	/**
	 * All setup runs inside one try. On any exception the error is printed, logged and stored
	 * through ParamsUtil, and the dialog is left partly initialised instead of failing to
	 * construct.
	 */
	public EditingEventForm(JFrame parent, boolean bModal) {
		super(parent, bModal);
		try {
			this.parent	= parent;
			// buildForm must run before assignVariables and the formData lookups below, because
			// those read the controls that buildForm creates.
			buildForm();
			UIUtil.assignVariables(this);
			this.misc = this.getDictionary();
			
			// Layout parts are fetched with getLayout and input controls with getControl. Each
			// cast assumes the form definition declares that key with that component type.
			JPanel pnlHeader			= (JPanel)formData.getLayout(AppUtil.decrypt(""));
			lblBackground	= (JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblSave	= (JLabel)formData.getLayout(AppUtil.decrypt(""));
			btnTime	= (RowButtonPanel)formData.getControl(AppUtil.decrypt(""));
			spinnerDuration = (RowItemPanel)formData.getControl(AppUtil.decrypt(""));
			repeatIcon = (JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblRepeat = (JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblRepeatDesc = (JLabel)formData.getLayout(AppUtil.decrypt(""));
			lblRepeatingToggle = (JLabel)formData.getLayout(AppUtil.decrypt(""));
			pnlRepeating = (JPanel)formData.getLayout(AppUtil.decrypt(""));
			dtpFromDate = (RowButtonPanel)formData.getControl(AppUtil.decrypt(""));
			pnlAlertType = (RowItemPanel)formData.getControl(AppUtil.decrypt(""));
			spinnerTimeType = (RowItemPanel)formData.getControl(AppUtil.decrypt(""));
			spinnerAlertTimeValue = (RowItemPanel)formData.getControl(AppUtil.decrypt(""));
			emailIcon = (JLabel)formData.getLayout(AppUtil.decrypt(""));
			locationIcon = (JLabel)formData.getLayout(AppUtil.decrypt(""));
			txtLocation = (TokenizerInput)formData.getControl(AppUtil.decrypt(""));
			txtEmail = (TokenizerInput)formData.getControl(AppUtil.decrypt(""));
			pnlEmail = (JPanel)formData.getLayout(AppUtil.decrypt(""));
			dtpToDate = (RowButtonPanel)formData.getControl(AppUtil.decrypt(""));
			pnlType = (RowItemPanel)formData.getControl(AppUtil.decrypt(""));
			pnlCategory = (RowItemPanel)formData.getControl(AppUtil.decrypt(""));
			
			// The header image is a label icon with its text placed at the bottom centre, so the
			// content area can sit over it.
			lblBackground.setIcon(getHeaderIcon());
			pnlRepeating.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
			UIUtil.setLabelTextPosition(lblBackground, SwingConstants.BOTTOM, SwingConstants.CENTER);
			
			txtContent = (JXTextArea)formData.getField(AppUtil.decrypt(""));
			pnlHeader.setOpaque(false);
			// The content area is made transparent with white text so the header image behind it
			// shows through.
			txtContent.setOpaque(false);
			txtContent.setForeground(Color.WHITE);
			txtContent.setFont(fontContent);
			txtContent.setLineWrap(true);
			txtContent.setWrapStyleWord(true);
			// drop the last mouse listener of the content area
			MouseListener[] mouseListeners = txtContent.getMouseListeners();
			// Removes the most recently registered mouse listener. This needs at least one
			// listener to exist; with none, the index is -1 and the exception ends setup through
			// the constructor's catch.
			txtContent.removeMouseListener(mouseListeners[mouseListeners.length - 1]);
			HintTextAreaFieldUI contentHint = new HintTextAreaFieldUI(getDictionary().getString(AppUtil.decrypt("")), false);
			contentHint.setColor(HINT_CONTENT_COLOUR);
			txtContent.setUI(contentHint);
			// Each text input hides the hour and minute popups when it gains focus, so they do not
			// stay open over other fields.
			txtContent.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) { hideTimeSuggestion(); }
			});
			
			HintTextFieldUI emailHint = new HintTextFieldUI(getDictionary().getString(AppUtil.decrypt("")), false);
			emailHint.setColor(HINT_COLOR);
			txtEmail.setHint(emailHint);
			// A space, semicolon, comma or ampersand ends an email token. The validator below
			// accepts a token only when AppUtil.isValidEmailAddress returns true.
			txtEmail.setSeparators(" ;,&");
			txtEmail.setParent(this);
			txtEmail.setBackground(Color.WHITE);
			txtEmail.addValidatorListener(new ValidatorListener() {
				public boolean isValid(String content) {
					if (AppUtil.isValidEmailAddress(content))
						return true;
					
					return false;
				}
			});
			txtEmail.getEditor().addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) { hideTimeSuggestion(); }
			});
			
			
			txtLocation.setFont(fontEmail);
			txtLocation.setParent(this);
			txtLocation.setBackground(Color.WHITE);
			HintTextFieldUI locationHint = new HintTextFieldUI(getDictionary().getString(AppUtil.decrypt("")), false);
			locationHint.setColor(HINT_COLOR);
			txtLocation.setHint(locationHint);
			// Locations split only on semicolons, so a location containing spaces stays one token.
			// initEmailAndLocationList splits stored locations the same way.
			txtLocation.setSeparators(";");
			txtLocation.getEditor().addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) { hideTimeSuggestion(); }
			});
			
			Border margin = new EmptyBorder(10, 10, 10, 10);
			UIUtil.setEnableUndoRedo(txtContent);
			lblSave.setForeground(ColorFactory.web(""));
			lblSave.setFont(fontSave);
			margin = new EmptyBorder(10, 10, 10, 10);
			lblSave.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(), margin));
			// The save label works as a button: it turns white while hovered, and a press (not a
			// full click) triggers onSave.
			lblSave.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					lblSave.setForeground(Color.WHITE);
				}
				public void mouseExited(MouseEvent e) {
					lblSave.setForeground(ColorFactory.web(""));
				}
				public void mousePressed(MouseEvent e) {
					onSave();
				}
			});
			// Assumes the content area sits in a JScrollPane viewport. Both the viewport and the
			// scroll pane are made transparent and borderless so the header shows through.
			JViewport comParent = (JViewport)txtContent.getParent();
			comParent.setOpaque(false);
			comParent.setBorder(null);
			
			JScrollPane scrollPane = (JScrollPane)comParent.getParent();
			scrollPane.setOpaque(false);
			scrollPane.setBorder(null);

			lblRepeatingToggle.setHorizontalAlignment(SwingConstants.RIGHT);
			lblRepeatDesc.setHorizontalAlignment(SwingConstants.RIGHT);
			lblRepeat.setText(misc.getString(AppUtil.decrypt("")));
			setIcons();
			
			arrayStringDate = App.getStringArray(AppUtil.decrypt(""));
			
			// Picking a time unit rebuilds the list of alert values to match that unit.
			spinnerTimeType.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(JComponent parent, Object view, int pos) {
					spinnerTimeType_onItemSelected(pos);
				}
			});
			
			// Minimum and preferred sizes are both set so layout cannot shrink the token inputs
			// below 448 by 70.
			txtLocation.setMinimumSize(new Dimension(448, 70));
			txtLocation.setPreferredSize(new Dimension(448, 70));
			txtEmail.setMinimumSize(new Dimension(448, 70));
			txtEmail.setPreferredSize(new Dimension(448, 70));
			
			btnTime.getEditor().addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {

				}

				// validate time when time text field is lost focus
				public void focusLost(FocusEvent e) {
					// The typed time is appended to today's date and parsed as dd/MM/yyyy HH:mm.
					// Only when DateUtil.toDate returns null is the text replaced by a value
					// formatted from the current time.
					java.util.Date date = DateUtil.toDate(StringUtil.format(new java.util.Date(), "dd/MM/yyyy") + " " + btnTime.getEditor().getText(),
							"dd/MM/yyyy HH:mm");
					if (date == null) {
						btnTime.getEditor().setText(StringUtil.format(new java.util.Date(), ""));
					}
				}
			});
			
			// support choose hour and minute by keyboard
			btnTime.getEditor().removeKeyListener(btnTime.getEditor().getKeyListeners()[btnTime.getEditor().getKeyListeners().length-1]);
			// Replaces the editor's most recently added key listener. Arrow and Enter keys are
			// routed to the time popups, and each key release reopens the popup for whichever half
			// of the time the caret is in.
			btnTime.getEditor().addKeyListener(new KeyAdapter() {
				public void keyPressed (KeyEvent e) { btnTime_keyPressed(e); }
				public void keyTyped(KeyEvent e) {}
				
				// hide time popups on escape, otherwise show time suggestion
				public void keyReleased(KeyEvent e) {
					// Escape only hides the popups and returns early, so the release does not
					// reopen one through showTimeSuggestion.
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						if(hourPopupChoose != null)
							hourPopupChoose.setVisible(false);
						if(minutePopupChooser != null)
							minutePopupChooser.setVisible(false);
						return;
					}
					
					showTimeSuggestion();						
				}
			});
			
			// show time popup when time text field is clicked
			btnTime.getEditor().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showTimeSuggestion(); e.consume();
				}
			});
			
			initCategory();
			initCalType();
			initAlertType();
			initTimeType();
			initLeapType();
			addAction();
			setResizable(false);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("EditingEventForm", e);
			
			try {
				ParamsUtil.setValue(AppUtil.decrypt(""), AppUtil.decrypt(""), StringUtil.nvl(e.getMessage(), e.toString()));
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	// choose time in popup menu and display in time textfield
	private void btnTime_keyPressed (KeyEvent e) {
		// down
		if(e.getKeyCode() == KeyEvent.VK_DOWN) {
			// If both popups were visible, only the hour popup would move. The event is consumed
			// afterwards so the caret in the editor does not move as well.
			if(hourPopupChoose != null && hourPopupChoose.isVisible()) {
				moveToNextItem (hourPopupChoose);
			}
			else if(minutePopupChooser != null && minutePopupChooser.isVisible()) {
				moveToNextItem (minutePopupChooser);
			}
			
			e.consume();
			
			// up
		}
		else if(e.getKeyCode() == KeyEvent.VK_UP) {
			if(hourPopupChoose != null && hourPopupChoose.isVisible()) {
				moveToPreviousItem (hourPopupChoose);
			}
			else if(minutePopupChooser != null && minutePopupChooser.isVisible()) {
				moveToPreviousItem (minutePopupChooser);
			}
			
			e.consume();
			
			// enter
		}
		else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			if(hourPopupChoose != null && hourPopupChoose.isVisible()) {
				// The armed item is the highlighted one. Only the hour part is replaced and the
				// minutes come from the current text, so "09:30" with "14" armed becomes "14:30".
				// The hour digits (0 to 2) are then reselected. split(":")[1] needs a colon in the
				// text, which the 99:99 mask set in fillData supplies.
				MenuElement[] menuItems = hourPopupChoose.getSubElements();
				
				for(int i=0; i < menuItems.length; i++) {
					JMenuItem item = (JMenuItem)menuItems[i];
					if(item.isArmed()) {
						String[] times = btnTime.getEditor().getText().split(":");
						btnTime.setSelectedValue(item.getText() + ":" +times[1]);
						btnTime.getEditor().setSelectionStart(0);
						btnTime.getEditor().setSelectionEnd(2);
						e.consume();
						return;
					}
				}
			}
			else if(minutePopupChooser != null && minutePopupChooser.isVisible()) {
				// Same as the hour case but for minutes: "09:30" with "45" armed becomes "09:45",
				// and characters 3 to 5 are selected.
				MenuElement[] menuItems = minutePopupChooser.getSubElements();
				
				for(int i=0; i < menuItems.length; i++) {
					JMenuItem item = (JMenuItem)menuItems[i];
					if(item.isArmed()) {
						String[] times = btnTime.getEditor().getText().split(":");
						btnTime.setSelectedValue(times[0] + ":" + item.getText());
						btnTime.getEditor().setSelectionStart(3);
						btnTime.getEditor().setSelectionEnd(5);
						e.consume();
						return;
					}
				}
			}
			
			// left
		}
		else if(e.getKeyCode() == KeyEvent.VK_LEFT) {
			// Left from inside the minutes (caret after position 3) jumps to selecting the hour;
			// for "09:30" with the caret at 4, "09" is selected. Right does the reverse when the
			// caret is before the colon.
			int position = btnTime.getEditor().getCaretPosition();
			if(position > 3) {
				btnTime.getEditor().setSelectionStart(0);
				btnTime.getEditor().setSelectionEnd(2);
			}
			
			//right
		}
		else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
			int position = btnTime.getEditor().getCaretPosition();
			if(position < 3) {
				btnTime.getEditor().setSelectionStart(3);
				btnTime.getEditor().setSelectionEnd(5);
			}
		}
	}

	/**
	 * Moves the highlight down one item and wraps with modulo: with 24 hour items, armed index 23
	 * moves to 0. If nothing is armed, the first item is armed. Every sub-element must be a
	 * JMenuItem and the menu must not be empty. Arming in code does not repaint on its own, hence
	 * revalidate and repaint.
	 */
	private void moveToNextItem (JPopupMenu popupMenu) {
		boolean hasItem = false;
		MenuElement[] menuItems = popupMenu.getSubElements();
		for(int i=0; i < menuItems.length; i++) {
			if(((JMenuItem)menuItems[i]).isArmed()) {
				((JMenuItem)popupMenu.getSubElements()[i]).setArmed(false);
				((JMenuItem)popupMenu.getSubElements()[(i+1)%menuItems.length]).setArmed(true);
				hasItem = true;
				break;
			}
		}
		
		if(!hasItem) {
			((JMenuItem)popupMenu.getSubElements()[0]).setArmed(true);
		}
		
		popupMenu.revalidate(); popupMenu.repaint();
	}

	/**
	 * Mirror of moveToNextItem. Index 0 wraps to the last item (23 for hours, 11 for minutes), and
	 * with nothing armed the last item is armed.
	 */
	private void moveToPreviousItem (JPopupMenu popupMenu) {
		boolean hasItem = false;
		MenuElement[] menuItems = popupMenu.getSubElements();
		for(int i=0; i < menuItems.length; i++) {
			if(((JMenuItem)menuItems[i]).isArmed()) {
				((JMenuItem)popupMenu.getSubElements()[i%menuItems.length]).setArmed(false);
				
				// determine previous armed item
				i = i - 1;
				if(i < 0) {
					i = menuItems.length - 1;
				}
				((JMenuItem)popupMenu.getSubElements()[i%menuItems.length]).setArmed(true);
				hasItem = true;
				break;
			}
		}
		
		if(!hasItem) {
			((JMenuItem)popupMenu.getSubElements()[menuItems.length-1]).setArmed(true);
		}
		
		popupMenu.revalidate(); popupMenu.repaint();
	}

	/**
	 * Caret positions 0, 1 and 2 (before, inside or just after the hour digits) open the hour
	 * chooser. Any later position opens the minute chooser.
	 */
	private void showTimeSuggestion () {
		int position = btnTime.getEditor().getCaretPosition();
		if(position >= 0 && position < 3) {
			createHourChooser();
		}
		else {
			createMinuteChooser();
		}
	}

	// show popup for users to choose hour
	private void createHourChooser () {
		// Builds 24 items, "00" to "23", zero-padded by lpad, with the first one armed so arrow
		// keys have a starting point.
		if(hourPopupChoose == null) {
			hourPopupChoose = new JPopupMenu();
			for(int i=0; i < 24; i++) {
				JMenuItem hour = new JMenuItem(StringUtil.lpad(String.valueOf(i), 2, '0'));
				hour.addActionListener(e -> hourItem_chosen(e));
				
				if(i == 0)
					hour.setArmed(true);
				hourPopupChoose.add (hour);
			}
		}
		
		// The popup opens only if hidden, at a fixed offset under the hour digits. Focus is
		// requested back so later key presses reach the editor and not the popup.
		if(!hourPopupChoose.isVisible()) {
			hourPopupChoose.show(btnTime.getEditor(), 20, 22);
			btnTime.getEditor().setSelectionStart(0);
			btnTime.getEditor().setSelectionEnd(2);
			Skin.applySkin(hourPopupChoose);
			btnTime.getEditor().requestFocusInWindow();
		}
	}
	
	/**
	 * Mouse choice of an hour keeps the existing minutes, so "09:30" with "07" clicked becomes
	 * "07:30".
	 */
	private void hourItem_chosen (ActionEvent e) {
		JMenuItem item = (JMenuItem)e.getSource();
		String[] times = btnTime.getEditor().getText().split(":");
		btnTime.setSelectedValue(item.getText() + ":" + times[1]);	
	}
	
	private void minute_chosen (ActionEvent e) {
		JMenuItem item = (JMenuItem)e.getSource();
		String[] times = btnTime.getEditor().getText().split(":");
		btnTime.setSelectedValue(times[0] + ":" + item.getText());
	}
	
	// show popup for users to choose minute
	private void createMinuteChooser () {
		// Minutes are offered in steps of 5: twelve items, "00" to "55". A value such as 07 can
		// only be typed, not picked here.
		if(minutePopupChooser == null) {
			minutePopupChooser = new JPopupMenu();
			for(int i=0; i < 60; i+=5) {
				JMenuItem minute = new JMenuItem(StringUtil.lpad(String.valueOf(i), 2, '0'));
				minute.addActionListener(e -> minute_chosen(e));
				
				if(i == 0)
					minute.setArmed(true);
				minutePopupChooser.add (minute);
			}
		}
		
		if(!minutePopupChooser.isVisible()) {
			// Opened further right than the hour popup (x 80 instead of 20) so it sits under the
			// minute digits, which are selected.
			minutePopupChooser.show(btnTime.getEditor(), 80, 22);
			btnTime.getEditor().setSelectionStart(3);
			btnTime.getEditor().setSelectionEnd(5);
			Skin.applySkin(minutePopupChooser);
			btnTime.getEditor().requestFocusInWindow();
		}
	}

	// hide time choosing popups
	private void hideTimeSuggestion() {
		// Closing is only needed for popups that have been created. Both stay built for reuse.
		if(hourPopupChoose != null)
			hourPopupChoose.setVisible(false);
		
		if(minutePopupChooser != null)
			minutePopupChooser.setVisible(false);
	}
	
	public void decorateUI() {

	}
	
	/**
	 * Every clickable row gets its own ItemMouseAdapter. The date rows' editors get one too, so
	 * clicking the date text also opens the chooser.
	 */
	private void addAction() {
		spinnerDuration.addMouseListener(new ItemMouseAdapter());
		pnlType.addMouseListener(new ItemMouseAdapter());
		pnlAlertType.addMouseListener(new ItemMouseAdapter());
		spinnerTimeType.addMouseListener(new ItemMouseAdapter());
		spinnerAlertTimeValue.addMouseListener(new ItemMouseAdapter());
		dtpToDate.addMouseListener(new ItemMouseAdapter());
		dtpFromDate.addMouseListener(new ItemMouseAdapter());
		dtpFromDate.getEditor().addMouseListener(new ItemMouseAdapter());
		dtpToDate.getEditor().addMouseListener(new ItemMouseAdapter());
		lblRepeatingToggle.addMouseListener(new ItemMouseAdapter());
		pnlCategory.addMouseListener(new ItemMouseAdapter());
		lblRepeatDesc.addMouseListener(new ItemMouseAdapter());
		spinnerLeap.addMouseListener(new ItemMouseAdapter());
	}
	
	private void onSave() {
		try {
			// Nothing is copied or saved unless isValidate passes. It shows its own message and
			// moves focus.
			if(!isValidate())
				return;
			
			event.strContent = txtContent.getText().trim();
			event.strTime = btnTime.getEditor().getText();
			// Duration is translated twice: the spinner index is looked up in DURATION_INDEX_LIST,
			// and the resulting string is parsed as an integer. An index missing from that map
			// makes parseInt fail, and the catch below shows msg004.
			event.duration = Integer.parseInt(ApParam.DURATION_INDEX_LIST.get(String.valueOf(spinnerDuration.getSelectedIndex())));
			// Dates come from the row tags (VietDate), not from the display text. fillData,
			// onTouchDate and the repeat handlers keep those tags current.
			event.dtFromDate = (VietDate)dtpFromDate.getTag();
			event.dtToDate = (VietDate)dtpToDate.getTag();
			event.strType = String.valueOf(pnlType.getSelectedIndex());
			// Tags hold either ints (set in fillData) or strings (item[1] from the drop-down), so
			// toString then parseInt handles both. For example, picking "2" in the hour unit
			// stores tag "120", and alertTime becomes 120 minutes.
			event.alertType = Integer.parseInt(pnlAlertType.getTag().toString());
			event.alertTimeType = Integer.parseInt(spinnerTimeType.getTag().toString());
			event.alertTime = Integer.parseInt(spinnerAlertTimeValue.getTag().toString());
			event.categoryUuid = ((CategoryBean)pnlCategory.getSeletedItem().getTag()).category_uuid;
			event.intRepeatingType = repeatingType;
			
			// For preset repeats the day, date and month lists are derived from the event by
			// EventUtil.getRepeatingInfo. A custom rule (-1) or an existing rrule keeps the lists
			// already set.
			if(rrule == null && event.intRepeatingType != -1) {
				String dates[] = EventUtil.getRepeatingInfo(event);
				event.strDays = dates[0];
				event.strDates = dates[1];
				event.strMonths = dates[2];
			}
			
			event.location = txtLocation.getText().trim();
			event.blnEmail = false;
			event.strEmail = txtEmail.getText().trim();
			// blnEmail is true only when at least one email character remains after trimming.
			if(!event.strEmail.isEmpty()) {
				event.blnEmail = true;
			}
			
			// Inverse of the mapping in fillData: "leap" sets on-leap only, "noneleap" sets
			// non-leap only, and any other tag, including "both" or a never-set tag, sets both
			// flags.
			if("leap".equals(spinnerLeap.getTag())) {
				event.onLeap = 1;
				event.nonLeap = 0;
			}
			else if("noneleap".equals(spinnerLeap.getTag())) {
				event.onLeap = 0;
				event.nonLeap = 1;
			}
			else {
				event.onLeap = 1;
				event.nonLeap = 1;
			}
			
			// data and strKey are built from the fields set above, so they must stay after every
			// assignment to event.
			event.data = EventUtil.getData(event);
			event.strKey = EventUtil.buildKeyEvent(event);
			
			// An ID other than -1 means an existing row. If the working copy lost its intEventId,
			// the stored event's value is reused. intChanged marks the row as changed before the
			// update.
			if(event.ID != -1) {
				if(event.intEventId == -1) {
					DateEvent eventTmp = EventManager.getEvent(event.ID);
					if(eventTmp != null)
						if(eventTmp.intEventId != -1)
							event.intEventId = eventTmp.intEventId;
				}
				
				event.intChanged = 1;
				EventManager.update(event);
				
				// The cached list entry with the same ID is replaced at the same index, so list
				// order is kept and views see the edited object.
				ArrayList<DateEvent> list = EventManager.getEventList();
				for(int i=0; i < list.size(); i++) {
					DateEvent evt = list.get(i);
					if(evt.ID == event.ID) {
						list.remove(evt);
						list.add(i, event);
						break;
					}
				}
			}
			else {
				// A new event is stored and then put first in the cached list.
				EventManager.insertEvent(event);
				EventManager.getEventList().add(0, event);
			}
			
			// Open views are refreshed before dispose. On any exception the dialog stays open and
			// msg004 is shown, so the user can retry.
			if(parent instanceof EventListForm) {
				((EventListForm)parent).pnlEvent.reload();
			}
			
			if(WidgetManager.screenEventWidget != null) {
				WidgetManager.screenEventWidget.initEventList();
			}
			
			dispose();
		}
		catch (Exception e) {
			e.printStackTrace();
			AppUtil.showMessageDialog(this, getDictionary().getString("msg004"), "CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Checks run in order: empty content (msg001), empty time (msg002), unparsable time (msg003).
	 * The first failure focuses its field, shows its message and stops the checks.
	 */
	private boolean isValidate () {
		if(txtContent.getText().trim().equals("")) {
			txtContent.requestFocus();
			AppUtil.showMessageDialog(this,  getDictionary().getString("msg001"), "CalendarDC", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if(btnTime.getDisplayText().equals("")) {
			btnTime.getEditor().requestFocus();
			AppUtil.showMessageDialog(this,  getDictionary().getString("msg002"), "CalendarDC", JOptionPane.ERROR_MESSAGE);
			return false;
		}
			
		// The time is validated by attaching it to today's date and parsing it with the full
		// date-time pattern.
		String eventTime = StringUtil.format(new java.util.Date(), "dd/MM/yyyy");
		eventTime = eventTime + " " + btnTime.getDisplayText();
		if(!DateUtil.isDate(eventTime, "dd/MM/yyyy HH:mm")) {
			btnTime.getEditor().requestFocus();
			AppUtil.showMessageDialog(this,  getDictionary().getString("msg003"), "CalendarDC", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
			
	// use data in table category to initiate list of category box
	private void initCategory() throws Exception {
		// Adds one spinner entry per category in the order returned by getOrderList. The
		// CategoryBean stays on the entry as its tag, for getCategoryId and onSave.
		CategorySource categoryDao = new CategorySource();
		ArrayList<CategoryBean> list = categoryDao.getOrderList();
		String imagePath = AppUtil.decrypt("");
		for (int i = 0; i < list.size(); i++) {
			CategoryBean bean = list.get(i);
			ImageSpinnerBean item	= new ImageSpinnerBean();
			item.setText(App.getString(bean.image_code));
			item.setImage(ImageUtils.getIcon(imagePath + bean.image_url, ICON_HEIGHT));
			item.setTag(bean);
			categoryList.add(item);
		}
		
		pnlCategory.initSpinnerList(categoryList);
	}
	
	// initiate list of calendar type box
	private void initCalType() throws Exception {
		// Entry 0 is the solar calendar and entry 1 the lunar one. getDisplayDate and
		// showRepeatingDesc treat any non-zero index as lunar, and strType stores the index as "0"
		// or "1".
		ImageSpinnerBean item = new ImageSpinnerBean();
		item.setText(App.getString(AppUtil.decrypt("")));
		item.setImage(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
		calTypeList.add(item);
		item = new ImageSpinnerBean();
		item.setText(App.getString(AppUtil.decrypt("")));
		item.setImage(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
		calTypeList.add(item);
		
		this.pnlType.initSpinnerList(calTypeList);
	}

	/**
	 * initiate list of alert type box
	 * @throws Exception
	 */
	private void initAlertType() throws Exception {
		// Entry order matches the drop-down tags: index 0 holds alertType -1 and index 1 holds 1.
		// fillData uses the same mapping.
		ImageSpinnerBean item = new ImageSpinnerBean();
		item.setText(App.getString(AppUtil.decrypt("")));
		item.setImage(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
		calAlertType.add(item);
		item = new ImageSpinnerBean();
		item.setText(App.getString(AppUtil.decrypt("")));
		item.setImage(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
		calAlertType.add(item);
		
		this.pnlAlertType.initSpinnerList(calAlertType);
	}
	
	/**
	 * The time, date and type rows take an icon key through setIconImage, while the plain labels
	 * and the leap row get an already loaded icon.
	 */
	private void setIcons () throws Exception {
		btnTime.setIconImage(AppUtil.decrypt(""));
		repeatIcon.setIcon(ImageUtils.getIcon("images/repeat_gray.png", ICON_HEIGHT));
		dtpFromDate.setIconImage(AppUtil.decrypt(""));
		dtpToDate.setIconImage(AppUtil.decrypt(""));
		pnlType.setIconImage(AppUtil.decrypt(""));
		emailIcon.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
		locationIcon.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
		spinnerLeap.setIconImage(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_HEIGHT));
	}
	
	/**
	 * The form edits event.clone(), not the argument. A non-empty rule string is parsed, and its
	 * day, date and month lists are taken from the event's comma lists with surrounding commas
	 * trimmed.
	 */
	public void setData(DateEvent event) {
		this.event = event.clone();
		if (!event.rrule.isEmpty()) {
			rrule = EventUtil.parseRecurringRule(event.rrule);
			rrule.byDayNumber	= StringUtil.trim(event.strDays, ",");
			rrule.byDate		= StringUtil.trim(event.strDates, ",");
			rrule.byMonthNumber	= StringUtil.trim(event.strMonths, ",");
		}
	}
	
	/**
	 * Must run after setData, because it reads the working copy. Controls are filled in an order
	 * where the calendar type comes before the dates, since getDisplayDate formats according to
	 * pnlType.
	 */
	public void fillData () throws Exception {
		String content = StringUtil.replaceAll(event.strContent, "", "\n");
		txtContent.setText(content);
		btnTime.setSelectedValue(event.strTime);
		btnTime.applyUI();
		// The time editor becomes editable with a 99:99 mask, which keeps a colon at position 2
		// for the split-based time handlers.
		btnTime.setEditable(true);
		btnTime.setFocusable(true);
		btnTime.getEditor().setMask("99:99");
		
		// calendar type
		if(event.strType.equals("0"))
			pnlType.setSelectedIndex(0);
		else
			pnlType.setSelectedIndex(1);
		// The type tag mirrors the selected index as a string. setLeapOptionVisible compares that
		// tag with "0".
		pnlType.setTag(String.valueOf(pnlType.getSelectedIndex()));
		
		// Each date row gets its display text and its VietDate tag together. The tag is the value
		// onSave stores.
		dtpFromDate.setSelectedValue(getDisplayDate(event.dtFromDate));
		dtpFromDate.setTag(event.dtFromDate);
		dtpToDate.setSelectedValue(getDisplayDate(event.dtToDate));
		dtpToDate.setTag(event.dtToDate);
		dtpFromDate.applyUI();
		dtpToDate.applyUI();

		initDurationSpinner(event.duration);
		// alertType -1 selects index 0 and every other value selects index 1. The tag keeps the
		// raw value for onSave.
		pnlAlertType.setSelectedIndex(event.alertType == -1 ? 0 : 1);
		pnlAlertType.setTag(event.alertType);
		spinnerTimeType.setSelectedIndex(event.alertTimeType);
		spinnerTimeType.setTag(event.alertTimeType);
		// alertTime is kept in minutes. The index divides by the unit's step: 5 for minutes, 60
		// for hours, 1440 for days. For example, 120 minutes in the hour unit gives index 2, the
		// entry "2".
		if(event.alertTimeType == 0) {
			spinnerAlertTimeValue.setSelectedIndex(event.alertTime / 5);
		}
		else if(event.alertTimeType == 1) {
			spinnerAlertTimeValue.setSelectedIndex(event.alertTime / 60);
		}
		else if(event.alertTimeType == 2) {
			spinnerAlertTimeValue.setSelectedIndex(event.alertTime / 1440);
		}
		spinnerAlertTimeValue.setTag(event.alertTime);
		// getCategoryId matches by uuid first and then by icon code.
		pnlCategory.setSelectedIndex(getCategoryId(event));

		StringBuffer sbfValue = new StringBuffer();
		int iType = Integer.parseInt(event.strType);
		
		// handle visibility for leap option
		spinnerLeap.setVisible(false);
		// handle event: have start date is end date
		if(event.dtFromDate.compareTo(event.dtToDate) == 0){
			lblRepeatingToggle.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_WIDTH, ICON_HEIGHT));
			sbfValue.append(event.dtToDate.toString(iType));
			dtpToDate.setVisible(false);
		}
		else {
			dtpToDate.setVisible(true);
			
			// A repeating event stored with type 0 gets its type recomputed from its fields by
			// EventUtil.getRepeatingType before the description is drawn.
			if(event.intRepeatingType == 0) {
				event.intRepeatingType = EventUtil.getRepeatingType(event);
			}

			showRepeatingDesc(event.intRepeatingType, event);
			
			// The leap option is shown only for lunar repeating events. Its index and tag come
			// from the two flags, in the order of initLeapType: 0 noneleap, 1 leap, 2 both.
			if (event.strType.equals("1")) {
				spinnerLeap.setVisible(true);
				if (event.onLeap == 0 && event.nonLeap == 1) {
					spinnerLeap.setSelectedIndex(0);
					spinnerLeap.setTag("noneleap");
				}
				else if (event.onLeap == 1 && event.nonLeap == 0) {
					spinnerLeap.setSelectedIndex(1);
					spinnerLeap.setTag("leap");
				}
				else {
					spinnerLeap.setSelectedIndex(2);
					spinnerLeap.setTag("both");
				}
			}
		}
		
		// Show frequence option for repeating event
		displayFrequenceOption();
		// Location and email text are filled when the window is first opened instead of right
		// away.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				txtLocation.setText(event.location);
				txtEmail.setText(event.strEmail);
			}
		});

		// Suggestions are built from all cached events on the event thread.
		initEmailAndLocationList();
	}
	
	// show content of repeating event
	private void showRepeatingDesc(int intRepeatingType, DateEvent event) throws Exception {
		// Builds the label text for a repeat type from the current calendar type and the from-date
		// tag, so it must be called again when either changes. Types 0 to 5 are presets; any other
		// value, including -1, describes the custom lists on the event.
		int iType = pnlType.getSelectedIndex();
		StringBuffer sbfValue = new StringBuffer();
		String[] arrayStringDate = App.getStringArray(AppUtil.decrypt(""));
		VietDate dtFromDate = (VietDate) dtpFromDate.getTag();
		
		if (intRepeatingType == 0) {
			sbfValue.append(App.getString(AppUtil.decrypt("")));
			sbfValue.append(", ");
		}
		else if(intRepeatingType == 1) {
			// The weekday index comes from the from-date in the selected calendar and is 1-based,
			// hence minus one.
			sbfValue.append(App.getString(AppUtil.decrypt(""), arrayStringDate[dtFromDate.getDayOfWeek(iType) - 1]));
		}
		else if(intRepeatingType == 2) {
			sbfValue.append(App.getString(AppUtil.decrypt("")));
		}
		else if(intRepeatingType == 3) {
			sbfValue.append(App.getString(AppUtil.decrypt("")));
		}
		else if(intRepeatingType == 4) {
			// For the lunar type, a parenthesised note is added after the day of the month.
			sbfValue.append(App.getString(AppUtil.decrypt(""), String.valueOf(dtFromDate.getDate(iType))));
			if(pnlType.getSelectedIndex() != 0) { // lunar calendar type
				sbfValue.append("(" + App.getString(AppUtil.decrypt("")) + ")");
			}
		}
		else if(intRepeatingType == 5) {
			// Yearly shows day/month from the from-date, for example "15/8" for day 15 of month 8
			// in the selected calendar.
			sbfValue.append(App.getString(
					"radYearly", 
					String.valueOf(dtFromDate.getDate(iType)) + "/" + String.valueOf(dtFromDate.getMonth(iType))));
			if(pnlType.getSelectedIndex() != 0) { // lunar calendar type
				sbfValue.append("(" + App.getString(AppUtil.decrypt("")) + ")");
			}
		}
		else {
			String[] dates = event.strDates.split(",");
			if(dates.length != 32) {
				sbfValue.append(App.getString(AppUtil.decrypt("")));
				sbfValue.append(" ");
				sbfValue.append(event.strDates);
				sbfValue.append(", ");
			}

			// Fewer than seven entries means only some weekdays repeat. Each number is a 1-based
			// index into the weekday names, so "2,4" lists the names at entries 1 and 3.
			String[] days = StringUtil.toStringArray(StringUtil.trim(event.strDays, ","), ",");
			if(days.length < 7) {
				sbfValue.append(App.getString(AppUtil.decrypt("")));
				StringBuffer sbfDays = new StringBuffer();
				for(int x=0; x < days.length; x++) {
					if(!days[x].equals("")) {
						sbfDays.append(arrayStringDate[Integer.parseInt(days[x]) - 1]);
						sbfDays.append(", ");
					}
				}
				
				sbfValue.append(" ");
				sbfValue.append(sbfDays);
			}
			
			String[] months = StringUtil.toStringArray(StringUtil.trim(event.strMonths, ","), ",");
			// Fewer than twelve months means a month restriction, and the month numbers are listed
			// as they are.
			if(months.length < 12) {
				sbfValue.append(App.getString(AppUtil.decrypt("")));
				StringBuffer sbfMonths = new StringBuffer();
				for(int x=0; x < months.length; x++) {
					if(!months[x].equals("")) {
						sbfMonths.append(months[x]);
						sbfMonths.append(", ");
					}
				}
				
				sbfValue.append(" ");
				sbfValue.append(sbfMonths);
			}
			
			// If nothing remains after trimming spaces and commas, a fallback label is used
			// instead of an empty description.
			String tmp = StringUtil.trim(sbfValue.toString().trim(), ",");
			if(tmp.isEmpty()) {
				sbfValue.append(App.getString(AppUtil.decrypt("")));
			}
			else {
				sbfValue = new StringBuffer(tmp);
			}
		}
		
		lblRepeatingToggle.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_WIDTH, ICON_HEIGHT));
		// Doubled commas left by the parts above are collapsed and edge commas are removed.
		String repeatDesc = StringUtil.replaceAll(sbfValue.toString().trim(), ",,", ",");
		repeatDesc = StringUtil.trim(repeatDesc, ",");
		lblRepeatDesc.setText(repeatDesc);
		// A non-empty description together with this type is what the rest of the form reads as
		// "repeating". Repeating events always show the end-date row.
		this.repeatingType = intRepeatingType;

		dtpToDate.setVisible(true);
	}

	/**
	 * Builds the alert value texts for a unit: minutes 0 to 240 in steps of 5 (49 entries), hours
	 * 0 to 24 (25 entries), days 0 to 2 (3 entries). The same ranges are used by the drop-down in
	 * ItemMouseAdapter.
	 */
	private void spinnerTimeType_onItemSelected(int pos) {
		ArrayList<String> values = new ArrayList<String>();
		if (pos == 0) {
			for (int i = 0; i < 49; i++) {
				values.add(String.valueOf(i * 5));
			}
		}
		else if (pos == 1) {
			for (int i = 0; i < 25; i++) {
				values.add(String.valueOf(i));
			}
		}
		else if(pos == 2)  {
			for (int i = 0; i < 3; i++) {
				values.add(String.valueOf(i));
			}
		}
		
		initSimpleList(spinnerAlertTimeValue, values);
		// With an event loaded, the first entry whose number equals event.alertTime is selected.
		// For example, 30 minutes selects index 6. Before any event exists, the minute unit
		// defaults to index 6, which is "30".
		if(event != null) {
			for(int i=0; i < values.size(); i++) {
				if(Integer.parseInt(values.get(i)) == event.alertTime) {
					spinnerAlertTimeValue.setSelectedIndex(i);
					break;
				}
			}
		}
		else {
			if(pos == 0)
				spinnerAlertTimeValue.setSelectedIndex(6);
		}
	}
	
	/**
	 * The tag records the duration the list was last built for, so calling again with the same
	 * value skips the rebuild. Duration 0 still resets the selection to entry 0.
	 */
	private void initDurationSpinner (int duration) {
		String value = StringUtil.nvl(spinnerDuration.getTag(), "");
		if(value.equals(String.valueOf(duration))) {
			if(duration == 0)
				spinnerDuration.setSelectedIndex(0);
			return;
		}
		
		String[] list_duration = App.getStringArray(AppUtil.decrypt(""));
		ArrayList<ImageSpinnerBean> durList = new ArrayList<ImageSpinnerBean>();
		
		// Every entry of the string array except the last becomes a standard choice. The last
		// entry is always appended at the end.
		for (int i = 0; i < list_duration.length-1; i++) {
			ImageSpinnerBean item	= new ImageSpinnerBean();
			item.setText(list_duration[i]);
			durList.add(item);
		}
		
		// A duration found in DURATION_LIST selects the index from that map. Otherwise a described
		// entry for the event's duration is inserted before the last entry and selected. With a
		// five-entry array, that puts the standard choices at 0 to 3, the custom one at 4
		// (selected) and the last entry at 5.
		String durationIndex = ApParam.DURATION_LIST.get(String.valueOf(duration));
		if(durationIndex != null) {
			ImageSpinnerBean item	= new ImageSpinnerBean();
			item.setText(list_duration[list_duration.length-1]);
			durList.add(item);
		}
		else {
			ImageSpinnerBean item	= new ImageSpinnerBean();
			item.setText(getDurationDescription(event.duration));
			durList.add(item);
			
			durationIndex = String.valueOf(list_duration.length-1);
			item	= new ImageSpinnerBean();
			item.setText(list_duration[list_duration.length-1]);
			durList.add(item);
		}
		
		spinnerDuration.setTag(String.valueOf(duration));
		spinnerDuration.initSpinnerList(durList, Integer.parseInt(durationIndex));
	}
	
	/**
	 * The unit order, minute, hour, days, gives the indices 0, 1 and 2 used by fillData, onSave
	 * and the alert value lists.
	 */
	private void initTimeType () {
		ArrayList<String> timeTypes = new ArrayList<String>();
		timeTypes.add(App.getString("minute"));
		timeTypes.add(App.getString("hour"));
		timeTypes.add(App.getString("days"));
		initSimpleList(spinnerTimeType, timeTypes);
	}

	// init values for repeating leap option
	private void initLeapType () {
		// The order must stay noneLeap, onLeap, both, to match the tags given to drop-down rows 0
		// to 2 and the indices set in fillData.
		ArrayList<String> leapTypes = new ArrayList<String>();
		leapTypes.add(App.getString("leapList.noneLeap"));
		leapTypes.add(App.getString("leapList.onLeap"));
		leapTypes.add(App.getString("leapList.both"));
		initSimpleList(spinnerLeap, leapTypes);
	}
	
	private void initSimpleList (RowItemPanel control, ArrayList<String> list) {
		initSimpleList(control, list, 0);
	}
	
	/**
	 * Wraps plain strings in spinner entries without icons or tags and selects the given index.
	 * The two-argument form selects entry 0.
	 */
	private void initSimpleList (RowItemPanel control, ArrayList<String> list, int selectedIndex) {
		ArrayList<ImageSpinnerBean> arList = new ArrayList<ImageSpinnerBean>();
		for(int i=0; i < list.size(); i++){
			ImageSpinnerBean item	= new ImageSpinnerBean();
			item.setText(list.get(i));
			arList.add(item);
		}
		control.initSpinnerList(arList, selectedIndex);
	}
	
	/**
	 * Looks for the event's category uuid first. If none matches, it looks for a category code
	 * equal to the event's icon number. With neither match it returns a fixed fallback index.
	 */
	private int getCategoryId (DateEvent event) {
		for(int i=0; i < categoryList.size(); i++) {
			CategoryBean bean = (CategoryBean)categoryList.get(i).getTag();
			if(bean.category_uuid.equals(event.categoryUuid)) 
				return i;
		}
		
		for(int i=0; i < categoryList.size(); i++) {
			CategoryBean bean = (CategoryBean)categoryList.get(i).getTag();
			if(bean.category_code.equals(String.valueOf(event.intIcon))) 
				return i;
		}
		
		return 36;
	}
	
	/**
	 * The solar type gives "weekday, dd/MM/yyyy". The lunar type adds a second line with the lunar
	 * day and month, each zero-padded to two digits. The weekday always comes from the solar date.
	 */
	private String getDisplayDate(VietDate dtDate) {
		Calendar cal = Calendar.getInstance();
		if (pnlType.getSelectedIndex() == 0) {
			cal.setTime(dtDate.getSolarDate());
			return arrayStringDate[cal.get(Calendar.DAY_OF_WEEK) - 1] + ", " + StringUtil.format(dtDate.getSolarDate(), "dd/MM/yyyy");
		}
		
		cal.setTime(dtDate.getSolarDate());
		LunarDate dtLunar = dtDate.getLunarDate();
		String strValue = arrayStringDate[cal.get(Calendar.DAY_OF_WEEK) - 1] + ", " + StringUtil.format(dtDate.getSolarDate(), "dd/MM/yyyy") + "\n" + App.getString("lunar") + ": ";
		strValue += StringUtil.format(dtLunar.iDate, "00") + "/" + StringUtil.format(dtLunar.iMonth, "00");
		
		return strValue;
	}
	
	/**
	 * Splits minutes into hours and remainder and picks one of three texts. For example, 45 gives
	 * hour 0 and the minutes text; 120 gives minute 0 and the hours text; 90 gives hour 1, minute
	 * 30 and the combined text.
	 */
	private String getDurationDescription (int duration) {
		int hour = duration / 60;
		int minute = duration % 60;
		if(hour == 0) {
			return App.getString(AppUtil.decrypt(""), String.valueOf(minute));
		}
		
		if(minute == 0) {
			return App.getString(AppUtil.decrypt(""), String.valueOf(hour));
		}
		
		return App.getString(AppUtil.decrypt(""), String.valueOf(hour), String.valueOf(minute));
	}
	
	/**
	 * Scales the header image to 180 pixels high and keeps its original width, so the aspect ratio
	 * may change.
	 */
	private ImageIcon getHeaderIcon () {
		String imageFolder = ImageUtils.getImageFolder();
		ImageIcon icon = new ImageIcon(imageFolder + AppUtil.decrypt(""));
		return new ImageIcon(icon.getImage().getScaledInstance(icon.getIconWidth(), 180, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Opens a date chooser at the given date. The chosen date replaces both the row's tag and its
	 * text.
	 */
	private void onTouchDate(final RowButtonPanel comp, java.util.Date date) {
		DateChooser dateDlg	= new DateChooser(this, comp) {
			private static final long serialVersionUID = -1981151296877068067L;

			public void onSelectedItem(Date date) {
				try {
					VietDate vietDate = new VietDate(date);
					comp.setTag(vietDate);
					comp.setSelectedValue(getDisplayDate(vietDate));
					
					// A new start date on a one-time event also moves the end tag, so the two
					// still compare equal. On a repeating event the description is redrawn,
					// because its weekday and day labels come from the start date.
					if(comp == dtpFromDate) {
						if(lblRepeatDesc.getText().equals("")) {
							dtpToDate.setTag(vietDate);
						}
						else {
							showRepeatingDesc(repeatingType, event);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					AppUtil.showMessageDialog(EditingEventForm.this, EditingEventForm.this.getDictionary().getString("msg005", StringUtil.nvl(e.getMessage(), e.toString())), "CalendarDC", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		
		dateDlg.fillData(date); dateDlg.showUp();
	}
	
	/**
	 * An empty description is the "not repeating" flag checked by ItemMouseAdapter, onTouchDate
	 * and pnlType_onSelectedItem. Clearing it, hiding the end row and copying the start tag to the
	 * end turns the event back into a one-time event.
	 */
	private void disableRepeatingEvent () {
		try {
			dtpToDate.setVisible(false);
			dtpToDate.setTag(dtpFromDate.getTag());
			repeatingType = 0;
			lblRepeatDesc.setText("");
			lblRepeatingToggle.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_WIDTH, ICON_HEIGHT));
		}
		catch (Exception e) {}
	}
	
	public RowItemPanel getCategoryPanel () {
		return pnlCategory;
	}
	
	/**
	 * Changing the calendar type redraws both dates and any repeat description in the new
	 * calendar, then rechecks whether the leap option applies.
	 */
	private void pnlType_onSelectedItem(int selectedIndex, String[] item) {
		try {
			dtpFromDate.setSelectedValue(getDisplayDate((VietDate)dtpFromDate.getTag()));
			dtpToDate.setSelectedValue(getDisplayDate((VietDate)dtpToDate.getTag()));
			if(!lblRepeatDesc.getText().equals(""))
				showRepeatingDesc(repeatingType, event);
			
			setLeapOptionVisible();
			revalidate();
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Opens the category chooser at a fixed 300 by 500 size, centred, with the current category
	 * passed in.
	 */
	private void pnlCategory_click() {
		CategoryBean item = (CategoryBean) pnlCategory.getSeletedItem().getTag();
		CategoryChooser categoryChooser = new CategoryChooser(this, item);
		categoryChooser.setSize(new Dimension(300, 500));
		WindowManager.centeredWindow(categoryChooser);
	}
	
	// fill suggestion lists of location and email from all events
	private synchronized void initEmailAndLocationList() {
		// Runs later on the Swing event thread. Values are lowercased, and each is kept only once
		// through the maps, so "Home;office" and "home" give "home" and "office". Both lists are
		// sorted before being wrapped as Contact entries; locations are stored through setEmail as
		// well.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Boolean> hasEmail = new HashMap<String, Boolean>();
				HashMap<String, Boolean> hasLocation = new HashMap<String, Boolean>();
				ArrayList<String> arEmails = new ArrayList<String>();
				ArrayList<String> arLocations = new ArrayList<String>();
				
				for(int i=0; i < EventManager.getEventList().size(); i++) {
					DateEvent event = EventManager.getEventList().get(i);
					if(!event.strEmail.trim().isEmpty()) {
						String[] emails = event.strEmail.toLowerCase().split("");
						for(int e=0; e < emails.length; e++) {
							if(hasEmail.get(emails[e]) == null) {
								hasEmail.put(emails[e], true);
								arEmails.add(emails[e]);
							}
						}
					}
					
					if(!event.location.trim().isEmpty()) {
						String[] locations = event.location.toLowerCase().split("[;]");
						for(int e=0; e < locations.length; e++) {
							if(hasLocation.get(locations[e]) == null) {
								hasLocation.put(locations[e], true);
								arLocations.add(locations[e]);
							}
						}
					}
				}
				
				Collections.sort(arEmails);
				Collections.sort(arLocations);
				ArrayList<Contact> arEmailContact = new ArrayList<Contact>();
				for(int i=0; i < arEmails.size(); i++) {
					Contact contact = new Contact();
					contact.setEmail(arEmails.get(i));
					arEmailContact.add(contact);
				}
				
				ArrayList<Contact> arLocationContact = new ArrayList<Contact>();
				for(int i=0; i < arLocations.size(); i++) {
					Contact contact = new Contact();
					contact.setEmail(arLocations.get(i));
					arLocationContact.add(contact);
				}

				txtEmail.setSuggestionList(arEmailContact);
				try {
					txtEmail.setSuggestionIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 32));
				} catch (Exception e) {
					e.printStackTrace();
				}
				txtLocation.setSuggestionList(arLocationContact);
			}
		});	
	}
	
	/**
	 * Handles left presses on the rows. Dates open the date chooser, the toggle turns repetition
	 * off when a description is shown, the category row opens the category chooser, and every
	 * other row opens a drop-down list built for that row.
	 */
	class ItemMouseAdapter extends MouseAdapter {
		public void mousePressed (MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1)
				return ;
			
			final JComponent comp = (JComponent) e.getSource();
			 if(comp == dtpFromDate || comp == dtpToDate || comp == dtpFromDate.getEditor() || comp == dtpToDate.getEditor()) {
				if(comp == dtpFromDate || comp == dtpToDate) {
					// The date chooser starts at the solar date held in the row's tag, so the tag
					// must be set (by fillData) before any click.
					onTouchDate((RowButtonPanel)comp, ((VietDate)((RowButtonPanel)comp).getTag()).getSolarDate());
				}
				else if(comp == dtpFromDate.getEditor()) {
					onTouchDate(dtpFromDate, ((VietDate)dtpFromDate.getTag()).getSolarDate());
				}
				else if(comp == dtpToDate.getEditor()) {
					onTouchDate(dtpToDate, ((VietDate)dtpToDate.getTag()).getSolarDate());
				}
				
				return ;
			}
			 
			// With repetition active the toggle works as an off switch. With no description it
			// falls through and opens the repeat option list.
			if(comp == lblRepeatingToggle && !lblRepeatDesc.getText().equals("")) {
				disableRepeatingEvent();
				return ;
			}
			
			if(comp == pnlCategory) {
				pnlCategory_click();
				return ;
			}

			// The repeat toggle anchors its list on the whole repeat panel. A chosen row writes
			// its index and its tag (item[1]) back to a RowItemPanel, while the repeat labels pass
			// the index to onRepeatingOption_Selected.
			DropDownListMenu listDlg = new DropDownListMenu(EditingEventForm.this, comp == lblRepeatingToggle ? pnlRepeating : comp) {
				private static final long serialVersionUID = -8872669723646972181L;

				public void onSelectedItem(int selectedIndex, String[] item) {
					if (comp instanceof RowItemPanel) {
						((RowItemPanel) comp).setSelectedIndex(selectedIndex);
						((RowItemPanel) comp).setTag(item[1]);
						if (comp == pnlType) {
							pnlType_onSelectedItem(selectedIndex, item);
						}
					}
					else {
						if((comp == lblRepeatingToggle) || (comp == lblRepeatDesc)) {
							try {
								onRepeatingOption_Selected(selectedIndex);
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			};
			
			// Each row is {text, tag, selected flag}, where the flag is "1" only for the current
			// choice.
			String[][] data = null;
			if (comp == spinnerDuration) {
				ArrayList<ImageSpinnerBean> list = spinnerDuration.getList();
				data = new String[list.size()][3];
				for (int i = 0; i < list.size(); i++) {
					data[i][0] = list.get(i).getText();
					// Duration rows all get tag "0". onSave reads the duration from the selected
					// index, not from the tag.
					data[i][1] = "0";
					if(i == spinnerDuration.getSelectedIndex())
						data[i][2] = "1";
					else
						data[i][2] = "0";
				}
			}
			else if(comp == spinnerLeap) {
				ArrayList<ImageSpinnerBean> list = spinnerLeap.getList();
				data = new String[list.size()][3];
				for (int i = 0; i < list.size(); i++) {
					data[i][0] = list.get(i).getText();
					if(i == spinnerLeap.getSelectedIndex())
						data[i][2] = "1";
					else
						data[i][2] = "0";
				}
				
				// add tag value
				data[0][1] = "noneleap";
				// Tags are written to rows 0 to 2, which assumes the leap list holds exactly the
				// three initLeapType entries.
				data[1][1] = "leap";
				data[2][1] = "both";
			}
			else if (comp == pnlType) {
				// Tags "0" and "1" are the calendar type that setLeapOptionVisible checks.
				data = new String[][] {
						{ App.getString(AppUtil.decrypt("")), "0", pnlType.getSelectedIndex() == 0 ? "1" : "0" }, 
						{ App.getString(AppUtil.decrypt("")), "1", pnlType.getSelectedIndex() == 0 ? "0": "1" },
				};
			}
			else if (comp == pnlAlertType) {
				// Tags "-1" and "1" are parsed into alertType by onSave.
				data = new String[][] { 
						{ App.getString("before"), "-1", pnlAlertType.getSelectedIndex() == 0 ? "1" : "0" }, 
						{ App.getString("after"), "1", pnlAlertType.getSelectedIndex() == 0 ? "0" : "1" },
				};
			}
			else if (comp == spinnerTimeType) {
				data = new String[][] { 
						{ App.getString("minute"), "0", spinnerTimeType.getSelectedIndex() == 0 ? "1" : "0" }, 
						{ App.getString("hour"), "1", spinnerTimeType.getSelectedIndex() == 1 ? "1" : "0" },
						{ App.getString("days"), "2", spinnerTimeType.getSelectedIndex() == 2 ? "1" : "0" } 
				};
			} 
			else if (comp == spinnerAlertTimeValue) {
				// Row text is a count in the chosen unit and the tag is minutes: for minutes the
				// text and tag are equal, the hour row "2" has tag "120", and the day row "1" has
				// tag "1440". The current row is found by comparing text.
				if (spinnerTimeType.getSelectedIndex() == 0) {
					data = new String[49][3];
					for (int i = 0; i < 49; i++) {
						data[i][0] = String.valueOf(i * 5);
						data[i][1] = data[i][0];
						if (spinnerAlertTimeValue.getSeletedItem().getText().equals(data[i][0]))
							data[i][2] = "1";
						else
							data[i][2] = "0";
					}
				} else if (spinnerTimeType.getSelectedIndex() == 1) {
					data = new String[25][3];
					for (int i = 0; i < 25; i++) {
						data[i][0] = String.valueOf(i);
						data[i][1] = String.valueOf(i * 60);
						if (spinnerAlertTimeValue.getSeletedItem().getText().equals(data[i][0]))
							data[i][2] = "1";
						else
							data[i][2] = "0";
					}
				}
				else if (spinnerTimeType.getSelectedIndex() == 2) {
					data = new String[3][3];
					for (int i = 0; i < 3; i++) {
						data[i][0] = String.valueOf(i);
						data[i][1] = String.valueOf(i * 24 * 60);
						if (spinnerAlertTimeValue.getSeletedItem().getText().equals(data[i][0]))
							data[i][2] = "1";
						else
							data[i][2] = "0";
					}
				}	
			}
			else if(comp == lblRepeatingToggle || comp == lblRepeatDesc) {
				data = initRepeatingList();
			}

			listDlg.fillData(data);
			listDlg.showUp();
		}
		
		/**
		 * Returns seven rows whose index is the repeat type: presets 0 to 5, then custom at 6. The
		 * row matching repeatingType is marked. After a custom rule (-1) no row is marked.
		 */
		private String[][]  initRepeatingList () {
			VietDate dtFromDate = (VietDate)dtpFromDate.getTag();
			String[] arrayStringDate = App.getStringArray(AppUtil.decrypt(""));
			
			int intCalType = pnlType.getSelectedIndex();
			CharSequence[] items = new CharSequence[] {
					App.getString(AppUtil.decrypt("")), 
					App.getString(AppUtil.decrypt(""), arrayStringDate[dtFromDate.getDayOfWeek(intCalType) - 1]),
					App.getString(AppUtil.decrypt("")),
					App.getString(AppUtil.decrypt("")), 
					App.getString(AppUtil.decrypt(""), String.valueOf(dtFromDate.getDate(intCalType))),
					App.getString(
						"radYearly", 
						String.valueOf(dtFromDate.getDate(intCalType)) + "/" + String.valueOf(dtFromDate.getMonth(intCalType))
					),
					App.getString("radCustom") 
			};
			
			int selectedItemId = repeatingType;
			// For monthly (4) and yearly (5) the labels are rebuilt with partly different keys.
			// The marked row stays the same index.
			if ((repeatingType == 4)||(repeatingType == 5)) {
				@SuppressWarnings("unused")
				String strDate = String.valueOf(dtFromDate.getDate(intCalType));
				@SuppressWarnings("unused")
				String strMonth = String.valueOf(dtFromDate.getMonth(intCalType));
					
				if (repeatingType == 4) {
					items = new CharSequence[] {
							App.getString("radRegular"), 
							App.getString("radWeekly", arrayStringDate[dtFromDate.getDayOfWeek(intCalType) - 1]),
							App.getString(AppUtil.decrypt("")),
							App.getString(AppUtil.decrypt("")), 
							App.getString(AppUtil.decrypt(""), String.valueOf(dtFromDate.getDate(intCalType))),
							App.getString(AppUtil.decrypt(""), String.valueOf(dtFromDate.getDate(intCalType)) + "/" + String.valueOf(dtFromDate.getMonth(intCalType))),
							App.getString("radCustom") 
					};
					
					selectedItemId = 4;
				}
				else if (repeatingType == 5) {
					items = new CharSequence[] {
							App.getString("radRegular"), 
							App.getString("radWeekly", arrayStringDate[dtFromDate.getDayOfWeek(intCalType) - 1]),
							App.getString(AppUtil.decrypt("")),
							App.getString(AppUtil.decrypt("")), 
							App.getString(AppUtil.decrypt(""), String.valueOf(dtFromDate.getDate(intCalType))),
							App.getString(AppUtil.decrypt(""), String.valueOf(dtFromDate.getDate(intCalType)) + "/" + String.valueOf(dtFromDate.getMonth(intCalType))),
							App.getString("radCustom") 
					};
					
					selectedItemId = 5;
				}
			}
			
			String[][] data = new String[items.length][3];
			for (int i = 0; i < data.length; i++) {
				data[i][0] = items[i].toString();
				data[i][1] = String.valueOf(i);
				if (i == selectedItemId) {
					data[i][2] = "1";
				}
				else {
					data[i][2] = "0";
				}
			}
			
			return data;
		}
	}
	
	private void onRepeatingOption_Selected(int selectedIndex) {
		try {
			// Preset choices (0 to 5) redraw the description and set an open end date: today,
			// moved 100 years ahead and truncated by DateUtil.trunc.
			if(selectedIndex < 6) {
				showRepeatingDesc(selectedIndex, event);
				VietDate vietDate = new VietDate(DateUtil.trunc(DateUtil.addYear(new Date(), 100)));
				dtpToDate.setTag(vietDate);
				dtpToDate.setSelectedValue(getDisplayDate(vietDate));
				return;
			}
			
			// custom repeating event
			RecurringOptionForm frm = new RecurringOptionForm(this);
			VietDate fromDate = (VietDate) dtpFromDate.getTag();
			// A default rule is created from the event only the first time. The calendar type is
			// then copied from the current selection on every call.
			if(rrule == null) {
				rrule = EventUtil.createDefaultRRule(event);
				rrule.calType = pnlType.getSelectedIndex();
			}

			rrule.calType = pnlType.getSelectedIndex();
			frm.setRRule(fromDate.getSolarDate(), rrule);
			UIUtil.centerForm(frm);
			// The form is used after centerForm returns, and a null rule means no rule was
			// returned. In that case the method returns, and the finally block still runs.
			if(frm.getRRule() == null) 
				return ;
			
			rrule	= frm.getRRule();
			
			// update event properties
			event.rrule	= rrule.toString();
			// The week-position value is copied only when EventUtil.getWeekNo finds one in the
			// rule's by-day part.
			if(EventUtil.getWeekNo(rrule.byDay) != 0) 
				event.strDayths	= rrule.byDay;
			
			String recurringType	= rrule.frequence;
			event.recurringTimes		= rrule.count;
			event.interval			= rrule.interval;
			event.byYearDay			= rrule.byYearDay;
			event.byWeekNo			= NumberUtil.parseInt(rrule.byWeekNo, 0);
			
			// Each list is normalised through EventUtil.standardizeValue when present. A null or
			// empty list becomes an empty string.
			if (rrule.byDate != null && !rrule.byDate.isEmpty()){
				event.strDates			= EventUtil.standardizeValue(rrule.byDate);
			}else{
				event.strDates			= "";
			}
			
			if (rrule.byDayNumber != null && !rrule.byDayNumber.isEmpty()){
				event.strDays			= EventUtil.standardizeValue(rrule.byDayNumber);
			}else{
				event.strDays			= "";
			}
			
			if (rrule.byMonthNumber != null && !rrule.byMonthNumber.isEmpty()){
				event.strMonths			= EventUtil.standardizeValue(rrule.byMonthNumber);
			}else{
				event.strMonths			= "";
			}
			
			String until = rrule.until;
			// Without an until value, a plain rule (interval at most 1, no week position, week
			// number or year day) ends by count: more than one occurrence uses
			// EventUtil.getEndDate, exactly one ends on the start date, and none runs 100 years
			// past the start. Other rules compute the end through
			// EventUtil.getEndDateAndEventDates.
			if(until.isEmpty()) {
				event.dates	= DateEvent.valuesToHashMap(event.strDates);
				event.months = DateEvent.valuesToHashMap(event.strMonths);
				event.days = DateEvent.valuesToHashMap(event.strDays);
				
				if(event.interval <= 1 && event.strDayths.isEmpty() && event.byWeekNo <= 0 && event.byYearDay.isEmpty()) {
					if(event.recurringTimes > 1)
						event.dtToDate		= EventUtil.getEndDate(event, event.recurringTimes);
					else if(event.recurringTimes == 1)
						event.dtToDate		= new VietDate(event.dtFromDate.getSolarDate());
					else {
						Calendar cal = Calendar.getInstance();
						cal.setTime(event.dtFromDate.getSolarDate());
						cal.add(Calendar.YEAR, 100);
						event.dtToDate = new VietDate(cal.getTime());
					}
				}
				else {
					event.dtToDate	= EventUtil.getEndDateAndEventDates(event, recurringType, null);
				}
			}
			else {
				// With an until value, a plain rule parses the first eight characters of until. If
				// parsing throws, the end date is left unchanged. Other rules pass rrule.untilDate
				// to getEndDateAndEventDates.
				if(event.interval <= 1 && event.strDayths.isEmpty() && event.byWeekNo <= 0 && event.byYearDay.isEmpty()) {
					try {
						event.dtToDate = new VietDate(DateUtil.toDate(until.substring(0, 8), ""));
					}
					catch (Exception e) {}
				}
				else {
					event.dtToDate	= EventUtil.getEndDateAndEventDates(event, recurringType, rrule.untilDate);
				}
			}
			
			dtpToDate.setSelectedValue(getDisplayDate(event.dtToDate));
			dtpToDate.setTag(event.dtToDate);

			// Show frequence option for repeating event
			displayFrequenceOption();

			lblRepeatingToggle.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), ICON_WIDTH, ICON_HEIGHT));
			// Passing -1 sets repeatingType to the custom marker, so onSave does not recompute the
			// lists set above.
			showRepeatingDesc(-1, event);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Leap visibility and layout are refreshed on success, on cancel and on error.
			setLeapOptionVisible();
			revalidate();
		}
	}
	
	// display the frequence option for an repeating event
	private void displayFrequenceOption () {
		// Only an interval above 1 adds a suffix, which reads rrule.frequence, so rrule must be
		// set whenever the interval exceeds 1. For interval 2 and a yearly rule the label gets "
		// (2" plus the year text, "/", the times text and ")".
		if(event.interval > 1) {
			String frequence = "";
			if(rrule.frequence.equals(ApParam.DAILY.getValue()))
				frequence = App.getString("days");
			else if(rrule.frequence.equals(ApParam.MONTHLY.getValue()))
				frequence = App.getString("month");
			else if(rrule.frequence.equals(ApParam.WEEKLY.getValue()))
				frequence = App.getString("");
			else if(rrule.frequence.equals(ApParam.YEARLY.getValue())) 
				frequence = App.getString("year");
			
			lblRepeat.setText(misc.getString(AppUtil.decrypt("")) + " (" + event.interval + frequence + "/" + App.getString("times") + ")");
		}
		else
			lblRepeat.setText(misc.getString(AppUtil.decrypt("")));
	}
	
	// determine the visibility of the leap option
	private void setLeapOptionVisible () {
		// A "0" (solar) type tag always hides the leap row. Otherwise the row shows only when the
		// start and end tags differ, meaning the event repeats.
		if("0".equals(pnlType.getTag())) {
			spinnerLeap.setVisible(false);
		}
		else {
			if(((VietDate)dtpFromDate.getTag()).compareTo(((VietDate)dtpToDate.getTag())) != 0) {
				spinnerLeap.setVisible(true);
			}
			else {
				spinnerLeap.setVisible(false);
			}
		}
	}

	/**
	 * Returns the control path of this dialog from UIUtil.getControlPath.
	 */
	public String getKey() {
		return UIUtil.getControlPath(this, AppUtil.decrypt(""));
	}
}
