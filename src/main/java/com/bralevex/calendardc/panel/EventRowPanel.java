/*
 * Paints one calendar event as a transparent Swing row: a rounded card with the time in red, the
 * first line of the content, a gray summary of the date or repeat rule, a moon marker for lunar
 * events, a selection marker and a 48x48 icon at the left. The constructor fills static caches
 * shared by every row: day names, the image folder, the category list with its scaled icons, and
 * the two 12x12 markers. Callers set the event with setData and the selection with
 * isSelected(boolean), and paintComponent reads both on every repaint. Nothing is drawn while no
 * event is set.
 */
package com.bralevex.calendardc.panel;

import com.fss.dictionary.Dictionary;
import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.db.CategorySource;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.EventUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.beryx.awt.color.ColorFactory;

public class EventRowPanel extends JPanel{	
	private Dictionary misc = AppUtil.getDictionary(StringUtil.replaceAll(this.getClass().getName(), ".", "/"));
	private static Font font = new Font("Tahoma", Font.PLAIN, 12);
	private static Font fontTime = new Font("Tahoma", Font.PLAIN, 9);
	/**
	 * Card background for read-only events: light gray at 0.8 alpha, drawn instead of white.
	 */
	private static Color READONLY_COLOR = ColorFactory.web("#EEEEEE",0.8D);
	/**
	 * Static image cache shared by all rows, keyed by a category's image_url or by "icon" plus the
	 * basic icon number. The constructor fills it, and paintComponent adds basic icons lazily.
	 */
	private static HashMap<String, Image> hasImageIcon = new HashMap<String, Image>();
	private static Image imgSelection = null;
	private static Image imgMoon = null;
	@SuppressWarnings("unused")
	private boolean mblnIsActionShow = false;
	private JLabel lblIcon = new JLabel();
	public JLabel lblTime, lblContent, lblAdvance;
	public DateEvent event;	
	/**
	 * Day names, indexed by a 1-based day-of-week number minus one.
	 */
	private static String arraystringdate[] = null;
	/**
	 * Metrics for the content font, used to wrap the content; fmtTime measures the summary line to
	 * place the moon marker.
	 */
	private FontMetrics fmt = getFontMetrics(font);
	private FontMetrics fmtTime = getFontMetrics(fontTime);
	/**
	 * Stays null until the first constructor loads it, so categories are read only once per run.
	 */
	private static HashMap<String, CategoryBean> categoryList = null;
	private static Toolkit tk = Toolkit.getDefaultToolkit();
	private boolean isSelected = false;
	private static String imageFolder = "";

	/**
	 * Each load is guarded by a null or empty check, so only the first instance does the work and
	 * a cache already assigned is never reloaded. Exceptions are printed and swallowed, and the
	 * row is still built.
	 */
	public EventRowPanel() {
		try {
			this.setOpaque(false);
			if(arraystringdate == null)
				arraystringdate = App.getStringArray("");
			if(imageFolder.isEmpty())
				imageFolder = ImageUtils.getImageFolder();
			if(categoryList == null){
				CategorySource category = new CategorySource();
				categoryList = category.getList();
				Iterator<?> hmIterator = categoryList.entrySet().iterator();
				// Cache the scaled icon of each category
				CategoryBean bean;
				while(hmIterator.hasNext()) {
					Map.Entry<?, ?> mapElement = (Map.Entry<?, ?>)hmIterator.next();
					bean = (CategoryBean)mapElement.getValue();
					// Path is the image folder, then images/event_icon/, then the category's
					// image_url. It is scaled to 48x48 and cached under that image_url.
					String imgUrl = categoryList.get(bean.category_uuid).image_url;
					Image image = tk.createImage(imageFolder + "images/event_icon/" + imgUrl);
					image = image.getScaledInstance(48, 48, java.awt.Image.SCALE_SMOOTH);
					this.lblIcon.setIcon(new ImageIcon(image));
					hasImageIcon.put(imgUrl, image);
			     }
			}
			// Both markers are loaded in this one block, and only imgMoon guards it.
			if(imgMoon == null){
				Image image = tk.createImage(imageFolder + AppUtil.decrypt(""));
				image = image.getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH);
				this.lblIcon.setIcon(new ImageIcon(image));
				imgMoon = image;
				
				image = tk.createImage(imageFolder + AppUtil.decrypt(""));
				image = image.getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH);
				this.lblIcon.setIcon(new ImageIcon(image));
				imgSelection = image;
			}
			
		} catch (Exception e){			
			e.printStackTrace();
		}
	}
	
	
	
	public void setData(DateEvent event){
		this.event = event;	
	}
	
	public void isSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
	public boolean isSelected(){
		return this.isSelected;
	}
	
	
	@Override
    protected void paintComponent(Graphics g) {
		Dimension arcs = new Dimension(30,30); //Sets the roundness of the rectangle
		// Card width is the panel width less a 10-pixel right margin, and its height is fixed at
		// 60. With a 400-pixel panel, width becomes 390, then 320 after the icon margin, so the
		// card runs from x 70 to 389 and y 10 to 69.
		int width = getWidth() - 10;
		int height = 60;
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int axis = 0;
		  if(event != null){
			  int leftSpace = 70; //left margin reserved for the icon
			  width -= leftSpace;
			  
			// Draws the rectangle with rounded corners.
				if(event.editable ==0 || event.ID==-1)
					graphics.setColor(EventRowPanel.READONLY_COLOR);
				else graphics.setColor(Color.WHITE);
			  graphics.fillRoundRect(leftSpace, 10, width -1, height-1, arcs.width, arcs.height);//paint background
			  			  
			  // Text starts 20 pixels inside the card, at x 90.
			  leftSpace+=20; //start position of text in tab
				
				
				graphics.setFont(font);
				graphics.setColor(Color.RED);
				graphics.drawString(this.event.strTime, leftSpace, 30+axis);	
				
				
				graphics.setColor(Color.BLACK);
				if(this.isSelected){
					//Draw selection icon
					graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					// The marker sits near the card's right edge: with width 320 it is drawn at x
					// 369, y 32.
					graphics.drawImage(imgSelection, 50+width -1, 32+axis, null);
				}
				
				
				// Content is wrapped to the card width less 60 pixels. When it needs more than one
				// line, only the first is drawn and "..." is appended unless already present.
				ArrayList<String> lines = StringUtil.getLines(this.event.strContent, width - 60, fmt, '\n', 5);
				if(lines.size()>1){
					String firstLine = getFirstLine(lines.get(0));
				  	if(firstLine.endsWith("..."))
				  		graphics.drawString(firstLine, leftSpace, 48+axis);
				  	else graphics.drawString(firstLine + "...", leftSpace, 48+axis);
				}else graphics.drawString(getFirstLine(this.event.strContent), leftSpace, 48+axis);
			
				  
				graphics.setColor(Color.GRAY);
				graphics.setFont(fontTime);
				// Passed to every date call below, so the dates are shown in the event's own
				// calendar; "1" also adds the moon marker.
				int iType = Integer.parseInt(this.event.strType); //Solar : 0 / Lunar : 1
				StringBuffer sbfValue = new StringBuffer();
				// When from and to dates are equal, only that date is shown. Otherwise a repeat
				// label is built, followed by the range.
				if(this.event.dtFromDate.compareTo(this.event.dtToDate)==0){
					sbfValue.append(this.event.dtToDate.toString(iType));
				}else{
					//Update repeating type if not set yet
					if(this.event.intRepeatingType==0)
						this.event.intRepeatingType = EventUtil.getRepeatingType(this.event);
					
					// Codes 0 to 5 pick a fixed label, and any other code builds a custom
					// description from the dates, days and months lists.
					if(this.event.intRepeatingType==0){
						sbfValue.append(App.getString("radRegular"));
						sbfValue.append(", ");
					}else if(this.event.intRepeatingType==1){
						// Weekly uses the day name of the start date.
						sbfValue.append(App.getString("radWeekly", arraystringdate[this.event.dtFromDate.getDayOfWeek(iType)-1]));
						sbfValue.append(", ");
					}else if(this.event.intRepeatingType==2){
						sbfValue.append(App.getString("radWorkingDay"));
						sbfValue.append(", ");
					}else if(this.event.intRepeatingType==3){
						sbfValue.append(App.getString("radWorkingDay2"));
						sbfValue.append(", ");
					}else if(this.event.intRepeatingType==4){
						sbfValue.append(App.getString("radMonthly", String.valueOf(this.event.dtFromDate.getDate(iType))));
						sbfValue.append(", ");
					}else if(this.event.intRepeatingType==5){
						sbfValue.append(App.getString("radYearly", this.event.dtFromDate.getDate(iType)+"/"+this.event.dtFromDate.getMonth(iType)));
						sbfValue.append(", ");
					}else{ //Custom Type
						String[] dates = this.event.strDates.split(",");
						// A leading comma plus all 31 day numbers splits into 32 parts, so the
						// list is printed only when not every day is chosen. replaceFirst drops
						// that leading comma before printing.
						if(dates.length!=32){ 
							sbfValue.append(App.getString("onDates"));
							sbfValue.append(" ");
							sbfValue.append(this.event.strDates.replaceFirst(",", ""));
							sbfValue.append(", ");
						}
					
						// Fewer than 7 entries means only some weekdays are chosen; each 1-based
						// number is mapped to its name, e.g. "2,4" gives the names at index 1 and
						// 3.
						String[] days = StringUtil.toStringArray(StringUtil.trim(this.event.strDays, ","), ",");
						if(days.length<7){
							sbfValue.append(App.getString("onDays"));
							StringBuffer sbfDays = new StringBuffer();
							for(int x=0; x<days.length; x++){
								if(!days[x].equals("")){
									sbfDays.append(arraystringdate[Integer.parseInt(days[x])-1]);
									sbfDays.append(", ");
								}	
							}
							sbfValue.append(" ");
							sbfValue.append(sbfDays);
						}
					
						String[] months = StringUtil.toStringArray(StringUtil.trim(this.event.strMonths, ","), ",");
						// Months are printed as plain numbers when fewer than all 12 are chosen.
						if(months.length<12){
							sbfValue.append(App.getString("onMonths"));
							StringBuffer sbfMonths = new StringBuffer();
							for(int x=0; x<months.length; x++){
								if(!months[x].equals("")){
									sbfMonths.append(months[x]);
									sbfMonths.append(", ");
								}								
							}
							sbfValue.append(" ");
							sbfValue.append(sbfMonths);
						}
						// Trailing commas and spaces are stripped, then a single ", " is added so
						// the date range follows cleanly.
						sbfValue = new StringBuffer(StringUtil.trim(sbfValue.toString().trim(), ","));
						sbfValue.append(", ");
					}					
				}
				if(this.event.dtFromDate.compareTo(this.event.dtToDate)!=0){
					sbfValue.append(this.event.dtFromDate.toString(iType));
					sbfValue.append(" ");
					sbfValue.append(App.getString("To").toLowerCase());
					sbfValue.append(" ");
					sbfValue.append(this.event.dtToDate.toString(iType));
				}
				graphics.drawString(sbfValue.toString(), leftSpace, 64+axis);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				// The moon is drawn 5 pixels after the end of the summary text, measured with the
				// small font.
				if(this.event.strType.equals("1")){
					int w = this.fmtTime.stringWidth(sbfValue.toString());
					graphics.drawImage(imgMoon, leftSpace+w+5, 52+axis, null);
				}
				
					
				// A cached category icon takes priority. If drawing it throws, the basic icon is
				// tried instead.
				if(!event.icon_image_url.isEmpty() && hasImageIcon.get(event.icon_image_url) != null){
						//Category icon
						try{
							Image img  = hasImageIcon.get(event.icon_image_url);
							g.drawImage(img, 10, 10, null);		
						}catch(Exception ex){
							if(event.intIcon>-1){
								Image img  = hasImageIcon.get("icon"+String.valueOf(event.intIcon));
								if(img==null){
									// Basic icons are loaded from icon<n>.png, scaled to 48x48 by
									// getIcon, and cached under "icon"+n so the file is read once.
									ImageIcon icon = new ImageIcon(imageFolder + "images/event_icon/icon" + event.intIcon + ".png");
									img = this.getIcon(icon);
									hasImageIcon.put("icon"+String.valueOf(event.intIcon), img);
								}						
								g.drawImage(img, 10, 10, null);
							}												
						}
						
					} else if(event.intIcon>-1){
						//Basic icon
						Image img  = hasImageIcon.get("icon"+String.valueOf(event.intIcon));
						if(img==null){
							ImageIcon icon = new ImageIcon(imageFolder + "images/event_icon/icon" + event.intIcon + ".png");
							img = this.getIcon(icon);
							hasImageIcon.put("icon"+String.valueOf(event.intIcon), img);
						}
						g.drawImage(img, 10, 10, null);		
					}
			  
				
		  }
    }

	/**
	 * Splits on newlines, then splits the first piece again on the "\\n" separator. If either
	 * split yields more than one piece, the first piece plus "..." is returned, e.g.
	 * "Meeting\nRoom 2" gives "Meeting...".
	 */
	private String getFirstLine(String string) {
		String[] lines = StringUtil.toStringArray(string, "\n");
		boolean hasMultiline = false;
		if(lines.length>1){
			hasMultiline = true;
			lines = StringUtil.toStringArray(lines[0], "\\n");
		}else{
			lines = StringUtil.toStringArray(lines[0], "\\n");
			if(lines.length>1)
				hasMultiline = true;
		}
		if(hasMultiline)
			return lines[0] + "...";
		else return lines[0];
	}

	/**
	 * Scaled to 48x48 to match the cached category icons.
	 */
	private Image getIcon(ImageIcon icon) {
		return icon.getImage().getScaledInstance(48, 48, java.awt.Image.SCALE_SMOOTH);
	}
}
