/*
 * Shows an undecorated pop-up window just below a text field, listing string rows in a one-column
 * table and reporting the row the user picks. The constructor places the window under the editor,
 * and fillData stores the rows, sizes the window, builds the table once and preselects the first
 * row flagged "1". A left mouse press on a selected table passes that row to onSelectedItem and
 * closes the window. The shared data array is read both by the renderer and by the selection
 * handlers, so fillData must run before the table is shown or clicked.
 */
package com.bralevex.calendardc.form;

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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.beryx.awt.color.ColorFactory;

public class AccountListMenu extends JFrame implements MouseListener {
	private static final long serialVersionUID = -4674975290883766562L;
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private JPanel mainPanel = new JPanel();
	/**
	 * Set true by windowActivated and false by windowClosed; a new instance starts at false.
	 */
	private boolean mblnShow = false;
	private JDialog parent = null;
	private JTextField actionComp = null;
	public JTable tblOptionList = null;
	 
	/**
	 * Rows as passed to fillData; index 0 holds the display text and index 2 the "1" flag, so
	 * every row needs at least three entries.
	 */
	private String[][] data = null;
	/**
	 * Row of the last type-ahead match, or -1 if there has been none.
	 */
	private int searchIndex = -1;

	/**
	 * The editor must already be showing on screen, because getLocationOnScreen throws
	 * IllegalComponentStateException otherwise.
	 */
	public AccountListMenu(JDialog parent, JTextField editor) {
		super();
		this.parent = parent;
		actionComp = editor;
		if(mblnShow) {
			dispose();
			return;
		}
		
		try {
			// A failure here is only printed, and construction continues.
			jbInit();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		Point location = editor.getLocationOnScreen();
		// One pixel left of the editor and flush with its bottom edge.
		setLocation(location.x-1, location.y+editor.getHeight());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				mblnShow = false;
			}
			
			@Override
			public void windowActivated(WindowEvent e) {
				mblnShow = true;
			}
		});
	}
	
	private void jbInit() throws Exception {
		setBackground(Color.white);
		getContentPane().setBackground(Color.white);
		// Must run before the frame becomes displayable, which is why it happens during
		// construction rather than in showUp.
		setUndecorated(true);
		mainPanel.setLayout(gridBagLayout);
		mainPanel.setBorder(null);
		mainPanel.setBackground(Color.white);
		mainPanel.setOpaque(false);
		mainPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		getContentPane().add(mainPanel);
		
	}
	
	/**
	 * Width is the editor width minus 50, and height is 30 per row plus 5 (for example, 4 rows
	 * give 125). Above 10 rows the height is fixed at 305 and the rest scroll. Preferred, minimum
	 * and maximum sizes are all set to the same value.
	 */
	public void fillData(String[][] data) {
		this.data = data;
		Dimension d = actionComp.getSize();
		int width = (int)Math.round(d.getWidth())-50;
		Dimension dimen = new Dimension(width, data.length*30+5);
		if(data.length>10) {
			dimen = new Dimension(width, 305);
			
		}
		this.setPreferredSize(dimen);
		this.setMaximumSize(dimen);
		this.setMinimumSize(dimen);
		// The table and scroll pane are created on the first call only; later calls just replace
		// the model.
		if(tblOptionList ==null) {
			tblOptionList = new JTable() {
				// Read-only cells make a press select the row instead of starting an edit.
				public boolean isCellEditable(int row, int column) {
					return false;
				};
			};
			tblOptionList.setRowHeight(30);
			tblOptionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tblOptionList.setShowGrid(false);
			tblOptionList.setIntercellSpacing(new Dimension(0, 0));
			tblOptionList.setBorder(null);
			// Removing the header UI hides the column header.
			tblOptionList.getTableHeader().setUI(null);
			tblOptionList.setAutoscrolls(false);
			JScrollPane scrollPane = new javax.swing.JScrollPane(tblOptionList);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			tblOptionList.setBorder(BorderFactory.createEmptyBorder());
			tblOptionList.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent mouseEvent) {
					tblOptionList_mousePressed(mouseEvent);
				}
			});
			
			mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			// Narrows the vertical scroll bar to 2 pixels.
			scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(2, 5));
			
		}
		
		String[] columnNames = {""};
		DefaultTableModel model = new DefaultTableModel(data, columnNames);
		tblOptionList.setModel(model);
		// The renderer takes its text from the data array rather than from the model value.
		tblOptionList.getColumnModel().getColumn(0).setCellRenderer(new CheckedItemRenderer());
		
		TableColumnModel columnModel = tblOptionList.getColumnModel();
		// Evaluates to the window width minus 14.
		columnModel.getColumn(0).setPreferredWidth(width-(24-10));
		// Selects and scrolls to the first row whose third entry is "1"; if no row matches,
		// nothing is selected.
		for(int i=0; i<data.length; i++) {
			if(data[i][2].equals("1")) {
				tblOptionList.getSelectionModel().setSelectionInterval(i, i);			
				tblOptionList.scrollRectToVisible(new Rectangle(tblOptionList.getCellRect(i,0,true)));
				break;
			}
		}
		
	}
	
	public String[][] getData() {
		return this.data;
	}
	
	/**
	 * Unlike the constructor, aligns the window exactly with the editor's left edge, then shows it
	 * and keeps it above other windows.
	 */
	public void showUp() {
		Point point = actionComp.getLocationOnScreen();
		Dimension compSize = actionComp.getSize();		
		
		this.setLocation(point.x, point.y+(int)compSize.getHeight());
		this.setVisible(true);
		this.setAlwaysOnTop(true);
	}
	
	/**
	 * Any click delivered to this listener closes the window; the other MouseListener methods do
	 * nothing.
	 */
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
	 * Empty hook, called with the chosen row index and that row's data just before the window is
	 * disposed.
	 */
	public void onSelectedItem(int selectedIndex, String[] item) {
		
	}
	
	/**
	 * Acts only on a left-button press while some row is selected, using the row under the
	 * pointer.
	 */
	private void tblOptionList_mousePressed(MouseEvent mouseEvent) {
	    Point point = mouseEvent.getPoint();
	    int row = tblOptionList.rowAtPoint(point);
	    if(mouseEvent.getButton()==MouseEvent.BUTTON1) {
		    if ( tblOptionList.getSelectedRow() !=-1) {
		    	onSelectedItem(row, data[row]);
		    	this.dispose();
		    }
	    }
	}
	
	/**
	 * Enter picks a row: a selection above 0 reports the row before it (selected 3 reports 2). A
	 * selection of 0 reports searchIndex when a search has matched, and otherwise reports the last
	 * row. Tab and Escape are ignored, and any other character starts a case-insensitive
	 * type-ahead on the first letter of the row text.
	 */
	private void tblOptionList_keyTyped(KeyEvent ke) {
		try {
			if(tblOptionList.getRowCount() < 1) return;
			if (ke.getKeyChar() == '\n') {
				int selectedRow = tblOptionList.getSelectedRow();
				
				if(selectedRow>0) {
					onSelectedItem(selectedRow-1, data[selectedRow-1]);
				}else {
					if(selectedRow==0 && searchIndex>=0) {
						selectedRow = searchIndex;
					}else {
						selectedRow = tblOptionList.getRowCount()-1;
					}
					onSelectedItem(selectedRow, data[selectedRow]);
				}
				this.dispose();
				return;
				
			}
			// tab and escape are ignored
			if (ke.getKeyChar() == '\t' || ke.getKeyChar() == '\033') return;
			
			String search = String.valueOf(ke.getKeyChar()).toLowerCase();
	         // Searches the rows after the current selection first; with row 2 selected, typing
	         // "b" checks rows 3 onward.
	         for(int i = tblOptionList.getSelectedRow() + 1; i< tblOptionList.getRowCount(); i++){
	            //if found a match, select the matched value and exit
	            String strValue = tblOptionList.getValueAt(i, 0).toString().toLowerCase();
	            if(strValue.startsWith(search)){
	            	searchIndex = i;
	            	tblOptionList.getSelectionModel().setSelectionInterval(i, i);			
					tblOptionList.scrollRectToVisible(new Rectangle(tblOptionList.getCellRect(i,0,true)));
	                return;
	            }
	          }
	         // haven't found a match, try again starting from the start of the matrix
	         for(int i = 0; i< tblOptionList.getRowCount() -1 ; i++){
	        	//if found a match, select the matched value and exit
	            String strValue = tblOptionList.getValueAt(i, 0).toString().toLowerCase();
	            if(strValue.startsWith(search)){
	            	searchIndex = i;
	            	tblOptionList.getSelectionModel().setSelectionInterval(i, i);			
					tblOptionList.scrollRectToVisible(new Rectangle(tblOptionList.getCellRect(i,0,true)));
	                return;
	            }
	          }
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Up and Down keep the newly selected row scrolled into view.
	 */
	private void tblOptionList_keyPressed(KeyEvent ke) {
		if(ke.getKeyCode() == KeyEvent.VK_DOWN || ke.getKeyCode() == KeyEvent.VK_UP) {
			int i = tblOptionList.getSelectedRow();
			tblOptionList.scrollRectToVisible(new Rectangle(tblOptionList.getCellRect(i,0,true)));
		}
	}
	
	/**
	 * Column 0 shows the row's first entry centred; the column 1 branch shows a 12x12 checkmark
	 * when the third entry is "1". Selected rows get a grey background with red text, and other
	 * rows white with black text.
	 */
	class CheckedItemRenderer extends  DefaultTableCellRenderer{
		
		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
        	Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        	String[] vtRow = data[row];
        	((JLabel)cell).setBorder(BorderFactory.createEmptyBorder());
        	if(column==0) {
        		((JLabel)cell).setText(vtRow[0]);
        		((JLabel)cell).setHorizontalAlignment(SwingConstants.CENTER);
        	}else if(column==1) {
        		
        		if(vtRow[2].equals("1")) {
        			ImageIcon icon =new ImageIcon(ImageUtils.getImageFolder()+"images/checkmark_red_24.png");
        			icon = new ImageIcon(icon.getImage().getScaledInstance(12, 12,Image.SCALE_SMOOTH));
        			((JLabel)cell).setIcon(icon);
        		}else {
        			((JLabel)cell).setIcon(null);
        		}
        		((JLabel)cell).setText("");
        	}
  		  	if (isSelected) {
  		  		((JLabel)cell).setBackground(ColorFactory.web("#eceff1"));
  		  		((JLabel)cell).setForeground(Color.RED);
  		  	}else {
  		  		((JLabel)cell).setBackground(Color.WHITE);
  		  		((JLabel)cell).setForeground(Color.BLACK);
  		  	}
        	return cell;
        }

	}

}
