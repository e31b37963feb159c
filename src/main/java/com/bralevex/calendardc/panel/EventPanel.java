/*
 * Shows the event list in a searchable table and lets the user open, create and delete events. The
 * constructor builds the form, then init pulls the controls out of formData and wires their
 * listeners. Both reload and txtFind_changed rebuild the rows from EventManager.getEventList():
 * each row holds a blank cell at index 0 and the DateEvent at index 1, and the renderer, the
 * double-click handler and performDeleting all read the event back from index 1. Finished
 * selection changes go to the single registered MultiEventsListener. The frame passed to setParent
 * owns the edit forms and confirm dialogs.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.swing.JXText;
import com.fss.swing.VectorTable;
import com.fss.swing.VectorTableCellRenderer;
import com.fss.swing.VectorTableColumn;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.control.HintTextFieldUI;
import com.bralevex.calendardc.form.EditingEventForm;
import com.bralevex.calendardc.listener.SimpleDocumentListener;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EventPanel extends JXPanel implements ComponentListener {
	private static final long serialVersionUID = -2431776701620474578L;
	/**
	 * Holds one listener only; addMultiEventSelected replaces any earlier one instead of adding to
	 * it.
	 */
	private MultiEventsListener multiEventsListener;
	public VectorTable tblEventList = null;
	private JLabel btnClear;
	private JLabel btnFindIcon;
	private JLabel lblNew = null;
	private JPanel pnlFind;
	private JXText txtFind;
	private VerticalGradientColorPanel pnlBackground;
	/**
	 * Until setParent is called, edit forms and confirm dialogs are created with a null owner.
	 */
	private JFrame parent = null;
	/**
	 * Kept so updateLanguage can change the hint text without installing a new UI.
	 */
	private HintTextFieldUI findHint = null;

	/**
	 * The order matters: init casts controls taken from formData, so buildForm must fill it first.
	 * An exception from either is only printed, which can leave the panel partly wired.
	 */
	public EventPanel() {
		super();
		try {
			buildForm();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Looks up and sets up the controls of the form.
	 * 
	 * @throws Exception 
	 */
	private void init() throws Exception {		
		btnClear = (JLabel)formData.getLayout(AppUtil.decrypt(""));
		btnFindIcon = (JLabel)formData.getLayout(AppUtil.decrypt(""));
		pnlBackground = (VerticalGradientColorPanel)formData.getControl(AppUtil.decrypt(""));
		
		
		this.pnlFind = (JPanel)formData.getLayout(AppUtil.decrypt(""));
		pnlFind.setOpaque(false);
		this.txtFind = (JXText)formData.getControl(AppUtil.decrypt(""));
		Border border = BorderFactory.createLineBorder(Color.white , 1);
		this.txtFind.setBorder(border);
		// Drops the last mouse listener in the field's listener array before the hint UI is
		// installed.
		MouseListener[] mlstn = this.txtFind.getMouseListeners();
		this.txtFind.removeMouseListener(mlstn[mlstn.length-1]);
		this.findHint = new HintTextFieldUI(getDictionary().getString(AppUtil.decrypt("")), false, Color.LIGHT_GRAY);
		this.txtFind.setUI(findHint);
		
		
		this.btnClear.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18));
		this.btnFindIcon.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18));
		
		JPanel pnlNew = (JPanel)formData.getLayout(AppUtil.decrypt(""));
		this.lblNew = (JLabel)formData.getLayout(AppUtil.decrypt(""));
		this.lblNew.setVisible(false);
		
		this.tblEventList = (VectorTable)formData.getControl(AppUtil.decrypt(""));
		this.tblEventList.setOpaque(false);
		this.tblEventList.setShowGrid(false);
		// With the header UI set to null, the column header is not drawn.
		this.tblEventList.getTableHeader().setUI(null);
		this.tblEventList.setAutoscrolls(false);
		//XOA BO POPUP 
		this.tblEventList.removeMouseListener(tblEventList.getPopupListener());
		// This is a press handler, so onDoubleClicked checks the click count itself; a second
		// quick press reports a count of 2.
		this.tblEventList.addMouseListener(new MouseAdapter() {
			/**
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			public void mousePressed(MouseEvent mouseEvent) {
				onDoubleClicked(mouseEvent);
			}
		});
		
		ListSelectionModel selectionModel = this.tblEventList.getSelectionModel();
		selectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the interim events of a drag, so the listener gets one call per finished
				// selection change.
				if(e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// Clearing the selection sends nothing, so the listener keeps the last range it
				// was told about.
				if(!lsm.isSelectionEmpty()) {
					int selectedMinRow = lsm.getMinSelectionIndex();
					int selectedMaxRow = lsm.getMaxSelectionIndex();
					// Only the bounds are passed on: if rows 1 and 4 are picked with Ctrl, the
					// listener gets 1 and 4 even though rows 2 and 3 are not selected.
					fireOnMultiRowsSelected(selectedMinRow, selectedMaxRow);
				}
			}
		});
		
		this.btnClear.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}
		});
		
		// Each insert or removal reruns the filter, so every keystroke rebuilds the table data.
		this.txtFind.getDocument().addDocumentListener((SimpleDocumentListener)evt ->this.txtFind_changed());
		
		UIUtil.setTableTransparent(this.tblEventList);
		this.pnlBackground.setColors(new Color[] {Color.decode(""), Color.decode("")});
		pnlNew.setOpaque(false);
		lblNew.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 48));
		// Every column gets the same kind of renderer, and each one draws the whole event panel.
		for(int i=0; i<this.tblEventList.getColumnCount(); i++)
			this.tblEventList.getColumnModel().getColumn(i).setCellRenderer(new EventRowRenderer(this.tblEventList.getColumn(i)));
		this.lblNew.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				if(mouseEvent.getButton() == MouseEvent.BUTTON1)
					createNewEvent();
			}
		});
	}
	
	/**
	 * findHint is set in the same init pass as txtFind, so the null check also covers the hint.
	 */
	public void updateLanguage() {
		if(this.txtFind!=null) {
			this.findHint.setHint(getDictionary().getString(AppUtil.decrypt("")));
		}
	}

	/**
	 * Opens the edit form with a new event due 15 minutes from now; at 10:00 the time string is
	 * built from 10:15. Alert time is 0 and the category is empty. Errors are shown in a dialog,
	 * not thrown.
	 */
	public void createNewEvent() {
		try {
			EditingEventForm frm = new EditingEventForm(this.parent, true);
			DateEvent event = new DateEvent();
			Date curTime = DateUtil.addMinute(new Date(), 15);
			event.strTime = StringUtil.format(curTime, "");
			event.alertTime = 0;
			event.categoryUuid = "";
			frm.setData(event);
			frm.fillData();			
			WindowManager.centeredWindow(frm);
		} catch (Exception e) {
			AppUtil.showMessageDialog(this, getDictionary().getString("error001", StringUtil.nvl(e.getMessage(), e.toString())), "CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows the full event list whatever the search text says. It also reapplies the content font
	 * to the search field.
	 */
	public void reload() {
		this.txtFind.setFont(AppUtil.getFontContent());
		
		ArrayList<DateEvent> eventList = EventManager.getEventList();		
		Vector data = new Vector();
		for(int i=0; i< eventList.size(); i++) {
			Vector item = new Vector();
			item.addElement(" ");
			DateEvent event = eventList.get(i);
			item.addElement(event);
			data.addElement(item);
		}
		this.tblEventList.setData(data);
	}
	
	public void addMultiEventSelected(MultiEventsListener lst) {
		this.multiEventsListener = lst;
	}

	/**
	 * Does nothing when no listener has been registered.
	 */
	private void fireOnMultiRowsSelected(int minRow, int maxRow) {
		if(this.multiEventsListener!=null) {
			this.multiEventsListener.onItemSelected(this.tblEventList, minRow, maxRow);
		}
	}
	
	/**
	 * Counts the rows now shown, so while a search is active this is the number of matches, not of
	 * all events.
	 */
	public int getEventCount() {
		return this.tblEventList.getRowCount();
	}
	
	/**
	 * Keeps events whose strContent contains the search text, ignoring case; for example, "Meet"
	 * matches "Team meeting". Empty text falls back to reload, which shows every event.
	 */
	private void txtFind_changed() {
		ArrayList<DateEvent> eventList = EventManager.getEventList();
		Vector data = new Vector();
		String searchKey = this.txtFind.getText().toLowerCase();
		if(searchKey.isEmpty()) {
			reload();
			return;
		}
		for(int i=0; i<eventList.size(); i++) {
			DateEvent event = eventList.get(i);
			if(event.strContent.toLowerCase().contains(searchKey)) {
				Vector item = new Vector();
				item.addElement(" ");
				item.addElement(event);
				data.addElement(item);
			}
		}
		this.tblEventList.setData(data);
	}
	
	public void componentResized(ComponentEvent e) {
		
	}

	public void componentMoved(ComponentEvent e) {
		
	}

	public void componentShown(ComponentEvent e) {
		
	}

	public void componentHidden(ComponentEvent e) {
		
	}
	
	/**
	 * Opens the edit form for the event in the row under the pointer, but only on a left-button
	 * double press while some row is selected. Failures are printed and shown in an error dialog.
	 */
	private void onDoubleClicked(MouseEvent mouseEvent) {
		try {
			Point point = mouseEvent.getPoint();
			int row = this.tblEventList.rowAtPoint(point);
			if ( mouseEvent.getClickCount() == 2 && mouseEvent.getButton() == MouseEvent.BUTTON1 && this.tblEventList.getSelectedRow() != -1) {
				Vector vtRow = this.tblEventList.getRow(row);
				DateEvent event = (DateEvent)vtRow.get(1);
				EditingEventForm frm = new EditingEventForm(this.parent, true);
				frm.setData(event);
				frm.fillData();
				WindowManager.centeredWindow(frm);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			AppUtil.showMessageDialog(this, App.getString("error00004", StringUtil.nvl(ex.getMessage(), ex.toString())), "CalendarDC", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * The singular confirm message is used for exactly one selected row, and the plural one
	 * otherwise, including zero rows. It returns true only when the user confirmed and every step
	 * finished.
	 */
	public synchronized boolean performDeleting() {
		int result = JOptionPane.NO_OPTION;
		int[] selectedRows = this.tblEventList.getSelectedRows();
		if(selectedRows.length==1) {
			result = AppUtil.showConfirmDialog(this.parent, getDictionary().getString("msg001"), "CalendarDC", JOptionPane.YES_NO_OPTION);
		} else {
			result = AppUtil.showConfirmDialog(this.parent, getDictionary().getString("msg002"), "CalendarDC", JOptionPane.YES_NO_OPTION);
		}
		if(result==JOptionPane.YES_OPTION) {
			try {
				//XOA CAC Ban Ghi
				HashMap<Integer, Boolean> deletedIds = new HashMap<Integer, Boolean>();
				// Walks the selected indices from last to first. getSelectedRows gives them in
				// ascending order, so for rows [2, 5], deleting row 5 first leaves index 2 still
				// pointing at the right row.
				for(int i=selectedRows.length-1; i>=0; i--) {
					Vector vtRow = this.tblEventList.getRow(selectedRows[i]);
					DateEvent event = (DateEvent)vtRow.get(1);
					// The IDs are collected so the event list can be pruned once the table rows
					// are gone.
					deletedIds.put(event.ID, true);
					// Events with an intEventId other than -1 are kept and marked with status 0;
					// the others are deleted outright.
					if(event.intEventId!=-1) {
						event.intStatus = 0;
						EventManager.updateStatus(event);
					} else {
						EventManager.delete(event);
					}
					//XOA KHOI DANH SACH
					this.tblEventList.deleteRow(selectedRows[i]);
				}
				//XOA RA BO NHO TAM
				ArrayList<DateEvent> list = EventManager.getEventList();
				// Matches by ID, not by object. Removing through the iterator avoids a
				// ConcurrentModificationException during the walk.
				Iterator<DateEvent> iterator = list.iterator();
				while(iterator.hasNext()) {
					DateEvent event = iterator.next();
					if(deletedIds.get(event.ID)!=null) {
						iterator.remove();
					}
				}
				return true;
			} catch(Exception xe) {
				// Rows handled before the failure stay removed from both the store and the table.
				AppUtil.showMessageDialog(this.parent, getDictionary().getString("error1", StringUtil.nvl(xe.getMessage(), xe.toString())), "CalendarDC", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return false;
	}
	
	class EventRowRenderer extends VectorTableCellRenderer {
		public EventRowRenderer(VectorTableColumn col) {
			super(col);
		}
		/**
		 * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Reads the event from the row vector, not from value, so every column draws the full
			// event for its row.
			Vector vtRow = tblEventList.getRow(row);
			DateEvent event = (DateEvent)vtRow.get(1);
			
			((JLabel)cell).setOpaque(false);
			// Each paint builds a new layout and a new EventRowPanel. removeAll clears the reused
			// label first, so it holds only the current row's panel.
			GridBagLayout layout = new GridBagLayout();
			((JLabel)cell).setLayout(layout);
			
			EventRowPanel eventRow = new EventRowPanel();
			eventRow.setData(event);
			eventRow.isSelected(isSelected);
			GridBagConstraints constraintsEvent = new GridBagConstraints();
			constraintsEvent.fill = GridBagConstraints.BOTH;
			constraintsEvent.anchor = GridBagConstraints.CENTER;
			constraintsEvent.weightx = 1;
			constraintsEvent.weighty = 1;
			constraintsEvent.gridx = 1;
			constraintsEvent.gridy = 0;
			((JLabel)cell).removeAll();
			((JLabel)cell).add(eventRow, constraintsEvent);
			
			return cell;
		}
	}
	
	/**
	 * Gets the table plus the lowest and highest selected row indices after each finished
	 * selection change.
	 */
	public interface MultiEventsListener extends EventListener {
		public void onItemSelected(JTable tblEventList, int minRow, int maxRow);
	}
	
	private void onMousePressed(MouseEvent me) {
		if(me.getSource()==this.btnClear) {
			btnClearPressed();
		}
	}
	
	private void btnClearPressed() {
		// Clearing the text fires the document listener, which sees an empty key and reloads the
		// full list.
		this.txtFind.setText("");
	}
	
	public void setParent(JFrame parent) {
		this.parent = parent;
	}
}
