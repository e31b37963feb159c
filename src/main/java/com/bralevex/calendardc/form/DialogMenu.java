/*
 * Shows a borderless popup menu of five icon items stacked in one column at screen position (−1,
 * 51). jbInit creates the items, taking their labels and icon names from AppUtil.decrypt and
 * App.getString, and registers this dialog as each item's mouse listener. mouseClicked tells the
 * items apart by comparing the event source with the item fields. It then closes the popup, opens
 * another form, or does both. Losing window focus disposes the popup, so clicking elsewhere
 * dismisses the menu.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.WindowManager;
import com.bralevex.calendardc.panel.IconMenuItem;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.beryx.awt.color.ColorFactory;

public class DialogMenu extends JDialog implements MouseListener
{
  /**
   * Icon size in pixels, passed along with each item's icon name.
   */
  private static final int ICON_SIZE = 16;

  private JPanel mainPanel = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean mblnShow = false;
  private JFrame parent;  

  private IconMenuItem menuSynchronizing = null;
  private IconMenuItem menuFestivalList = null;
  private IconMenuItem menuSetting = null;
  private IconMenuItem menuAccount = null;
  private IconMenuItem menuAbout = null;
  
  private IconMenuItem[] items;
  
  public DialogMenu(JFrame parent)
  {
    if (mblnShow) { dispose();return;}

    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // The position is fixed on the screen, not relative to the parent frame: one pixel left of the
    // origin and 51 pixels down.
    Point location = new Point(0, 0);
    setLocation(location.x - 1, location.y + 51);

    // For activated DialogMenu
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

    // For activated DialogMenu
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
    mainPanel.setLayout(gridBagLayout1);
    mainPanel.setBorder(null);
    this.setBackground(ColorFactory.web(""));
    mainPanel.setBackground(Color.white);
    mainPanel.setOpaque(false);
    mainPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE));
    getContentPane().add(mainPanel);
   
    // Đồng bộ hóa 
    
    menuSynchronizing = new IconMenuItem(App.getString(AppUtil.decrypt(""))); 
    menuSynchronizing.setIconImage(AppUtil.decrypt(""), ICON_SIZE);
    menuSynchronizing.addMouseListener(this);
    
    menuFestivalList = new IconMenuItem(App.getString(AppUtil.decrypt(""))); 
    menuFestivalList.setIconImage(AppUtil.decrypt(""), ICON_SIZE);
    menuFestivalList.addMouseListener(this);
    
    // Cài đặt
    menuSetting = new IconMenuItem(App.getString(AppUtil.decrypt("")));
    menuSetting.setIconImage(AppUtil.decrypt(""), ICON_SIZE);
    menuSetting.addMouseListener(this);
    
    // Tài khoản
    menuAccount = new IconMenuItem(App.getString(AppUtil.decrypt(""))); 
    menuAccount.setIconImage(AppUtil.decrypt(""), ICON_SIZE);
    menuAccount.addMouseListener(this);
    
    // About 
    menuAbout = new IconMenuItem(App.getString(AppUtil.decrypt(""))); 
    menuAbout.setIconImage(AppUtil.decrypt(""), ICON_SIZE);
    menuAbout.addMouseListener(this);
    
    // The order of this array sets the vertical order, with item i placed in grid row i.
    items = new IconMenuItem[]{menuSynchronizing, menuFestivalList, menuSetting, menuAccount, menuAbout}; 
    
    // Zero vertical weight with horizontal fill stretches each item to the panel width without
    // letting it grow taller. Each item gets 5 pixels of space above and below.
    for(int i = 0; i< items.length; i++)
    	mainPanel.add(items[i], new GridBagConstraints(0, i, 1, 1, 1.0
                , 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
   
    
    // The empty label in the row after the last item takes all spare height (weighty 1.0), which
    // keeps the items packed at the top.
    mainPanel.add(new JLabel(), new GridBagConstraints(0, items.length, 1, 1, 1.0
            , 1.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
  }

  /**
   * Returns the height of the first item only, so the value fits every item only when all share
   * one height. It is 0 until the dialog has been laid out.
   */
  public int getItemHeight()
  {
    return items[0].getHeight();
  }

  public IconMenuItem[] getMenuItems()
  {
    return items;
  }
  
  /**
   * Items are matched by identity. The synchronizing item only closes the popup. The setting and
   * account items open their forms and then close it. The festival and about items open forms
   * without disposing the popup here.
   */
  public void mouseClicked(MouseEvent e)
  {
	  if(e.getSource() == menuSynchronizing){
		  mblnShow = false;
		  dispose();
	  }else if(e.getSource() == menuFestivalList){
		  menuFestivalList();
	  } else if(e.getSource() == menuSetting){
	    menuSetting_click();
	    dispose();
	  } else if(e.getSource() == menuAccount){
	    menuAccount_click();
	    dispose();
	  } else if(e.getSource() == menuAbout){
		  AboutForm frm = new AboutForm();
		  Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		  // The about form is centred in a 500 by 500 box, so on a 1920 by 1080 screen it lands at
		  // (710, 290).
		  int cx = 500, cy = 500;
		  frm.setBounds((dim.width-cx)/2, (dim.height-cy)/2, 500, 500);
		  frm.setVisible(true);
	  }
  }

  private void menuFestivalList(){
	  FestivalForm frm = new FestivalForm();
	  frm.decorateUI();
	  WindowManager.centeredWindow(frm);
  }
  
  private void menuSetting_click(){
	  SettingForm frm = new SettingForm();
	  frm.decorateUI();
	  WindowManager.centeredWindow(frm);
  }
  
  /**
   * Unlike the setting and festival forms, the account form is centred before decorateUI is
   * called, not after.
   */
  private void menuAccount_click(){
	  AccountForm frm = new AccountForm();
	  UIUtil.centerForm(frm);
	  frm.decorateUI();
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

}
