/*
 * Paints one calendar event as a card. On top sit a red time pill and the category name. Below it
 * a rounded body holds a one-line content summary, email and location lines, the event icon and a
 * task marker that depends on whether an action is attached. The first instance loads the category
 * map and the marker and glyph images into static fields, and every row then shares them. Event
 * icons missing from the shared cache are loaded and cached lazily during painting. Callers hand
 * over the event and action with setData and set selection through isSelected(boolean). Nothing is
 * drawn until an event is set.
 */
package com.bralevex.calendardc.panel;

import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.db.CategorySource;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.beryx.awt.color.ColorFactory;

public class DateEventRowPanel extends JPanel {
    
	private static Font font = new Font("Tahoma", Font.PLAIN, 14);
	private static Font fontTime = new Font("Tahoma", Font.BOLD, 12);
	private static Font fontExtra = new Font("Tahoma", Font.PLAIN, 11);
	/**
	 * Translucent light grey that fills the body of events that cannot be edited.
	 */
	private static Color READONLY_COLOR = ColorFactory.web("#EEEEEE", 0.80d);
	/**
	 * Shared cache of 48x48 scaled event icons, keyed either by image file name or by "icon"
	 * followed by the icon number.
	 */
	private static HashMap<String, Image> hasImageIcon = new HashMap<>();
	
	private boolean mblnIsActionShow = false;
	private JLabel lblIcon = new JLabel();
	JLabel icon;
	public JLabel lblTime;
	public JLabel lblContent;
	public JLabel lblAdvance;

	public DateEvent event;

	/**
	 * Category beans keyed by category UUID, loaded once from CategorySource; null means not
	 * loaded yet.
	 */
	private static HashMap<String, CategoryBean> categoryList = null;
	private static String[] arraystringdate = null;
	/**
	 * Content-font metrics, handed to StringUtil.getLines when the content text is measured.
	 */
	private FontMetrics fmt = null;
	
	private static Image imgTaskNotDone;
	private static Image imgTaskDone;
	private static Image imgLocation;
	private static Image imgEmail;
	
	private static Toolkit tk = null;
	private boolean isSelected = false;
	private ActionDateEvent action = null;
	private String imageFolder = "";

	public DateEventRowPanel() {
		try {
			setOpaque(false);
			// Each static resource is filled only while it is still null, so only the first row
			// created pays the loading cost.
			if (DateEventRowPanel.tk == null) DateEventRowPanel.tk = Toolkit.getDefaultToolkit();
			if (DateEventRowPanel.arraystringdate == null) arraystringdate = App.getStringArray("");
			fmt = this.getFontMetrics(font);
			
			imageFolder = ImageUtils.getImageFolder();

			if (DateEventRowPanel.categoryList == null) {
				CategorySource category = new CategorySource();
				categoryList = category.getList();
				// Every category image is scaled to 48x48 ahead of time and cached under its
				// image_url, so painting finds it without loading.
				Iterator hmIterator = categoryList.entrySet().iterator();
				while (hmIterator.hasNext()) {
					Map.Entry mapElement = (Map.Entry) hmIterator.next();
					CategoryBean bean = (CategoryBean) mapElement.getValue();
					String imgUrl = categoryList.get(bean.category_uuid).image_url;
					
					Image img = tk.createImage(imageFolder + "images/event_icon/" + imgUrl);
					img = img.getScaledInstance(48, 48,
							Image.SCALE_SMOOTH);
					lblIcon.setIcon(new ImageIcon(img));
					hasImageIcon.put(imgUrl, img);
				}
			}
			// The task markers are scaled to 20x20 and the email and location glyphs to 12x12. All
			// four come from paths returned by AppUtil.decrypt.
			if (DateEventRowPanel.imgTaskNotDone == null){
				Image img = tk.createImage(AppUtil.decrypt(""));
				imgTaskNotDone = img.getScaledInstance(20, 20,Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgTaskNotDone));
			}
			if (DateEventRowPanel.imgTaskDone == null){
				Image img = tk.createImage(AppUtil.decrypt(""));
				imgTaskDone = img.getScaledInstance(20, 20,Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgTaskDone));
			}
			if (DateEventRowPanel.imgEmail == null){
				Image img = tk.createImage(AppUtil.decrypt(""));
				imgEmail = img.getScaledInstance(12, 12,Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgEmail));
			}
			if (DateEventRowPanel.imgLocation == null){
				Image img = tk.createImage(AppUtil.decrypt(""));
				imgLocation = img.getScaledInstance(12, 12,Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgLocation));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No repaint is requested here, so the new data shows on the next paint.
	 */
	public void setData(DateEvent event, ActionDateEvent action) {
		this.event = event;
		this.action = action;
	}

	@Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // These 36-pixel corner arcs apply only to the body rectangle.
        Dimension arcs = new Dimension(36, 36); //Arcs around the corners of the rectangle
        // A 10-pixel right margin is kept, and the body is a fixed 70 pixels high starting at
        // y=30.
        int width = getWidth()-10;
        int height = 70;
        
        Graphics2D graphics = (Graphics2D)g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        //Time
        if (event != null){
        	int left = 10;
        	graphics.setColor(ColorFactory.web("#f2685e"));
        	// The time pill is a 62x20 rounded box at the left, with the time text inset 15
        	// pixels.
        	graphics.fillRoundRect(left, 5, 62, 20, 20, 20);
        	graphics.setFont(fontTime);
        	graphics.setColor(Color.WHITE);
        	graphics.drawString(event.strTime, left + 15, 19);
        	
        	graphics.setColor(Color.BLACK);
        	// The category name starts at x=96. It is found by UUID when one is set, otherwise by
        	// icon numbers 0 to 29 compared with each category's code.
        	if (event.categoryUuid != null && !event.categoryUuid.isEmpty()){
        		graphics.drawString(getCategory(event), left + 86 + 10, 19);
        	}else if (event.intIcon > -1 && event.intIcon < 30){
	        	String icon = String.valueOf(event.intIcon);
	    		Iterator iterator = categoryList.keySet().iterator();
	    		while (iterator.hasNext()) {
	    			String key = (String)iterator.next();
	    			
	    			CategoryBean bean = categoryList.get(key);
	    			if (bean.category_code.equals(icon)){
	    				graphics.drawString(bean.name, left + 86 + 10, 19);
	    				break;
		    		}
	    		}
        	}
        	
        	// The body starts at x=150 and its width shrinks by the same amount. For example, a
        	// 500-pixel row gives 500 - 10 - 150 = 340.
        	left = 150;
        	width -= left;
        	// Only events that are editable and have an ID other than -1 get a white body; all
        	// others get the read-only grey.
        	if (event.editable != 0 && event.ID != -1){
        		graphics.setColor(Color.WHITE);
        	}else
        		graphics.setColor(READONLY_COLOR);
            graphics.fillRoundRect(left, 30, width, height, arcs.width, arcs.height);

            // Body text starts 20 pixels in, at x=170. The value top adds a fixed 5 pixels to each
            // lower line's y.
            left +=  20;
            int top = 5;
            graphics.setColor(Color.GRAY);
            graphics.setFont(fontExtra);
            
            int strType = Integer.parseInt(event.strType);
            String strEmail = event.strEmail;
            // The account's own email, from AppMain.account, is removed so that only other
            // addresses are shown.
            strEmail = strEmail.replace(AppMain.account.getEmail(), "");
            boolean hasEmail = false;
            boolean hasLocation = false;
            if (!event.location.isEmpty()) hasLocation = true;
            if (!strEmail.isEmpty()){
            	//Email
            	strEmail = strEmail.replaceAll(",", ";");
            	strEmail = strEmail.replaceAll(";;", ";");
            	strEmail = StringUtil.trim(strEmail, ";");
            	String[] arEmail = strEmail.split(";");
            	
            	// With a location present the email takes the upper line (y=75), leaving the lower
            	// line (y=93) for the location.
            	if (hasLocation){
            		graphics.drawString(arEmail[0], left + 24, 70 + top);
            		// Only the first address is written. The others are summed up as a count in a
            		// 16-pixel circle just after it, so three addresses show the first one plus
            		// "2+".
            		if (arEmail.length > 1){
            			FontMetrics fm = this.getFontMetrics(fontExtra);
            			Rectangle2D rect = fm.getStringBounds(arEmail[0], graphics);
            			int x = (int)(left + 28 + rect.getWidth());
            			graphics.drawOval(x, 58 + top, 16, 16);
            			graphics.drawString(String.valueOf(arEmail.length - 1) + "+", x + 2, 70 + top);
            		}
            	}else{
            		// Without a location the email takes the lower line, y=93.
            		graphics.drawString(arEmail[0], left + 24, 88 + top);
            		if (arEmail.length > 1){
            			FontMetrics fm = this.getFontMetrics(fontExtra);
            			Rectangle2D rect = fm.getStringBounds(arEmail[0], graphics);
            			int x = (int)(left + 28 + rect.getWidth());
            			graphics.drawOval(x, 86 + top, 16, 16);
        				graphics.drawString(String.valueOf(arEmail.length - 1) + "+", x + 2, 88 + top);
            		}
            	}
            	hasEmail = true;
            }
            
            if (hasLocation){
            	graphics.drawString(event.location, left + 24, 88 + top);
            }
            
            graphics.setFont(font);
            // Selected rows draw content in solid black, unselected rows in black at alpha 150.
            if (isSelected)
            	graphics.setColor(Color.BLACK);
            else
            	graphics.setColor(new Color(0, 0, 0, 150));
            
            // StringUtil.getLines gets the content, the body width minus 60, the content-font
            // metrics, a newline separator and 5.
            ArrayList<String> lines = StringUtil.getLines(event.strContent, width - 60,  fmt, 
	        		   '\n', 5);
            String content = "";
            // More than one line means only the first line is shown, with "..." appended unless
            // getFirstLine already added it.
            if (lines != null && lines.size() > 1){
            	String firstLine = getFirstLine(lines.get(0));
        		if (firstLine.endsWith("...")){
        			content = firstLine;
        		}else
        			content = firstLine + "...";
            }else
            	content = getFirstLine(event.strContent);
	        	
            // Content rises to y=53 when both the email and location lines are shown, otherwise it
            // sits at y=61.
            if (hasEmail && hasLocation) 
            	graphics.drawString(content, left, 48 + top);
            else
            	graphics.drawString(content, left, 56 + top);
            
            //icon
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            // A named icon image comes first, taken from the cache or loaded, scaled to 48x48 and
            // cached. If that throws and the event has an icon number, the numbered "iconN.png"
            // file is drawn instead.
            if (!event.icon_image_url.isEmpty()){
					try{
						Image img = hasImageIcon.get(event.icon_image_url);
	            		if (img == null){
			        		Image image = tk.createImage(imageFolder + "images/event_icon/" + event.icon_image_url);
			            	img = image.getScaledInstance(48, 48,Image.SCALE_SMOOTH);
			            	lblIcon.setIcon(new ImageIcon(img));

			            	hasImageIcon.put(event.icon_image_url, img);
	            		}
		        		// Event icons are drawn at x=80, y=36, left of the body, below the task
		        		// marker at y=5.
		        		g.drawImage(img, 80, 36, null);
					}catch(Exception ex){
						if (event.intIcon > -1){
		            		Image img = hasImageIcon.get("icon" + event.intIcon);
		            		if (img == null){
		            			ImageIcon icon = new ImageIcon(imageFolder + "images/event_icon/icon" + event.intIcon + ".png");
		            			img = getIcon(icon);
			                	lblIcon.setIcon(icon);
			                	hasImageIcon.put("icon" + event.intIcon, img);
		            		}
		            		g.drawImage(img, 80, 36, null);
						}
					}
	        	}else if (event.intIcon > -1){
	        		Image img = hasImageIcon.get("icon" + event.intIcon);
            		if (img == null){
            			ImageIcon icon = new ImageIcon(imageFolder + "images/event_icon/icon" + event.intIcon + ".png");
            			img = getIcon(icon);
	                	lblIcon.setIcon(icon);
	                	hasImageIcon.put("icon" + event.intIcon, img);
            		}
        			g.drawImage(img, 80, 36, null);
	        	}
            
            // The glyphs line up with the text lines. When both exist, email sits at y=65 above
            // location at y=83; a lone glyph goes to y=83.
            if (hasEmail && hasLocation){
            	g.drawImage(imgEmail, left, 60 + top, null);
            	g.drawImage(imgLocation, left, 78 + top, null);
            }else if (!hasEmail && hasLocation)
            	g.drawImage(imgLocation, left, 78 + top, null);
            else if (hasEmail && !hasLocation)
            	g.drawImage(imgEmail, left, 78 + top, null);
            
            // A null action draws the task-not-done marker, and any attached action draws the
            // task-done marker.
            if (action == null){
            	graphics.drawImage(DateEventRowPanel.imgTaskNotDone, 80, 5, null);
            }else{
            	graphics.drawImage(DateEventRowPanel.imgTaskDone, 80, 5, null);
            }
        }
    }
    
	/**
	 * The new flag takes effect on the next paint.
	 */
	public void isSelected(boolean selected){
		isSelected =selected;
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
    /**
     * Resolves the category name by UUID when the map holds it, otherwise by matching icon numbers
     * 0 to 29 against category_code as text. For example, intIcon 3 matches a category whose code
     * is "3". Returns an empty string when nothing matches.
     */
    private String getCategory(DateEvent event){
    	if (event.categoryUuid != null && !event.categoryUuid.isEmpty() && DateEventRowPanel.categoryList.containsKey(event.categoryUuid)){
    		return DateEventRowPanel.categoryList.get(event.categoryUuid).name;
    	}else if (event.intIcon > -1 && event.intIcon < 30){
    		String icon = String.valueOf(event.intIcon);
    		Iterator iterator = DateEventRowPanel.categoryList.keySet().iterator();
    		while (iterator.hasNext()) {
    			String key = (String)iterator.next();
    			
    			CategoryBean bean = DateEventRowPanel.categoryList.get(key);
    			if (bean.category_code.equals(icon)){
    				return bean.name;
	    		}
    		}
    	}
    	return "";
    }
    
    /**
     * Splits with StringUtil.toStringArray on a real newline, then splits the first piece on the
     * two-character backslash-n sequence. "..." is added when either split found more than one
     * piece, so "Meet\nat noon" gives "Meet...".
     */
    private String getFirstLine(String line){
    	String[] lines = StringUtil.toStringArray(line, "\n");
    	boolean hasMultiline = false;
    	if (lines.length > 1){
    		hasMultiline = true;
    		
    		lines = StringUtil.toStringArray(lines[0], "\\n");
    	}else{
    		lines = StringUtil.toStringArray(lines[0], "\\n");
    		if (lines.length > 1){
    			hasMultiline = true;
    		}
    	}
    	if (hasMultiline) return lines[0] + "...";
    	else
    		return lines[0];
    }
    
    /**
     * Scales a loaded icon to the same 48x48 size as every other cached event icon.
     */
    private Image getIcon(ImageIcon icon){
    	return icon.getImage().getScaledInstance(48, 48,Image.SCALE_SMOOTH);
    }
}
