/*
 * Paints a 48-pixel-high menu row by hand: a light gray separator along the bottom, an optional
 * icon at (20, 14) and the item name at (70, 26). The row listens to its own mouse events only to
 * track hover, and while hovered it paints with a half-transparent gray composite. The tag carries
 * any object the caller attaches for handling events.
 */
package com.bralevex.calendardc.panel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.beryx.awt.color.ColorFactory;

public class IconMenuItem  extends JPanel implements MouseListener {
	private static Font font=new Font("Tahoma",Font.PLAIN,12);
	private static final int HEIGHT= 48;
	private static final int ICON_WIDTH= 36;
	private static final Color HOVER_COLOR = ColorFactory.web("#999999");
	
	private JLabel lblIcon = new JLabel();
	private Image icon;
	private String itemName;
	private Object selectedItem = null;
	
	private Object tag; // custom object for handle event
	private boolean mouseHover=false;
	
	public IconMenuItem(String itemName) {
		this.itemName= itemName;
		addMouseListener(this);
		
		setMinimumSize(new Dimension(0, HEIGHT));
		setPreferredSize(new Dimension(0, HEIGHT));
		setOpaque(false);
	}
	
	/**
	 * Toolkit loads the image from the path, then it is scaled to a size-by-size square whatever
	 * its aspect ratio; lblIcon is updated as well as the painted icon.
	 */
	public void setIconImage(String path, int size) throws Exception {
		 Toolkit tk=Toolkit.getDefaultToolkit();
		
		 this.icon = tk.createImage(path);
		 this.icon = this.icon.getScaledInstance(size, size, Image.SCALE_SMOOTH);
		 
		 lblIcon.setIcon(new ImageIcon(this.icon));
		 
	}

	/**
	 * Replaces only the painted image; it neither updates lblIcon nor repaints.
	 */
	public void setIconImage(Image icon) {
		this.icon = icon;
	}
	
	public Object getSelectedValue() {
		return selectedItem;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D graphics = (Graphics2D) g;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		graphics.setColor(Color.LIGHT_GRAY);
		graphics.setStroke(new BasicStroke(1));
		// The separator sits on the last pixel row, inset 10 pixels on each side.
		graphics.drawLine(10, HEIGHT-1, getWidth()-10, HEIGHT-1);
		
		if(mouseHover) {
			graphics.setColor(HOVER_COLOR);
			// The composite stays in force for the rest of this paint, so on hover the icon and
			// the name are both drawn at 50% opacity.
			AlphaComposite alcom = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
			        0.5f);
			graphics.setComposite(alcom);
		}
		if(icon!=null) {
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics.drawImage(icon, 20, 14,null);
		}
		
		

		graphics.setColor(Color.BLACK);
		graphics.setFont(font);
		graphics.drawString(itemName, 70,26); 
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The guard avoids a repaint when hover is already set.
		if(!mouseHover) {
			mouseHover=true;
			repaint();
		}	
	}

	@Override
	public void mouseExited(MouseEvent e) {
		mouseHover=false;
		repaint();
	}
}
