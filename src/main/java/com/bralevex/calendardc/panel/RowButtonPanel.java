/*
 * A list-row panel that shows a centred, read-only caption for the selected value, with an
 * optional leading icon and a trailing icon. The constructor builds the form, takes the controls
 * from formData, draws a 1 px light-gray bottom line, and makes the caption transparent and
 * non-focusable, with no history and no last mouse listener. setSelectedValue stores a value and
 * shows its toString; tag carries caller data.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.swing.JXText;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class RowButtonPanel extends JXPanel
{
	private static final int ICON_HEIGHT = 36;
	private static final int ICON_WIDTH = 36;
	private static Font fontDefault = new Font("Tahoma", Font.PLAIN, 12);
	private JLabel icon;
	private JLabel iconNext;
	private JXText txtInput;
	private Object selectedItem = null;
	private JPanel pnlItem;
	private Object tag;
	
	public RowButtonPanel()
	{
		try
		{
			buildForm();
			pnlItem = (JPanel) formData.getLayout("pnlItem");
			icon = (JLabel) formData.getLayout("icon");
			iconNext = (JLabel) formData.getLayout("iconNext");
			txtInput = (JXText) formData.getControl("lblCaption");
			
			txtInput.setHorizontalAlignment(SwingConstants.CENTER);

			iconNext.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 16));
			icon.setVisible(false);
			pnlItem.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
			pnlItem.setOpaque(false);

			txtInput.setHistoryEnabled(false);
			txtInput.setOpaque(false);
			Border border = BorderFactory.createLineBorder(Color.white, 0);
			txtInput.setBorder(border);
			MouseListener[] listeners = txtInput.getMouseListeners();
			// Needs at least one registered listener. Otherwise the -1 index throws and the catch
			// skips the setFocusable call below.
			txtInput.removeMouseListener(listeners[listeners.length - 1]); // drop the last registered mouse listener

			// Keeps the row out of keyboard focus; setFocusable(true) reverses this.
			txtInput.setFocusable(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the 12 pt Tahoma font to the caption.
	 */
	public void applyUI()
	{
		txtInput.setFont(fontDefault);
	}
	
	public void setIconImage(String path) 
	{
		icon.setIcon(getIcon(path));
		icon.setVisible(true);
	}
	
	public void setEditable(boolean value)
	{
		txtInput.setEditable(value);
	}
	
	public void setFocusable(boolean value)
	{
		txtInput.setFocusable(value);
	}
	
	public JXText getEditor()
	{
		return txtInput;
	}

	public void setSelectedValue(Object object) 
	{
		selectedItem = object;
		// A null value clears selectedItem but leaves the old caption, so getDisplayText and
		// getSelectedValue can then disagree.
		if(object != null)txtInput.setText(object.toString());
	}
	
	public Object getSelectedValue()
	{
		return selectedItem;
	}
	
	public String getDisplayText() 
	{
		return txtInput.getText();
	}
	
	/**
	 * Returns null when loading fails, in which case setIconImage shows a visible label with no
	 * image.
	 */
	private ImageIcon getIcon(String path)
	{
		try 
		{
			return ImageUtils.getIcon(path, ICON_WIDTH);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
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
