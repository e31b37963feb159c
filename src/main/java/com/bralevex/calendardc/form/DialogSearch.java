/*
 * Provides an incremental search popup for one column of a JTable, opened over the table header.
 * Each edit of the text field is reported by both the key listener and the document listener. Each
 * one resizes the popup to fit the text and selects the first row from the top whose column value
 * contains the trimmed text, ignoring case. F3 continues from the row after the current selection,
 * Enter or Escape closes the popup, and losing focus disposes it. setKey prefills the text, which
 * runs a search through the document listener.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.Skin;
import com.bralevex.calendardc.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DialogSearch  extends JDialog implements DocumentListener{
	private JPanel panel1 = new JPanel();
	  private JLabel lblSearch = new JLabel();
	  private JTextField txtInfo = new JTextField();
	  private GridBagLayout gridBagLayout1 = new GridBagLayout();
	  private JTable tblData = null;
	  /**
	   * View index of the searched column, used both to place the popup and to read cell values.
	   */
	  private int miCol = -1;
	  private boolean mblnShow = false;
	  public DialogSearch( JTable tblData, int iCol)
	  {
	    if (mblnShow) { dispose();return;}
	    this.tblData = tblData;
	    miCol = iCol;
	    try
	    {
	      jbInit();
	    }
	    catch (Exception ex)
	    {
	      ex.printStackTrace();
	    }

	    // Only the x of the selected row's cell rectangle is used. The popup therefore lines up
	    // with the left edge of column iCol and sits 5 pixels above the top of the header.
	    Point ptCel = tblData.getCellRect(tblData.getSelectedRow(), iCol, true).getLocation();
	    Point location = tblData.getTableHeader().getLocationOnScreen();
	    setLocation(ptCel.x + location.x, location.y - 5);
	    // For activated DialogSearch
	    addWindowListener(new WindowAdapter()
	    {
	      public void windowClosed(WindowEvent e)
	      {
	        mblnShow = false;
	      }

	      public void windowActivated(WindowEvent e)
	      {
	        mblnShow = true;
	      }
	    });

	    // For activated DialogSearch
	    addWindowFocusListener(new WindowFocusListener()
	    {
	      @Override
	      public void windowLostFocus(java.awt.event.WindowEvent e)
	      {
	        mblnShow = false;
	        dispose();
	      }

	      @Override
	      public void windowGainedFocus(java.awt.event.WindowEvent e)
	      {
	      }
	    });
	  }

	  private void jbInit() throws Exception {
	    getContentPane().setBackground(Color.white);
	    this.setUndecorated(true);
	    panel1.setLayout(gridBagLayout1);
	    lblSearch.setText("Tìm kiếm:");
	    txtInfo.setBorder(null);
	    txtInfo.setText("");
	    txtInfo.setToolTipText("Tìm tiếp: nhấn F3");
	    panel1.setBackground(Color.white);
	    panel1.setBorder(BorderFactory.createLineBorder(Color.black));
	    getContentPane().add(panel1);
	    panel1.add(lblSearch, new GridBagConstraints(0, 0, 1, 1, 0.0
	            , 0.0, GridBagConstraints.WEST
	            , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	    panel1.add(txtInfo, new GridBagConstraints(1, 0, 1, 1, 1.0
	            , 0.0, GridBagConstraints.WEST
	            , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    txtInfo.addKeyListener(new KeyAdapter() {
	      public void keyTyped(KeyEvent e) {
	        // Enter, Tab and Escape characters are skipped here. Enter and Escape are handled in
	        // keyPressed, so they close the popup without running a search.
	        if (e.getKeyChar()==KeyEvent.VK_ENTER || e.getKeyChar()==KeyEvent.VK_TAB
	          || e.getKeyChar()==KeyEvent.VK_ESCAPE)
	          return;
	        txtInfo_keyTyped(e);
	      }

	      public void keyPressed(KeyEvent e) {
	        txtInfo_keyPressed(e);
	      }
	    });
	    
	    txtInfo.getDocument().addDocumentListener(this);
	    Skin.applySkin(this);
	    txtInfo.setBackground(Color.white);
	    updateSize();
	    
	  }

	  private void txtInfo_keyTyped(KeyEvent e) {
	    try
	    {
	      updateSize();
	      // Each edit restarts the search from row 0, so typing more letters can move the
	      // selection back up to an earlier match.
	      search(0);
	    }
	    catch (Exception ex)
	    {
	      ex.printStackTrace();
	    }
	  }

	  private void txtInfo_keyPressed(KeyEvent e) {
	    if (e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_ESCAPE)
	      dispose();
	    if (e.getKeyCode()==KeyEvent.VK_F3)
	      search(tblData.getSelectedRow() + 1);
	  }

	  private void search(int iStart)
	  {
	    String strKey = txtInfo.getText().trim().toLowerCase();
	    // An empty or blank key leaves the current selection as it is.
	    if (strKey.trim().equals(""))
	      return;

	    // The search does not wrap around: if nothing matches from iStart to the last row, the
	    // selection stays put. E.g. with rows "an", "ban", "can" and key "an", typing selects row
	    // 0, F3 selects row 1 and then row 2, and further F3 presses stay on row 2.
	    for (int i = iStart; i < tblData.getRowCount(); i++)
	    {
	      String strValue = tblData.getValueAt(i, miCol).toString().toLowerCase();
	      if (strValue.indexOf(strKey) > -1)
	      {
	        tblData.getSelectionModel().setSelectionInterval(i, i);
	        return;
	      }
	    }
	  }

	  private void updateSize()
	  {
	    // Width is the pixel length of the label plus the typed text in the label's font, plus 30,
	    // at a fixed height of 24. The popup therefore widens as the user types.
	    setSize(new Dimension(StringUtil.getStringPixelLength(lblSearch.getText() + txtInfo.getText()
	            , lblSearch.getFontMetrics(lblSearch.getFont())) + 30, 24));

	    this.validate();
	  }

	  public void paintComponents(Graphics g)
	  {
	    super.paintComponents(g);
	    // Recomputing the size on every paint keeps the popup's width in step with the text.
	    updateSize();
	  }

	  public void insertUpdate(DocumentEvent de)
	  {
	    // The event argument is never read, so the document callbacks pass null.
	    txtInfo_keyTyped(null);
	  }

	  public void removeUpdate(DocumentEvent de)
	  {
	    txtInfo_keyTyped(null);
	  }

	  public void changedUpdate(DocumentEvent de)
	  {
	    txtInfo_keyTyped(null);
	  }

	  /**
	   * Setting the text fires the document listener, so this call also selects the first match.
	   */
	  public void setKey(String strValue){
		  txtInfo.setText(strValue);
	  }
	  public static void main(String[] args) {
	  }
}
