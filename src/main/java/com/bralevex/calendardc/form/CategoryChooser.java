/*
 * Runs a modal dialog that lists categories loaded from CategorySource when the window opens, with
 * a find field that moves the selection to the first name containing the typed text. Choosing a
 * row by double-click or Enter looks up the category with the same uuid in the parent form's
 * category panel, selects it there and closes the dialog. init reads its controls from formData,
 * so buildForm must run first. The selectedItem passed in decides both the initial selection and
 * which row shows the checkmark.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXDialog;
import com.fss.swing.JXText;
import com.fss.swing.VectorTable;
import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.db.CategorySource;
import com.bralevex.calendardc.listener.SimpleDocumentListener;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.beryx.awt.color.ColorFactory;

public class CategoryChooser extends JXDialog {
	public VectorTable tblList = null;
    JLabel lblBackground = null;
    private JLabel btnClear;
    private JLabel btnFindIcon;
    private JPanel  pnlFind;
    private JXText txtFind;
    
	/**
	 * Set true once loadData finishes without an exception.
	 */
	private boolean loaded=false;
	private CategoryBean selectedItem;
	private EditingEventForm parent;
	/**
	 * Each row is [name, icon path, uuid, bean]; the field stays null until loadData runs on
	 * window open.
	 */
	private Vector categoryData = null;
	
	
    public CategoryChooser(EditingEventForm parent, CategoryBean item)
    {
		super(parent, true);
		try
		{
			// buildForm fills formData, which init reads its controls from.
			buildForm();
			this.parent = parent;
			this.selectedItem = item;
			init();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init() throws Exception
	{		
		lblBackground = (JLabel)formData.getLayout(AppUtil.decrypt(""));
		btnClear = (JLabel)formData.getLayout(AppUtil.decrypt(""));
		btnFindIcon = (JLabel)formData.getLayout(AppUtil.decrypt(""));
		pnlFind = (JPanel)formData.getLayout(AppUtil.decrypt(""));
		pnlFind.setOpaque(false);
		
		txtFind =  (JXText) formData.getControl(AppUtil.decrypt(""));
		txtFind.setHistoryEnabled(false);
		Border border = BorderFactory.createLineBorder(Color.white,1);        
		txtFind.setBorder(border);
		MouseListener[] mouseListeners = txtFind.getMouseListeners();
		// Removes the last entry of the field's mouse-listener array; an empty array would throw
		// ArrayIndexOutOfBoundsException.
		txtFind.removeMouseListener(mouseListeners[mouseListeners.length - 1]);
		
		btnClear.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18));
		btnFindIcon.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18));
		
		tblList = (VectorTable) formData.getControl(AppUtil.decrypt(""));
		tblList.setOpaque(false);
		tblList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblList.setShowGrid(false);
		tblList.setIntercellSpacing(new Dimension(0, 0));
		tblList.getTableHeader().setUI(null);
		tblList.removeMouseListener(tblList.getPopupListener());
		// Autoscroll is switched on only while an arrow key is held, so selection scrolls for
		// keyboard moves but not for mouse presses.
		tblList.setAutoscrolls(false);
		
		tblList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				onDoubleClicked(mouseEvent);
			}

		});
		tblList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_UP || e.getKeyCode()==KeyEvent.VK_DOWN) {
					tblList.setAutoscrolls(true);
				}else if(e.getKeyCode()==KeyEvent.VK_ENTER) {
					int row = tblList.getSelectedRow();
					// Enter with no selected row does nothing.
					if(row>=0) {
						onChooseItem(row);
					}
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				tblList.setAutoscrolls(false);
			}
		});
		
		btnClear.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}
		});
		
		// Every insert, remove or change in the find field reruns the search.
		txtFind.getDocument().addDocumentListener((SimpleDocumentListener) e -> txtFind_changed());
		
		txtFind.addKeyListener(new KeyAdapter() {
			@Override
		    public void keyPressed(KeyEvent e)
			{
				// Down arrow moves focus from the find field into the list.
				if(e.getKeyCode()==KeyEvent.VK_DOWN) {
					tblList.requestFocus();
				}
		    	
		    } 
		});
		
		
		UIUtil.setTableTransparent(tblList);
		tblList.getColumnModel().getColumn(0).setCellRenderer(new CategoryItemRenderer());
		tblList.getColumnModel().getColumn(1).setCellRenderer(new CategoryItemRenderer());
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Loading waits until the window opens, so the table and selectedItem are already
				// set up.
				loadData();
			}
		});
		
	}
	
	public void setSelectedItem(CategoryBean item) {
		this.selectedItem = item;
	}
	
	private void onDoubleClicked(MouseEvent mouseEvent) {
		try {
			Point point = mouseEvent.getPoint();
		    int row = tblList.rowAtPoint(point);
		    // Reacts only to the second press of a left-button double click, and uses the row
		    // under the pointer.
		    if (mouseEvent.getClickCount() == 2 && mouseEvent.getButton()==MouseEvent.BUTTON1) {
		    	if ( tblList.getSelectedRow() !=-1) {
		    		onChooseItem(row);
		    	}
		    }
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches on the category_uuid of the bean at row index 3; if the panel has no such category
	 * it stays unchanged, but the dialog still closes.
	 */
	private void onChooseItem(int row) {
		Vector vtRow = tblList.getRow(row);
		
		for(int i=0;i<parent.getCategoryPanel().getList().size();i++) {
			ImageSpinnerBean imageSpinnerBean = parent.getCategoryPanel().getList().get(i);
			CategoryBean item = (CategoryBean)imageSpinnerBean.getTag();
			if(item.category_uuid.equals(((CategoryBean)vtRow.get(3)).category_uuid)) {
				parent.getCategoryPanel().setSelectedIndex(i);
				parent.getCategoryPanel().setTag(item);
				break;
			}
		}
		this.dispose();
	}
	
	public String getKey() {
		return UIUtil.getControlPath(this, AppUtil.decrypt(""));
	}
	
	/**
	 * Deferred with invokeLater so it runs after the document event has finished. The match is a
	 * case-insensitive substring on the name, and only the first match is selected. An empty
	 * search matches row 0, because every string contains "".
	 */
	private void txtFind_changed() {
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
		    	String search = txtFind.getText().trim().toLowerCase();
		    	for(int i=0;i<categoryData.size();i++) {
		    		Vector item = (Vector)categoryData.get(i);
		    		if(item.elementAt(0).toString().toLowerCase().contains(search)) {
		    			tblList.getSelectionModel().setSelectionInterval(i, i);
		    			tblList.scrollRectToVisible(new Rectangle(tblList.getCellRect(i,0,true)));
		    			break;
		    		}
	    		}
		    	
		    }
		});
	}
	
    /**
     * selectedItem must be non-null. When its uuid is not found, selectedIdx stays -1. The scroll
     * target keeps about seven rows below the selection: with 20 rows, index 5 scrolls to row 12,
     * while index 15 fails the 15 < 13 test and scrolls to row 19.
     */
    public void loadData(){
    	tblList.setRowHeight(40);
        txtFind.setFont(AppUtil.getFontContent());
        try
        {
        	CategorySource categoryDao = new CategorySource();
        	ArrayList<CategoryBean> list = categoryDao.getOrderList();
        	categoryData = new Vector<>();
        	int selectedIdx = -1;
        	for(int i=0;i<list.size();i++) {
        		CategoryBean bean = list.get(i);
        		Vector item = new Vector();
        		item.addElement(bean.name);
        		// Prefixes the bean's image name with the event icon folder; the renderer loads
        		// this path.
        		item.addElement("images/event_icon/"+bean.image_url);
        		item.addElement(bean.category_uuid);
        		item.addElement(bean);
        		categoryData.add(item);
        		if(this.selectedItem.category_uuid.equals(bean.category_uuid)) {
        			selectedIdx = i;
        		}
        	}
			tblList.setData(categoryData);
			tblList.getSelectionModel().setSelectionInterval(selectedIdx, selectedIdx);
			if(selectedIdx<categoryData.size()-7) {
				tblList.scrollRectToVisible(new Rectangle(tblList.getCellRect(selectedIdx+7,0,true)));
			}else {
				tblList.scrollRectToVisible(new Rectangle(tblList.getCellRect(categoryData.size()-1,0,true)));
			}
			this.setResizable(false);
			this.setAlwaysOnTop(true);
        	loaded = true;
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
		
    /**
     * Only presses on btnClear have an effect.
     */
    private void onMousePressed(MouseEvent me) {
        if(me.getSource()==btnClear) {
			btnClearPressed();
		}
	}
    
    /**
     * Column 0 shows the name with a 24-pixel icon and a 50-pixel text gap. The other column shows
     * a checkmark on the row whose uuid equals selectedItem's, not on the current table selection.
     * Every cell gets 10 pixels of padding.
     */
    class CategoryItemRenderer extends  DefaultTableCellRenderer{
		
		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Vector vtRow = tblList.getRow(row);
			
			JLabel item = (JLabel)cell;
	    	Border margin = new EmptyBorder(10,10,10,10);
	        item.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(), margin));
	        
	        if(column==0) {
	        	item.setText(vtRow.elementAt(0).toString());
	        	try {
	        		String iconPath = vtRow.elementAt(1).toString();
		        	ImageIcon icon = ImageUtils.getIcon(iconPath, 24);
		        	item.setIcon(icon);
		        	item.setIconTextGap(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }else {
	        	item.setText("");
	        	if(vtRow.get(2).toString().equals(selectedItem.category_uuid)) {
	        		ImageIcon icon =new ImageIcon(ImageUtils.getImageFolder()+"images/checkmark_red_24.png");
	    			icon = new ImageIcon(icon.getImage().getScaledInstance(12, 12,Image.SCALE_SMOOTH));
	        		item.setIcon(icon);
	        	}else {
	        		item.setIcon(null);
	        	}
	        }
	  		
	  		if (isSelected) {
  		  		item.setBackground(ColorFactory.web("#eceff1"));
  		  		item.setForeground(Color.RED);
  		  	}else {
  		  		item.setBackground(Color.WHITE);
  		  		item.setForeground(Color.BLACK);
  		  	}
        	return cell;
        }

	}
    
    /**
     * Clearing the text fires the document listener, which then selects row 0.
     */
    private void btnClearPressed() {
    	txtFind.setText("");
	}
}
