/*
 * Shows an undecorated, non-modal popup under a trigger component, listing options from a
 * String[][] in a two-column table where each row's entry 0 is the label and entry 2 is "1" for a
 * chosen item. Callers construct it, set allowMultiple or enableSearching, call fillData to build
 * the search field, table and size, then call showUp to place and display it. A mouse click or
 * Enter reports the row through onSelectedItem, which subclasses override; in single mode the
 * popup then disposes. Losing window focus also disposes it, and mblnShow follows the open state
 * through window listeners.
 */
package com.bralevex.calendardc.form;

import com.bralevex.calendardc.panel.RoundedIconTextField;
import com.bralevex.calendardc.panel.RowItemPanel;
import com.bralevex.calendardc.panel.RowMultiItemPanel;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.beryx.awt.color.ColorFactory;

/**
 * As a MouseListener only mouseClicked acts, disposing the popup; the table's clicks go through a
 * separate adapter set up in fillData.
 */
public class DropDownListMenu extends JDialog implements MouseListener {
	private static final long serialVersionUID = -7127525085371452280L;
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private JPanel mainPanel = new JPanel();
	/**
	 * True while the popup is active: set by windowActivated, cleared by windowClosed and
	 * windowLostFocus.
	 */
	private boolean mblnShow = false;
	private JDialog parent;
	private JComponent actionComp;
	private RoundedIconTextField txtSearch;
	/**
	 * Both stay null until fillData creates them, so updateData and the key and mouse handlers
	 * need fillData to have run first.
	 */
	public JTable tblOptionList = null;
	public DefaultTableModel model=null;
	/**
	 * Cho phép chọn nhiều hay chọn one giá trị.
	 */
	public boolean allowMultiple = false;
	/**
	 * Cho phép search dữ liệu
	 */
	public boolean allowSearching = false;
	/**
	 * Re-entry guard for moveToFilter while it changes the selection.
	 */
	private boolean isSearching = false;
	/**
	 * Rows need at least three entries; the renderer and handlers index this array by view row, so
	 * it must stay in the same order as the table rows.
	 */
	private String[][] data = null;
	private int searchIndex = -1;
	private ImageIcon checkboxIcon = null;
	private ImageIcon uncheckboxIcon = null;
	private ImageIcon choosenIcon = null;

	public DropDownListMenu(JDialog parent, JComponent comp) {
		super(parent, false);
		this.parent = parent;
		this.actionComp = comp;
		if (mblnShow) {
			this.dispose();
			return;
		}
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The component must be showing on screen, or getLocationOnScreen throws; showUp
		// recomputes the position later anyway.
		Point location = comp.getLocationOnScreen();
		setLocation(location.x - 1, location.y + comp.getHeight());

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				mblnShow = false;
			}

			@Override
			public void windowActivated(java.awt.event.WindowEvent e) {
				mblnShow = true;
			}
		});

		// Losing focus, for example through a click outside the popup, closes it, which gives
		// click-outside dismissal.
		this.addWindowFocusListener(new WindowFocusListener() {

			@Override
			public void windowLostFocus(WindowEvent e) {
				mblnShow = false;
				dispose();
			}

			@Override
			public void windowGainedFocus(WindowEvent e) {
			}
		});

		// Each icon is loaded and then wrapped again around a 12x12 smooth-scaled copy of its
		// image.
		String imageFolder = ImageUtils.getImageFolder();
		checkboxIcon = new ImageIcon(imageFolder + AppUtil.decrypt(""));
		checkboxIcon = new ImageIcon(checkboxIcon.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		uncheckboxIcon = new ImageIcon(imageFolder + AppUtil.decrypt(""));
		uncheckboxIcon = new ImageIcon(uncheckboxIcon.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		choosenIcon = new ImageIcon(imageFolder + AppUtil.decrypt(""));
		choosenIcon = new ImageIcon(choosenIcon.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));

	}

	private void jbInit() throws Exception {
		setBackground(Color.white);
		this.getContentPane().setBackground(Color.white);
		// setUndecorated only works while the dialog is not yet displayable, which holds here
		// because jbInit runs inside the constructor.
		this.setUndecorated(true);
		mainPanel.setLayout(gridBagLayout);
		mainPanel.setBorder(null);
		mainPanel.setBackground(Color.white);
		mainPanel.setOpaque(false);
		mainPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE));

		this.getContentPane().add(mainPanel);
	}

	/**
	 * Gán dữ liệu cho list
	 *
	 * @param data
	 */
	public void fillData(String[][] data) {
		this.data = data;
		Dimension d = this.actionComp.getSize();
		// With an icon the popup is 50px narrower and showUp shifts it 50px right, so both end at
		// the same right edge; for example a 250px component gives a 200px popup starting at x+50.
		int width = (int) Math.round(d.getWidth()) - 50;
		if (actionComp instanceof RowItemPanel) {
			RowItemPanel item = (RowItemPanel) actionComp;
			if (!item.hasIcon()) {
				width = (int) Math.round(d.getWidth());
			}
		} else if (actionComp instanceof RowMultiItemPanel) {
			RowMultiItemPanel item = (RowMultiItemPanel) actionComp;
			if (!item.hasIcon()) {
				width = (int) Math.round(d.getWidth());
			}
		}
		
		/* Default */
		Dimension dimen = new Dimension(width, data.length * 30 + 5);
		if (data.length > 10) {
			dimen = new Dimension(width, 305);
		}
		this.setPreferredSize(dimen);
		this.setMaximumSize(dimen);
		this.setMinimumSize(dimen);
		
		// allowSearching has to be set before fillData; the field takes grid row 0, above the
		// table in row 1.
		if (this.allowSearching) {
			txtSearch = new RoundedIconTextField();
			try {
				txtSearch.setIconImage(ImageUtils.getIcon("images/search.png", 24, 4, 1.0F));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainPanel.add(txtSearch, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// Every insert, removal or attribute change in the search text reruns the filter.
			txtSearch.getEditor().getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					moveToFilter();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					moveToFilter();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					moveToFilter();
				}
			});
		}
		

		// Cells are not editable, so clicks select rows instead of starting an edit.
		tblOptionList = new JTable() {

			private static final long serialVersionUID = 831134521521757014L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// With two column names DefaultTableModel trims each row to two cells, so the "1" flag in
		// entry 2 exists only in data, which is why the renderer reads data.
		String[] columnNames = { "", "" };
		/* Option Data */
		model = new DefaultTableModel(data, columnNames);
		this.tblOptionList.setModel(model);
		tblOptionList.getColumnModel().getColumn(0).setCellRenderer(new CheckedItemRenderer());
		tblOptionList.getColumnModel().getColumn(1).setCellRenderer(new CheckedItemRenderer());
		this.tblOptionList.setRowHeight(30);
		if (allowMultiple) {
			this.tblOptionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			this.tblOptionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		this.tblOptionList.setShowGrid(false);
		this.tblOptionList.setIntercellSpacing(new Dimension(0, 0));

		this.tblOptionList.setBorder(null);
		// Removing the header UI keeps the table from painting a header row.
		this.tblOptionList.getTableHeader().setUI(null);
		this.tblOptionList.setAutoscrolls(false);

		JScrollPane scrollPane = new JScrollPane(this.tblOptionList);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		this.tblOptionList.setBorder(BorderFactory.createEmptyBorder());

		this.tblOptionList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(java.awt.event.KeyEvent e) {
				tblOptionList_keyTyped(e);
			}

			public void keyPressed(KeyEvent e) {
				tblOptionList_keyPressed(e);
			}

			public void keyReleased(KeyEvent e) {
					tblOptionList_keyPressed(e);
			}
		});

		this.tblOptionList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				tblOptionList_mousePressed(mouseEvent);
			}
		});

		mainPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		TableColumnModel columnModel = tblOptionList.getColumnModel();
		// The label column takes the width minus 14px, and the indicator column gets the last
		// 14px.
		columnModel.getColumn(0).setPreferredWidth(width - 14);
		columnModel.getColumn(1).setPreferredWidth(14);

		// Only the first row flagged "1" is preselected and scrolled into view, even in multiple
		// mode; the thin scroll bar width is applied only when such a row exists.
		for (int i = 0; i < data.length; i++) {
			if (data[i][2].equals("1")) {
				this.tblOptionList.getSelectionModel().setSelectionInterval(i, i);
				this.tblOptionList.scrollRectToVisible(new Rectangle(this.tblOptionList.getCellRect(i, 0, true)));
				scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(2, 5));
				break;
			}
		}

	}

	/**
	 * Tìm kiếm dữ liệu và move to filter field.
	 */
	private void moveToFilter() {
		if (isSearching)
			return;
		try {
			isSearching = true;
			// Case-insensitive substring match on the label that selects the first match from the
			// top; empty text matches row 0, and no match leaves the selection as it is.
			String searchText = txtSearch.getText().trim().toLowerCase();
			for (int i = 0; i < data.length; i++) {
				String[] row = data[i];
				String text = row[0];

				if (text.toLowerCase().contains(searchText)) {
					this.tblOptionList.getSelectionModel().setSelectionInterval(i, i);
					this.tblOptionList.scrollRectToVisible(new Rectangle(this.tblOptionList.getCellRect(i, 0, true)));
					return;
				}
			}
		} finally {
			isSearching = false;
		}

	}

	/**
	 * @return the data
	 */
	public String[][] getData() {
		return data;
	}

	/**
	 * Update Data
	 */
	public void updateData() {
		// Repaints from data, since the renderer draws labels and flags straight from that array,
		// so edits to data show after this call.
		model.fireTableDataChanged();
	}
	
	/**
	 * Show DropDownList Menu
	 */
	public void showUp() {

		// Only the two row-panel types are repositioned here; any other component keeps the
		// location set in the constructor.
		Point point = actionComp.getLocationOnScreen();
		if (actionComp instanceof RowItemPanel) {
			RowItemPanel item = (RowItemPanel) actionComp;
			Dimension compSize = actionComp.getSize();
			if (item.hasIcon()) {
				setLocation(point.x + 50, point.y + (int) compSize.getHeight());
			} else {
				setLocation(point.x, point.y + (int) compSize.getHeight());
			}
		} else if (actionComp instanceof RowMultiItemPanel) {
			RowMultiItemPanel item = (RowMultiItemPanel) actionComp;
			Dimension compSize = actionComp.getSize();
			if (item.hasIcon()) {
				setLocation(point.x + 50, point.y + (int) compSize.getHeight());
			} else {
				setLocation(point.x, point.y + (int) compSize.getHeight());
			}
		}
		this.setVisible(true);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		this.dispose();
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Hook with an empty body for subclasses; gets the row index and that row of data.
	 */
	public void onSelectedItem(int selectedIndex, String[] item) {
	}

	/**
	 * The pressed row is reported only for the left button and only when the table has a
	 * selection.
	 */
	private void tblOptionList_mousePressed(MouseEvent mouseEvent) {
		Point point = mouseEvent.getPoint();
		int row = tblOptionList.rowAtPoint(point);
		if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
			if (tblOptionList.getSelectedRow() != -1) {
				onSelectedItem(row, data[row]);
				if (!allowMultiple) {
					this.dispose();
				}
			}
		}
	}

	/**
	 * JTable's own Enter action moves the selection down before keyTyped arrives, so the reported
	 * row is the previous one: with row 3 selected, Enter moves to 4 and row 3 is reported. Tab
	 * and Escape are swallowed without action.
	 */
	private void tblOptionList_keyTyped(KeyEvent ke) {
		try {
			if (tblOptionList.getRowCount() < 1) {
				return;
			}
			if (ke.getKeyChar() == '\n' || ke.getKeyChar() == '\t' || ke.getKeyChar() == '\033') {

				if (ke.getKeyChar() == '\n') {
					int selectedRow = tblOptionList.getSelectedRow();
					if (selectedRow > 0) {
						onSelectedItem(selectedRow - 1, data[selectedRow - 1]);
					} else {
						// The Enter key has wrapped the selection from the last line to the first: use the last line.
						selectedRow = tblOptionList.getRowCount() - 1;
						onSelectedItem(selectedRow, data[selectedRow]);
					}
					if (!allowMultiple) {
						this.dispose();
					}
				}
				return;
			}
			// Type-ahead on one character, matched as a label prefix: it searches forward from the
			// row after the selection, then from the top. With Apple, Banana, Avocado and row 0
			// selected, typing 'a' selects Avocado.
			String search = String.valueOf(ke.getKeyChar()).toLowerCase();
			
			for (int i = tblOptionList.getSelectedRow() + 1; i < tblOptionList.getRowCount(); i++) {
				String strValue = tblOptionList.getValueAt(i, 0).toString().toLowerCase();
				if (strValue.startsWith(search)) {
					searchIndex = i;
					this.tblOptionList.getSelectionModel().setSelectionInterval(i, i);
					this.tblOptionList.scrollRectToVisible(new Rectangle(this.tblOptionList.getCellRect(i, 0, true)));
					return;
				}
			}

			for (int i = 0; i < tblOptionList.getRowCount() - 1; i++) {
				String strValue = tblOptionList.getValueAt(i, 0).toString().toLowerCase();
				if (strValue.startsWith(search)) {
					searchIndex = i;
					this.tblOptionList.getSelectionModel().setSelectionInterval(i, i);
					this.tblOptionList.scrollRectToVisible(new Rectangle(this.tblOptionList.getCellRect(i, 0, true)));
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void tblOptionList_keyPressed(KeyEvent ke) {
		// Scrolls the selected row into view after arrow keys; keyReleased also comes here, so it
		// runs once the table has moved the selection.
		if (ke.getKeyCode() == KeyEvent.VK_DOWN || ke.getKeyCode() == KeyEvent.VK_UP) {
			int i = tblOptionList.getSelectedRow();
			this.tblOptionList.scrollRectToVisible(new Rectangle(this.tblOptionList.getCellRect(i, 0, true)));
		}
	}

	class CheckedItemRenderer    extends DefaultTableCellRenderer    {
				private static final long serialVersionUID = 6674753796861239594L;

			public Component getTableCellRendererComponent       (JTable table, Object value,              boolean isSelected, boolean hasFocus,             int row, int column)    {
		    	 Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
		    	 // Reads from data and not from value, because the model keeps only the first two
		    	 // cells of each row.
		    	 String vtRow[] = data[row];

		    	 ((JLabel)cell).setBorder(BorderFactory.createEmptyBorder());

		          // Cột 0 hiển thị chữ căn giữa.
		        if (column == 0)   {
		            ((JLabel)cell).setText(vtRow[0]);
		            ((JLabel)cell).setHorizontalAlignment( JLabel.CENTER);
		            
		        } else if (column == 1)   {
		        	// In multiple mode every row shows a checked or unchecked box; in single mode
		        	// only the flagged row gets an icon.
		        	if(vtRow[2].equals("1")) {
		        		if (allowMultiple) {
		        			((JLabel)cell).setIcon(checkboxIcon);
		        		} else {
                            ((JLabel)cell).setIcon(choosenIcon);
                        }
		        	} else {
		        		if (allowMultiple) {
		        			((JLabel)cell).setIcon(uncheckboxIcon);
		        		} else {
		        			((JLabel)cell).setIcon(null);
                        }
		        	}
		            ((JLabel)cell).setText("");
		        }
		        // Selected rows are drawn light grey with red text, all other rows white with
		        // black text.
		        if (isSelected) {
		            ((JLabel)cell).setBackground(ColorFactory.web("#eceff1"));
		            ((JLabel)cell).setForeground(Color.RED);
		        } else {
		            ((JLabel)cell).setBackground(Color.WHITE);
		            ((JLabel)cell).setForeground(Color.BLACK);
		        }
		         return cell;
		   }
	}

	/**
	 * Cho phép tìm kiếm
	 * @param allowSearching
	 */
	public void enableSearching(boolean allowSearching) {
		this.allowSearching = allowSearching;
	}

	/**
	 * Must be set before fillData to change the table's selection mode; the renderer and handlers
	 * read it live.
	 */
	public void setAllowMultiple(boolean allow){
	    this.allowMultiple=allow;
    }

    public boolean isAllowMultiple(){
	    return this.allowMultiple;
    }
}
