/*
 * A spinner-like row that shows one item from a list of ImageSpinnerBean: a caption, an optional
 * icon and a trailing icon. initSpinnerList installs a list and selects an index when the list is
 * non-empty. setSelectedIndex is the single place that updates the caption, icon, selectedValue
 * and selectedItem and notifies the OnItemSelectedListener.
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

public class RowItemPanel extends JXPanel 
{
	private static final int ICON_HEIGHT = 48;
	private static final int ICON_WIDTH = 48;
	private JLabel icon;
	private JLabel iconNext;
	private JLabel lblCaption;
	private ArrayList<ImageSpinnerBean> arrList = new ArrayList<ImageSpinnerBean>();
	private int selectedIndex = 0;
	private JPanel pnlItem;
	/**
	 * selectedValue holds the selected bean's getTag(); tag is separate caller data.
	 */
	private Object tag, selectedValue;
	private OnItemSelectedListener selectedListener;
	private ImageSpinnerBean selectedItem = null;
	
	public RowItemPanel()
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
		// The list is kept by reference, so later changes the caller makes to it show through
		// getList and setSelectedIndex.
		this.arrList = list;
		
		// With an empty list, nothing is selected and the earlier selection fields keep their
		// values.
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
			// selectedIndex is not range-checked; an out-of-range value throws from ArrayList.get.
			setSelectedIndex(selectedIndex);// select the index
		}
	}

	public ArrayList<ImageSpinnerBean> getList()
	{
		return arrList;
	}
	
	/**
	 * selectedIndex is assigned before the lookup, so a bad index is kept even though get throws.
	 * An item with no image leaves the previous icon showing. The listener fires before
	 * selectedItem is updated, so during the callback getSeletedItem still returns the old bean
	 * while getSelectedObject is already new.
	 */
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
		
		ImageSpinnerBean bean = arrList.get(index);
		lblCaption.setText(bean.getText());
		
		selectedValue = bean.getTag();
		
		if(bean.getImage() != null)
		{
			icon.setIcon(bean.getImage());
			icon.setVisible(true);
		}
		
		if(selectedListener != null)
		{
			selectedListener.onItemSelected(this, bean, index);
		}
		selectedItem = bean;
	}
	
	/**
	 * True after any icon has been set, because nothing in this class hides the icon again after
	 * the constructor.
	 */
	public boolean hasIcon() 
	{
		return icon.isVisible();
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		selectedListener = listener;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public Object getSelectedObject()
	{
		return selectedValue;
	}
	
	public ImageSpinnerBean getSeletedItem()
	{
		return selectedItem;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
}
