/*
 * Shows the application's notes as a transparent one-column table with a live search box, a
 * new-note button, and double-click editing and deletion. Each row is a two-element vector holding
 * a blank placeholder and then the Note at index 1, and every method that reads a row depends on
 * that layout. The table is filled from NoteManager's shared note list: reload shows notes whose
 * status is not "0" and whose content is not empty, and search narrows that list by a
 * case-insensitive content match. A background thread checks the database file's modified time
 * every ten seconds, reloads all notes when that time moves forward, and reapplies the search on
 * the Swing thread.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXText;
import com.fss.swing.VectorTable;
import com.fss.swing.VectorTableCellRenderer;
import com.fss.swing.VectorTableColumn;
import com.fss.swing.WindowManager;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.control.HintTextFieldUI;
import com.bralevex.calendardc.db.DBUtil;
import com.bralevex.calendardc.db.NoteDao;
import com.bralevex.calendardc.form.EditingNoteForm;
import com.bralevex.calendardc.form.InTableEditingNoteForm;
import com.bralevex.calendardc.form.ScreenManager;
import com.bralevex.calendardc.listener.SimpleDocumentListener;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class NotePanel extends com.fss.swing.JXPanel implements
		ComponentListener {

	public VectorTable tblNoteList = null;
	private VerticalGradientColorPanel pnlBackground;
	private javax.swing.JLabel btnClear;
	private javax.swing.JLabel btnFindIcon;
	private com.fss.swing.JXText txtFind;

	private javax.swing.JLabel lblNew = null;
	private javax.swing.JPanel pnlFind;
	private javax.swing.JFrame parent = null;
	/**
	 * The row last reported by onMouseMoved, kept so that moving within the same row does nothing.
	 */
	private int lastRow = -1;
	/**
	 * The last database modification time seen by the polling thread; null until the first check.
	 */
	private FileTime lastTimeChanged = null;
	private HintTextFieldUI findHint = null;
	private String imageFolder;
	
	/**
	 * Any exception during setup is printed, leaving the panel partly built.
	 */
	public NotePanel() {
		try {
			buildForm();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		pnlBackground = (VerticalGradientColorPanel) formData.getControl("pnlBackground");
		btnClear = (JLabel) formData.getLayout("btnClear");
		btnFindIcon = (JLabel) formData.getLayout("btnFindIcon");

		pnlFind = (JPanel) formData.getLayout("pnlFind");
		pnlFind.setOpaque(false);
		
		txtFind = (JXText) formData.getControl("txtFind");
		Border border = BorderFactory.createLineBorder(Color.white, 1);
		txtFind.setBorder(border);
		// Drops the most recently added mouse listener from the find box before the hint UI is
		// set; this throws if the box has no listeners.
		MouseListener[] mlstn = txtFind.getMouseListeners();
		txtFind.removeMouseListener(mlstn[mlstn.length - 1]);
		findHint = new HintTextFieldUI(getDictionary()
				.getString("findHint"), false, Color.LIGHT_GRAY);
		txtFind.setUI(findHint);
		
		JPanel pnlNew = (JPanel) formData.getLayout("pnlNew");
		lblNew = (JLabel) formData.getLayout("lblNew");
		lblNew.setVisible(false);

		imageFolder = ImageUtils.getImageFolder();
		btnClear.setIcon(ImageUtils.getIcon(
				new StringBuilder(String.valueOf(imageFolder)).append(AppUtil.decrypt("")).toString(), 18));
		btnFindIcon.setIcon(ImageUtils.getIcon(
				new StringBuilder(String.valueOf(imageFolder)).append(AppUtil.decrypt("")).toString(), 18));

		tblNoteList = (VectorTable) formData.getControl("tblNoteList");
		tblNoteList.setOpaque(false);
		tblNoteList.setShowGrid(false);
		tblNoteList.getTableHeader().setUI(null);
		// Without the popup listener, a right click on the table shows no menu.
		tblNoteList.removeMouseListener(tblNoteList.getPopupListener());
		tblNoteList.setAutoscrolls(false);
		// Each press is passed on, but onDoubleClicked acts only on a left double click.
		tblNoteList.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				onDoubleClicked(mouseEvent);
			}
		});

		tblNoteList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent me) {
			}
		});

		btnClear.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}

		});

		// Every edit of the search text reruns the filter, including the clear done by btnClear.
		txtFind.getDocument().addDocumentListener((SimpleDocumentListener)e->txtFind_changed());

		UIUtil.setTableTransparent(tblNoteList);
		pnlNew.setOpaque(false);
		lblNew.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 48));
		
		pnlBackground.setColors(new Color[]{ 
				Color.decode("#c0ca33"), Color.decode("#9ccc65")
		});
		lblNew.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lblNew_MouseClicked(e);
			}
		});

		// Every column draws its cells through NoteRowRenderer, which builds the note view.
		for (int i = 0; i < tblNoteList.getColumnCount(); i++) {
			tblNoteList.getColumnModel().getColumn(i).setCellRenderer(
					new NoteRowRenderer(tblNoteList.getColumn(i)));
		}
		
		// Polls the database file and reloads the notes when it has been modified
		Thread threadReload = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Path file = Paths.get(DBUtil.getDBPath());
						BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);
						// The first successful read only records a baseline. After that, only a
						// strictly newer time reloads the notes, and the table refresh is sent to
						// the event thread through txtFind_changed. Any exception is ignored and
						// polling continues.
						if (lastTimeChanged == null) {
							lastTimeChanged = attr.lastModifiedTime();
						} 
						else if (lastTimeChanged != null && 
								attr.lastModifiedTime().compareTo(lastTimeChanged) > 0) {
							lastTimeChanged = attr.lastModifiedTime();
							NoteManager.loadAllNotes();
							SwingUtilities.invokeLater(() -> txtFind_changed());
						}
						Thread.sleep(10 * 1000);
					} catch (Exception e) {
					}
				}
			}
		});
		threadReload.start();
	}

	public void updateLanguage() {
		if (this.txtFind != null)
			findHint.setHint(getDictionary().getString(AppUtil.decrypt("")));
	}

	/**
	 * The font is applied before the null check, so it changes even when there is no note list.
	 */
	public void reload() {
		txtFind.setFont(AppUtil.getFontContent());
		
		ArrayList<Note> noteList = NoteManager.getAppNoteList();
		Vector data = new Vector();

		if (noteList == null)
			return;

		for (int i = 0; i < noteList.size(); i++) {
			Note note = noteList.get(i);
			// Status "0" marks notes that performDeleting kept in the database as deleted.
			if (note.getStatus().equals("0"))
				continue;
			
			Vector item = new Vector();
			item.addElement(" ");
			if (!note.getContent().isEmpty()) {
				item.addElement(note);
				data.addElement(item);
			}
		}

		tblNoteList.setData(data);
	}

	/**
	 * Puts the note at the top with no status, content or search filter, so it shows even when the
	 * current search would exclude it.
	 */
	public void insertNewNote(Note note) {
		Vector item = new Vector();
		item.addElement(" ");
		item.addElement(note);
		tblNoteList.insertRow(0, item);
	}

	/**
	 * Removes only the first row whose note id matches; nothing happens if no row matches.
	 */
	public void deleteNote(Note note) {
		for (int i = 0; i < tblNoteList.getRowCount(); i++) {
			Vector row = tblNoteList.getRow(i);
			Note noteRow = (Note) row.get(1);
			if (noteRow.getId() == note.getId()) {
				tblNoteList.deleteRow(i);
				break;
			}

		}
	}

	/**
	 * One selected row gets the msg001 prompt and any other count, including zero, gets msg002.
	 * Returns true only if the user confirms and every step succeeds.
	 */
	public synchronized boolean performDeleting(){
		int result = JOptionPane.NO_OPTION;
		int[] selectedRows = tblNoteList.getSelectedRows();
		if (selectedRows.length == 1)
			result = AppUtil.showConfirmDialog(parent, getDictionary().getString(
					"msg001"), "CalendarDC", JOptionPane.YES_NO_OPTION);
		else
			result = AppUtil.showConfirmDialog(parent,
					getDictionary().getString("msg002"), "CalendarDC", JOptionPane.YES_NO_OPTION);

		if (result == JOptionPane.YES_OPTION) {
			NoteDao dao = new NoteDao();
			try {
				dao.open();
				HashMap<Integer, Boolean> deletedIds = new HashMap<>();
				// Works from the last selected row to the first, so deleting a row does not shift
				// the indexes still to be processed.
				for (int i = selectedRows.length - 1; i >= 0; i--) {
					Vector vtRow = tblNoteList.getRow(selectedRows[i]);
					Note note = (Note) vtRow.get(1);
					
					int noteId = note.getId();
					deletedIds.put(noteId, true);
					// A note that is not yet linked to a public note is checked against its stored
					// copy, which may already carry a public id.
					if(note.getPublicNoteId() == -1) {
						Note temp = dao.search(note.getId());
						if(temp != null && temp.getPublicNoteId() != -1)
							note.setPublicNoteId(temp.getPublicNoteId());
					}
					// Notes with a public id are kept and marked with status "0"; all others are
					// removed from the database.
					if (note.getPublicNoteId() != -1) {
						note.setStatus("0");
						dao.update(note);
					} else {
						dao.delete(note);
					}
					tblNoteList.deleteRow(selectedRows[i]);
				}
				
				// Drops the deleted ids from the shared list so a later reload or search does not
				// show them again.
				ArrayList<Note> list = NoteManager.getAppNoteList();
				for(Iterator<Note> iterator = list.iterator(); iterator.hasNext();){
					Note note = iterator.next();
					if(deletedIds.get(note.getId()) != null)
						iterator.remove();
				}
				
				return true;
			} catch (Exception e) {
				// On failure the rows already deleted stay deleted, an error dialog is shown, and
				// the method returns false; the DAO is closed in every case.
				AppUtil.showMessageDialog(parent, getDictionary()
						.getString("error1", StringUtil.nvl(e.getMessage(),
								e.toString())), "CalendarDC", JOptionPane.ERROR_MESSAGE);
			} finally {
				dao.close();
			}
		}

		return false;
	}
	
	public int getNoteCount(){
		return tblNoteList.getRowCount();
	}

	/**
	 * Opens a 400 by 350 editor, centered, for a new empty note.
	 */
	public void createNewNote(){
		Note note = new Note();
		EditingNoteForm frm = new EditingNoteForm(this.parent, false);
		frm.setData(note);
		frm.setSize(new Dimension(400, 350));
		WindowManager.centeredWindow(frm);
		frm.fillData();
	}
	
	private void lblNew_MouseClicked(MouseEvent e){
		createNewNote();
	}
	
	/**
	 * An empty key goes through reload. Otherwise a note is listed when its status is not "0" and
	 * its lowercased content contains the lowercased key, so "Milk" matches the key "mil".
	 */
	private void txtFind_changed(){
		ArrayList<Note> noteList = NoteManager.getAppNoteList();
		Vector data = new Vector();
		String searchKey = txtFind.getText().toLowerCase();

		if (searchKey.isEmpty()) {
			reload();
			return;
		}

		for (int i = 0; i < noteList.size(); i++) {
			Note note = noteList.get(i);
			if (!note.getStatus().equals("0") && note.getContent().toLowerCase().contains(searchKey)) {
				Vector item = new Vector();
				item.addElement(" ");
				item.addElement(note);
				data.addElement(item);
			}
		}
		tblNoteList.setData(data);
	}

	/**
	 * A new NoteRowPanel is built for each paint call and placed inside the label from the base
	 * renderer after that label's earlier children are removed.
	 */
	class NoteRowRenderer extends VectorTableCellRenderer {
		private static final int BI_WIDTH = 700;
		private static final int BI_HEIGHT = 500;
		private static final float LINE_WIDTH = 4f;
		
		public NoteRowRenderer(VectorTableColumn col) {
			super(col);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component cell = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// The note is read from the table row at the painted row index.
			Vector vtRow = tblNoteList.getRow(row);
			Note note = (Note) vtRow.get(1);

			((JLabel) cell).setOpaque(false);
			((JLabel) cell).removeAll();

			GridBagLayout layout = new GridBagLayout();
			((JLabel) cell).setLayout(layout);

			NoteRowPanel noteRow = new NoteRowPanel((JLabel) cell);
			noteRow.isSelected(isSelected);
			noteRow.setData(note);
			noteRow.setIndex(row);
			GridBagConstraints constraintsEvent = new GridBagConstraints();
			constraintsEvent.fill = GridBagConstraints.BOTH;
			constraintsEvent.anchor = GridBagConstraints.CENTER;
			constraintsEvent.weightx = 1.0D;
			constraintsEvent.weighty = 1.0D;
			constraintsEvent.gridx = 1;
			constraintsEvent.gridy = 0;
			((JLabel) cell).add(noteRow, constraintsEvent);

			return cell;
		}

	}

	private void onMousePressed(MouseEvent me) {
		if (me.getSource() == btnClear)
			btnClearPressed();
	}

	/**
	 * Setting empty text fires the document listener, which restores the full list through reload.
	 */
	private void btnClearPressed() {
		txtFind.setText("");
	}

	/**
	 * Places an undecorated editor over the row's cell, offset 40 right and 15 down from the
	 * cell's screen corner. It is 70 pixels narrower than the table and 30 pixels shorter than a
	 * row. The editor is created later on the event thread.
	 */
	private void onLongTimeClick(MouseEvent mouseEvent) {
		try {
			Point point = mouseEvent.getPoint();
			int row = tblNoteList.rowAtPoint(point);

			if (mouseEvent.getButton() != MouseEvent.BUTTON1
					|| tblNoteList.getSelectedRow() == -1)
				return;

			Vector vtRow = tblNoteList.getRow(row);
			Note note = (Note) vtRow.get(1);

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					InTableEditingNoteForm dlg = new InTableEditingNoteForm(
							parent, true);

					Rectangle r = tblNoteList.getCellRect(row, 0, true);
					Point cellPoint = new Point(r.x, r.y);
					SwingUtilities.convertPointToScreen(cellPoint, tblNoteList);

					dlg.setLocation(cellPoint.x + 40, cellPoint.y + 15);
					dlg.setUndecorated(true);
					dlg.setSize(new Dimension(tblNoteList.getWidth() - 70,
							tblNoteList.getRowHeight() - 30));
					dlg.setVisible(true);

					dlg.setText(note.getContent());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on a left double click while a row is selected. If an editor for that note id is
	 * already open, switching always-on-top on and then off brings it to the front; otherwise a
	 * 500 by 700 editor is opened.
	 */
	private void onDoubleClicked(MouseEvent mouseEvent) {
		try {
			Point point = mouseEvent.getPoint();
			int row = tblNoteList.rowAtPoint(point);

			if (mouseEvent.getClickCount() != 2
					|| mouseEvent.getButton() != MouseEvent.BUTTON1
					|| tblNoteList.getSelectedRow() == -1)
				return;

			Vector vtRow = tblNoteList.getRow(row);
			Note note = (Note) vtRow.get(1);

			if (!ScreenManager.isNoteScreenOpenned(note.getId())) {
				EditingNoteForm frm = new EditingNoteForm(this.parent, false);
				frm.setData(note);
				frm.setSize(new Dimension(500, 700));
				WindowManager.centeredWindow(frm);
				frm.fillData();
			} else {
				EditingNoteForm frm = ScreenManager.getOpennedNoteScreen(note
						.getId());
				frm.setAlwaysOnTop(true);
				frm.setAlwaysOnTop(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onMouseWheel(MouseWheelEvent me) {
		int notches = me.getWheelRotation();
		System.out.println(notches);
	}

	/**
	 * Prints the hovered note's content only when the pointer enters a different row.
	 */
	private void onMouseMoved(MouseEvent mouseEvent) {
		Point point = mouseEvent.getPoint();
		int row = tblNoteList.rowAtPoint(point);

		if (this.lastRow == row)
			return;
		else
			lastRow = row;

		Vector vtRow = tblNoteList.getRow(row);
		Note note = (Note) vtRow.get(1);
		System.out.println(note.getContent());
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {

	}

	/**
	 * Used as the owner for the editors and dialogs; it stays null until this is called.
	 */
	public void setParent(JFrame parent) {
		this.parent = parent;
	}
}
