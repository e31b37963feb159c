/*
 * Shows a borderless, non-modal popup for picking a date from three side-by-side one-column
 * tables: days 1 to 31, months 1 to 12, and years from 1900 to a hundred years past the current
 * one. The constructor builds an empty panel and places the popup just under the given component.
 * fillData must run next to size the dialog, build the tables and preselect the given date. showUp
 * then moves and shows it. Once loaded is set, a completed selection in any table builds a date
 * from all three, hands it to onSelectedItem and disposes the dialog. Losing window focus also
 * disposes it.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXDialog;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.DateUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.beryx.awt.color.ColorFactory;

public class DateChooser extends JDialog implements MouseListener
{
  private static final long serialVersionUID = -4674975290883766562L;
  private static final int WIDTH = 180;
	private GridBagLayout gridBagLayout = new GridBagLayout();
  private JPanel mainPanel = new JPanel();
  private boolean mblnShow = false;
  private JXDialog parent;  
  private JComponent actionComp;
  private JTable tblDateList = null;
  private JTable tblMonthList = null;
  private JTable tblYearList = null;
  /**
   * Each row of the three data arrays holds the display text at index 0 and the value used to
   * build the date at index 1. Index 2 holds "1" for the row to preselect and "0" otherwise.
   */
  private String[][] dateData;
  private String[][] monthData;
  private String[][] yearData;
  /**
   * Stays false while fillData builds the tables, so the selection listener ignores the
   * preselection that createList performs.
   */
  public boolean loaded = false;

  public DateChooser(JXDialog parent, JComponent comp)
  {
    super( parent, false);
    this.parent = parent;
    actionComp = comp;
    
    if (mblnShow) { dispose();return;}

    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // getLocationOnScreen throws unless comp is showing, so the chooser must be created for a
    // visible component. The popup starts one pixel left of comp and flush with its bottom edge.
    Point location = comp.getLocationOnScreen();
    setLocation(location.x - 1, location.y + comp.getHeight());

    // For activated DateChooser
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

    // For activated DateChooser
    addWindowFocusListener(new WindowFocusListener()
    {
      // Clicking anywhere outside the popup takes focus away and closes it, so the user can leave
      // without making a choice.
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
    this.setBackground(Color.white);
    getContentPane().setBackground(Color.white);
    this.setUndecorated(true);
    mainPanel.setLayout(gridBagLayout);
    mainPanel.setBorder(null);
    mainPanel.setBackground(Color.white);
    mainPanel.setOpaque(false);
    mainPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE));
    getContentPane().add(mainPanel);
  }

  /**
   * Fixes the size at 180 by 261 before building the lists, because createList reads the preferred
   * size to set column widths.
   */
  public void fillData(Date date){
	  Dimension dimen = new Dimension(WIDTH, 261);
      this.setPreferredSize(dimen);
      this.setMaximumSize(dimen);
      this.setMinimumSize(dimen);
      Calendar cal = Calendar.getInstance();
      // The current year is read before setTime replaces the calendar's time with the given date.
      // This keeps the year list running to a hundred years past today, not past the chosen date.
      int curYear = cal.get(Calendar.YEAR);
      cal.setTime(date);
      
	  //load ngày
      dateData = new String[31][3];
      for(int i = 0; i < dateData.length; i++)
      { 
    	  dateData[i][0] = String.valueOf(i + 1);
    	  dateData[i][1] = dateData[i][0];
    	  // DAY_OF_MONTH is 1-based, so row i marks day i + 1.
    	  if(i+1 == cal.get(Calendar.DAY_OF_MONTH))
    		  dateData[i][2] = "1";
    	  else dateData[i][2] = "0";
      }
      tblDateList = new JTable() {
  		// Cells cannot be edited, so a click only selects a row, and that selection is what
  		// triggers the date choice.
  		public boolean isCellEditable(int row, int column) {
  			return false;
  		};
  	  };
      JScrollPane dateScrollPane = createList(tblDateList, dateData);
      //load tháng
      monthData = new String[12][3];
      for(int i = 0; i < monthData.length; i++){ 
    	  monthData[i][0] = App.getString("month_idx", String.valueOf(i + 1));
    	  monthData[i][1] = String.valueOf(i + 1);
    	  // Calendar.MONTH is zero-based, so it is compared with i directly. The stored value i +
    	  // 1 is the 1-based month used in the date string.
    	  if(i == cal.get(Calendar.MONTH))
    		  monthData[i][2] = "1";
    	  else monthData[i][2] = "0";
      }
      tblMonthList = new JTable() {
  		public boolean isCellEditable(int row, int column) {
  			return false;
  		};
  	  };
      JScrollPane monthScrollPane = createList(tblMonthList, monthData);
      //load năm
      yearData = new String[curYear - 1900 + 101][3];
      for(int i = 0; i < yearData.length; i++){ 
    	  yearData[i][0] = String.valueOf(1900 + i);
    	  yearData[i][1] = yearData[i][0];
    	  if(1900 + i == cal.get(Calendar.YEAR))
    		  yearData[i][2] = "1";
    	  else yearData[i][2] = "0";
      }
      tblYearList = new JTable() {
  		public boolean isCellEditable(int row, int column) {
  			return false;
  		};
  	  };
      JScrollPane yearScrollPane = createList(tblYearList, yearData);
      mainPanel.add(dateScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0
              , 1.0
              , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(monthScrollPane, new GridBagConstraints(1, 0, 1, 1, 1.0
              , 1.0
              , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(yearScrollPane, new GridBagConstraints(2, 0, 1, 1, 1.0
              , 1.0
              , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      loaded = true;
      
  }
  
  /**
   * Installs data as a one-column model and wires up the shared selection listener. It preselects
   * the first row flagged "1" and returns the table inside a scroll pane with no visible
   * scrollbar.
   */
  private JScrollPane createList(JTable tblOptionList, String[][] data)
  {
  	Dimension dimen = this.getPreferredSize();

	String[] columnNames = {""};
      DefaultTableModel model = new DefaultTableModel(data, columnNames);
      tblOptionList.setModel(model);
      tblOptionList.getColumnModel().getColumn(0).setCellRenderer(new CheckedItemRenderer());

      tblOptionList.setRowHeight(32);
      tblOptionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tblOptionList.setShowGrid(false);
      tblOptionList.setIntercellSpacing(new Dimension(0, 0));
      ListSelectionModel selectionModel = tblOptionList.getSelectionModel();

      selectionModel.addListSelectionListener(new ListSelectionListener()
      {
          public void valueChanged(ListSelectionEvent e)
          {
            if (e.getValueIsAdjusting())
              return;

            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (!lsm.isSelectionEmpty())
            {
            	// During fillData the preselection fires this listener while the later tables are
            	// still null. Returning here avoids dereferencing them and stops the popup from
            	// closing at once.
            	if(!loaded) return;
            	int dateIdx = tblDateList.getSelectedRow();
            	int monthIdx = tblMonthList.getSelectedRow();
            	int yearIdx = tblYearList.getSelectedRow();
            	// All three tables need a selected row. Each is preselected from the given date,
            	// so one click in any list usually completes a date using the other two lists'
            	// current rows.
            	if(dateIdx < 0 || monthIdx < 0 || yearIdx < 0) return;
            	// Values are joined as day/month/year, so day 31 with month 4 gives "31/4/"
            	// followed by the year, and the fallback below handles that case.
            	Date selectedDate = DateUtil.toDate(dateData[dateIdx][1] + "/" + monthData[monthIdx][1] + "/" + yearData[yearIdx][1], "dd/MM/yyyy");
            	// Day does not exist in that month: fall back to the month's last day
            	if(selectedDate == null){
            		// Trace for day 31 in month 4: the first of month 4 plus one month is the
            		// first of month 5, and minus one day is the 30th of month 4.
            		selectedDate = DateUtil.addMonth(DateUtil.toDate("01/" + monthData[monthIdx][1] + "/" + yearData[yearIdx][1], "dd/MM/yyyy"), 1); 
	                selectedDate = DateUtil.addDay(selectedDate, -1);
            	}
            	onSelectedItem(selectedDate);
                // Disposing fires windowClosed, which clears mblnShow.
                dispose();
            }
          }
      });

      tblOptionList.setBorder(null);
      // With a null header UI the header is not painted, so no list shows a column title.
      tblOptionList.getTableHeader().setUI(null);

      tblOptionList.setAutoscrolls(false);
      JScrollPane scrollPane = new JScrollPane(tblOptionList);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      tblOptionList.setBorder(BorderFactory.createEmptyBorder());

      TableColumnModel  columnModel = tblOptionList.getColumnModel();
      // With the 180-pixel width set by fillData, each list column gets 180 / 3 − 14 = 46 pixels.
      columnModel.getColumn(0).setPreferredWidth((int) dimen.getWidth()/3 - 14);
      // Only the first flagged row is selected and scrolled into view, which matches
      // single-selection mode.
      for(int i = 0; i < data.length; i++){
    	  if(data[i][2].equals("1")){
    		  tblOptionList.getSelectionModel().setSelectionInterval(i, i);
          	  tblOptionList.scrollRectToVisible(new Rectangle(tblOptionList.getCellRect(i, 0, true)));
          	  break;
    	  }
      }
      // A zero-size bar hides the scrollbar while the viewport can still scroll. This matters
      // because 31 rows of 32 pixels run far past the 261-pixel height.
      scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(0, 0));
      
      return scrollPane;
  }


  public void showUp()
  {
	// Replaces the constructor's placement. x = left + 25 + (component width − 180) / 2, so a
	// 300-pixel component gives left + 85. y sits 48 pixels below the component's top.
	Point point = actionComp.getLocationOnScreen();
	Dimension d = actionComp.getSize();
    this.setLocation(point.x + 25 + (int)(d.getWidth() - WIDTH)/2, point.y + 48);
    this.setVisible(true);
  }

  /**
   * Closes the popup on a click from any component this dialog is registered on as a mouse
   * listener.
   */
  public void mouseClicked(MouseEvent e)
  {
    dispose();
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }
  
  /**
   * Receives the built date just before the dialog is disposed. The body here is empty, so callers
   * get the date by overriding this method.
   */
  public void onSelectedItem(Date date){
  }
  /**
   * Centres each list value and shows the selected row in red on light grey; other rows are black
   * on white.
   */
  class CheckedItemRenderer extends DefaultTableCellRenderer
  {
    public CheckedItemRenderer()
    {
    }
   
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected
            , boolean hasFocus, int row, int column)
    {
      // DefaultTableCellRenderer returns itself, and it is a JLabel, so the casts below hold.
      Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      ((JLabel) cell).setBorder(BorderFactory.createEmptyBorder());
      ((JLabel) cell).setHorizontalAlignment(JLabel.CENTER);
      if (isSelected)
      {
          ((JLabel) cell).setBackground(ColorFactory.web("#eceff1"));
          ((JLabel) cell).setForeground(Color.RED);
      }
      else
      {
        ((JLabel) cell).setBackground(Color.WHITE);
        ((JLabel) cell).setForeground(Color.BLACK);
      }

      return cell;
    }
  }
}
