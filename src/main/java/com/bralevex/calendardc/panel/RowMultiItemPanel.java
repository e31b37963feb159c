/*
 * A spinner-like row like RowItemPanel, with an allowMultiple mode in which the caption shows the
 * tag text instead of the item text. setSelectedIndex updates the index, caption and icon, then
 * notifies the listener. getSeletedItem reads the list at selectedIndex on each call. setEnabled
 * also greys the caption using the look-and-feel colours.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.bralevex.calendardc.bean.ImageSpinnerBean;
import com.bralevex.calendardc.listener.OnItemSelectedListener;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class RowMultiItemPanel extends JXPanel
{
	private static final long serialVersionUID = 6342479031948125327L;
	private static final int ICON_HEIGHT = 48;
	private static final int ICON_WIDTH = 48;
	private JLabel icon;
	private JLabel iconNext;
	private JLabel lblCaption;
	private ArrayList<ImageSpinnerBean> arrList = new ArrayList<ImageSpinnerBean>();
	private int selectedIndex = 0;
	/**
	 * Public, so it can be set directly or through setAllowMultiple; setSelectedIndex reads it on
	 * every call.
	 */
	public boolean allowMultiple = false;
	private JPanel pnlItem;
	private Object tag;
	private OnItemSelectedListener selectedListener;
	private ImageSpinnerBean selectedItem = null;
	
	public RowMultiItemPanel()
	{
		try
		{
			buildForm();
			pnlItem = (JPanel) formData.getLayout("pnlItem");
			icon = (JLabel) formData.getLayout("icon");
			iconNext = (JLabel) formData.getLayout("iconNext");
			lblCaption = (JLabel) formData.getControl("lblCaption");
			
			lblCaption.setHorizontalAlignment(SwingConstants.CENTER);
			iconNext.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 16));
			icon.setVisible(false);
			pnlItem.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setIconImage(String path) throws Exception
	{
		icon.setIcon(ImageUtils.getIcon(path, ICON_WIDTH));
		icon.setVisible(true);
	}
	
	public void setIconImage(ImageIcon icon) throws Exception
	{
		this.icon.setIcon(icon);
		this.icon.setVisible(true);
	}
	
	public void initSpinnerList(ArrayList<ImageSpinnerBean> list)
	{
		this.arrList = list;
		
		if(arrList.size() > 0)
		{
			setSelectedIndex(0);// select the first index
		}
	}
	
	public void initSpinnerList(ArrayList<ImageSpinnerBean> list, int selectedIndex)
	{
		this.arrList = list;
		
		if(arrList.size() > 0)
		{
			setSelectedIndex(selectedIndex);// select the index
		}
	}

	public ArrayList<ImageSpinnerBean> getList()
	{
		return arrList;
	}
	
	/**
	 * The index is stored before the lookup, so an out-of-range value stays in selectedIndex after
	 * get throws.
	 */
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
		ImageSpinnerBean bean = arrList.get(index);
		
		if(allowMultiple)
		{
			// In multiple mode, the caption is set only when tag is a String; any other tag,
			// including null, leaves the caption as it was.
			if(this.tag instanceof String)
			{
				if(this.tag != null)
					lblCaption.setText(this.tag.toString());
				else 
					lblCaption.setText("");
			}
		}
		else
		{
			lblCaption.setText(bean.getText());
		}
		
		// An item with no image keeps the previous icon.
		if(bean.getImage() != null)
		{
			icon.setIcon(bean.getImage());
			icon.setVisible(true);
		}
		
		if(selectedListener != null)
		{
			// The listener runs after the caption and icon are updated, so it sees the new
			// display.
			selectedListener.onItemSelected(this, bean, index);
		}
	}
	
	public boolean hasIcon() 
	{
		return icon.isVisible();
	}
	
	/**
	 * Enables the caption as well and sets its colour from UIManager, so it follows the current
	 * look and feel.
	 */
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		
		lblCaption.setEnabled(value);
		if (value)
			lblCaption.setForeground(UIManager.getColor("Label.foreground"));
		else
			lblCaption.setForeground(UIManager.getColor("Label.disabledForeground"));
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		this.selectedListener = listener;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	/**
	 * Reads from the list on each call, so it throws if the list is empty or now shorter than
	 * selectedIndex, for example before any list is set.
	 */
	public ImageSpinnerBean getSeletedItem()
	{
		return arrList.get(selectedIndex);
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Writes the caption directly; the next setSelectedIndex in single mode overwrites it with the
	 * item text.
	 */
	public void setText(String text)
	{
		lblCaption.setText(text);
	}
	
	public void setAllowMultiple(boolean allow)
	{
		this.allowMultiple = allow;
	}
	
	public boolean isAllowMultiple()
	{
		return this.allowMultiple;
	}
}
