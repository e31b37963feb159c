/*
 * A text field with a rounded border, an optional leading icon and a clear icon. The constructor
 * builds the form, takes the controls from formData by name, hides the leading icon until
 * setIconImage is called, and strips the editor's border and its last-registered mouse listener.
 * Clicking the clear icon passes tag to the registered listener, then empties the text. Most other
 * methods forward to the inner JXText.
 */
package com.bralevex.calendardc.panel;

import com.fss.swing.JXPanel;
import com.fss.swing.JXText;
import com.bralevex.calendardc.control.HintTextFieldUI;
import com.bralevex.calendardc.control.RoundedPanel;
import com.bralevex.calendardc.listener.RoundedIconTextFieldListener;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.beryx.awt.color.ColorFactory;

public class RoundedIconTextField extends JXPanel 
{
	private final static Color HINT_COLOR = ColorFactory.web("#aaaaaa");
	private final static int ICON_HEIGHT = 36, ICON_WIDTH = 36;
	private static Font fontDefault = new Font("Tahoma", Font.PLAIN, 12);
	/**
	 * Holds one listener at a time; addClearListener replaces any earlier one.
	 */
	private RoundedIconTextFieldListener listener;
	
	private JLabel icon, iconClear;
	private JXText txtContent;
	private RoundedPanel pnlBorder;
	
	/**
	 * Opaque caller value that is handed back to the listener on clear.
	 */
	private Object tag;
	private String hint;
	
	public RoundedIconTextField() 
	{
		try
		{
			buildForm();
			icon = (JLabel) formData.getLayout("icon");
			iconClear = (JLabel) formData.getLayout("iconClear");
			txtContent = (JXText) formData.getControl("content");
			pnlBorder = (RoundedPanel) formData.getControl("pnlBorder");
			
			txtContent.setHorizontalAlignment(SwingConstants.LEFT);
			iconClear.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18, 0.5F));
			
			icon.setVisible(false);
			Border border = BorderFactory.createLineBorder(Color.white, 0);
			txtContent.setBorder(border);
			MouseListener[] listeners = txtContent.getMouseListeners();
			// Assumes at least one listener is registered. With none, the index is -1, the access
			// throws, and the outer catch also skips hooking up the clear icon below.
			txtContent.removeMouseListener(listeners[listeners.length - 1]); // drop the last registered mouse listener
			
			// Hovering shows the clear icon at full opacity and leaving fades it back to alpha
			// 0.5, both at 18 px.
			iconClear.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) 
				{
					try
					{
						iconClear.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18));
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
				
				public void mouseExited(MouseEvent e) 
				{
					try
					{
						iconClear.setIcon(ImageUtils.getIcon(AppUtil.decrypt(""), 18, 0.5F));
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
				
				public void mousePressed(MouseEvent e) 
				{
					onMousePressed(e);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void setBackground(Color color)
	{
		// pnlBorder is painted separately, so it is recoloured too, keeping the inside of the
		// rounded border the same colour as the panel.
		super.setBackground(color);
		pnlBorder.setBackground(color);
	}
	
	public void decorateUI()
	{
		txtContent.setFont(AppUtil.getFontContent());
	}
	
	public void setIconImage(String path)
	{
		// The path is loaded through getIcon, which scales it to 36x36.
		icon.setIcon(getIcon(path));
		icon.setVisible(true);
	}
	
	public void setIconImage(ImageIcon image) 
	{
		icon.setIcon(image);
		icon.setVisible(true);
	}
	
	public void setEditable(boolean value)
	{
		txtContent.setEditable(value);
	}
	
	public void setFocusable(boolean value)
	{
		txtContent.setFocusable(value);
	}
	
	public JXText getEditor()
	{
		return txtContent;
	}
	
	public String getText()
	{
		return txtContent.getText();
	}
	
	public void setText(String text)
	{
		txtContent.setText(text);
	}

	private ImageIcon getIcon(String path)
	{
		// Loads the image from the path with ImageIcon, then scales it smoothly to ICON_WIDTH x
		// ICON_HEIGHT.
		return new ImageIcon(new ImageIcon(path).getImage().getScaledInstance(ICON_WIDTH, ICON_HEIGHT, Image.SCALE_SMOOTH));
	}
	
	public Object getTag() 
	{
		return tag;
	}

	public void setTag(Object tag) 
	{
		this.tag = tag;
	}
	
	private void onMousePressed(MouseEvent me)
	{
		if (me.getSource() == iconClear)
		{
			btnClearPressed();
		}
	}
	
	private void btnClearPressed()
	{
		// The listener runs before the text is cleared, so it can still read the old value through
		// getText.
		if(listener != null)
		{
			listener.afterClearContent(tag);
		}
		
		txtContent.setText("");
	}
	
    public void setHint(String hint) 
    {
    	this.hint = hint;
    	// Keeps the hint for getHint and installs a HintTextFieldUI that draws it in light gray,
    	// replacing the editor's UI delegate.
    	txtContent.setUI(new HintTextFieldUI(hint, false, Color.LIGHT_GRAY));
    }
    
	public String getHint()
	{
		return hint;
	}

    /**
     * Sends focus to the inner editor rather than to the wrapper panel.
     */
    public void requestFocus() 
    {
       txtContent.requestFocus();
    }
    
    public void addClearListener(RoundedIconTextFieldListener listener)
    {
    	this.listener = listener;
    }
}
