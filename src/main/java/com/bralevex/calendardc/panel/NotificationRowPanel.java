/*
 * Paints one notification as a white rounded card: category icon and name, a right-aligned
 * relative time, the first line of the content and, when present, a location. The category map,
 * the per-category icons, the other images and both date formats are static, filled by the first
 * instance and shared by all later ones. setData must supply the notification and the today and
 * yesterday bounds before painting, since formatTime compares against them. Icons and names are
 * looked up by the notification's category uuid, with a generic event icon and name when the
 * category is unknown.
 */
package com.bralevex.calendardc.panel;

import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.CategoryBean;
import com.bralevex.calendardc.bean.NotificationBean;
import com.bralevex.calendardc.db.CategorySource;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DateUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotificationRowPanel extends JPanel {
	private static Font font = new Font("Tahoma", Font.PLAIN, 12);
	private static Font fontTime = new Font("Tahoma", Font.PLAIN, 9);
	/**
	 * Holds 12x12 category icons keyed by category uuid, filled once together with categoryList.
	 */
	private static HashMap<String, Image> hasImageIcon = new HashMap<String, Image>();
	private JLabel lblIcon = new JLabel();
	private JLabel icon;
	public JLabel lblTime;
	public JLabel lblContent;
	public JLabel lblAdvance;
	public NotificationBean event;
	private FontMetrics fmt = null;
	private static Image imgTaskNotDone, imgTaskDone, imgLocation, imgBell, imgEvent;
	private static HashMap<String, CategoryBean> categoryList = null;
	private static Toolkit tk = null;
	private boolean isSelected = false;
	private ActionDateEvent action = null;
	private static SimpleDateFormat simpleDateFormat = null;
	private static SimpleDateFormat timeFormat = null;
	private Date today = null;
	private Date yesterday = null;
	private String imageFolder = "";
	
	public NotificationRowPanel() {
		try {
			setOpaque(false);
			if(tk == null) {
				tk = Toolkit.getDefaultToolkit();
			}
			fmt = getFontMetrics(font);
			imageFolder = ImageUtils.getImageFolder();
			// Runs only for the first instance: each category's image_url is loaded from
			// images/event_icon/ and scaled to 12x12.
			if(categoryList == null) {
				CategorySource category = new CategorySource();
				categoryList = category.getList();
				Iterator hmIterator = categoryList.entrySet().iterator();
				while (hmIterator.hasNext()) { 
					Map.Entry mapElement = (Map.Entry)hmIterator.next(); 
					CategoryBean bean = (CategoryBean)mapElement.getValue();
					String imgUrl = categoryList.get(bean.category_uuid).image_url;
					Image image = tk.createImage(imageFolder + "images/event_icon/" + imgUrl);
					image = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
					lblIcon.setIcon(new ImageIcon(image));
					hasImageIcon.put(bean.category_uuid, image);
				}
			}
			if(imgEvent == null) {
				Image image = tk.createImage(imageFolder + "images/event_icon/icon2.png");
				imgEvent = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgEvent));
			}
			if(imgTaskNotDone == null) {
				Image image = tk.createImage(imageFolder + "images/task_not_done.png");
				imgTaskNotDone = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgTaskNotDone));
			}
			if(imgTaskDone == null) {
				Image image = tk.createImage(imageFolder + "images/task_done.png");
				imgTaskDone = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgTaskDone));
			}
			
			if(imgLocation == null) {
				Image image = tk.createImage(imageFolder + "images/location_48.png");
				imgLocation = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgLocation));
			}
			if(imgBell == null) {
				Image image = tk.createImage(imageFolder + "images/bell_fill_yellow_48.png");
				imgBell = image.getScaledInstance(48, 48, Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(imgBell));
			}
			
			// Built once. The long pattern uses Vietnamese unless the app language is EN, while
			// the short HH:mm format always uses the language's own locale.
			if(simpleDateFormat == null) {
				String language = AppUtil.getAppLanguage();
				// EEEEE gives the full weekday name, so a date reads as weekday, day/month, then
				// the 24-hour time, like "Monday, 5/3 14:30" in English.
				String pattern = "EEEEE, d/M HH:mm";
				simpleDateFormat = new SimpleDateFormat(pattern, new Locale("vi", "VN"));
				if(language.equals("EN"))
					simpleDateFormat = new SimpleDateFormat(pattern, new Locale(language.toLowerCase(), language));
				timeFormat = new SimpleDateFormat("HH:mm", new Locale(language.toLowerCase(), language));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void setData(NotificationBean event, Date today, Date yesterday) {
		this.event = event;
		this.today = today;
		this.yesterday = yesterday;
	}
	protected void paintComponent(Graphics g){
		Dimension arcs = new Dimension(20, 20);
		// Example: a row 400 px wide gives width 390, and minus 25 that is 365. The card spans x
		// 25 to 389 and is 59 px high from y 10, and content starts at x 45.
		int width = getWidth() - 10;
		int height = 60;
		Graphics2D graphics = (Graphics2D)g;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int top = 0;
		if(this.event != null) {
			int left = 25;
			width -= left;
			graphics.setColor(Color.WHITE);
			graphics.fillRoundRect(left, 10, width - 1, height - 1, arcs.width, arcs.height);
			left += 20;
			graphics.setFont(font);
			
			// Unknown categories fall back to the generic event icon.
			Image img = hasImageIcon.get(this.event.getCategoryUuid());
			if(img != null) {
				graphics.drawImage(img, left, 20 + top, null);
			}else {
				graphics.drawImage(imgEvent, left, 20 + top, null);
			}
			
			if(isSelected) {
				graphics.setColor(Color.BLACK);
			}else {
				// Unselected text is black at alpha 150 of 255, which reads as a softer gray.
				graphics.setColor(new Color(0, 0, 0, 150));
			}
			
			CategoryBean cat = categoryList.get(this.event.getCategoryUuid());
			String categoryName = App.getString("event");
			if(cat != null) {
				categoryName = cat.name;
			}
			graphics.drawString(categoryName, left + 20, 30 + top);
			
			String time = formatTime(this.event.getTime());
			int timeWidth = fmt.stringWidth(time);
			// The time is right-aligned using the 12 pt metrics: with width 365 and a time 80 px
			// wide, it starts at x 275.
			graphics.drawString(time, width - timeWidth - 10, 30 + top);
			
			// Lines wrap at width-60 and are capped at 5. More than one line means overflow, so
			// the first line gets an ellipsis unless getFirstLine added one.
			ArrayList<String> lines = StringUtil.getLines(this.event.getContent(), width - 60, fmt, '\n', 5);
			String line = "";
			if(lines.size() > 1) {
				String firstLine = getFirstLine(lines.get(0));
				if(firstLine.endsWith("...")) {
					graphics.drawString(firstLine, left, 54 + top);
				} else {
					graphics.drawString(firstLine + "...", left, 54 + top);
				}
			} else {
				line = getFirstLine(this.event.getContent());
				graphics.drawString(line, left, 54 + top);
			}
			
			if(this.event.getLocation() != null && !this.event.getLocation().isEmpty()) {
				// The location follows the category name: left becomes 45 + 33 + name width, which
				// is 13 px past the name's end, and the location text sits 15 px right of the pin.
				left += 15 + fmt.stringWidth(categoryName) + 18;
				graphics.drawImage(imgLocation, left, 20 + top, null);
				graphics.drawString(this.event.getLocation(), left + 15, 30 + top);
			}
		}
	}

	/**
	 * Parses dd/MM/yyyy HH:mm:ss. Times at or after today read as today plus HH:mm, times at or
	 * after yesterday as yesterday plus HH:mm, and older ones use the long pattern. A parse
	 * failure or a null bound makes it return the raw string.
	 */
	private String formatTime(String time) {
		try {
			Date date = DateUtil.toDate(time, "dd/MM/yyyy HH:mm:ss");
			if(date.compareTo(today) >= 0) {
				return App.getString("today") + ", " + this.timeFormat.format(DateUtil.toDate(time, "dd/MM/yyyy HH:mm:ss"));
			}else if(date.compareTo(yesterday) >= 0) {
				return App.getString("yesterday") + ", " + this.timeFormat.format(DateUtil.toDate(time, "dd/MM/yyyy HH:mm:ss"));
			}else {
				return simpleDateFormat.format(date);
				
			}
		}catch(Exception e) {
			return time;
		}
	}

	public void isSelected(boolean selected) {
		this.isSelected = selected;
	}
	
	public boolean isSelected() {
		return this.isSelected;
	}
	
	/**
	 * Cuts at a real newline first and then at a literal backslash-n. When either split finds more
	 * than one part, it keeps only the first piece plus an ellipsis; single-part text is returned
	 * unchanged. Example: "Meet", a newline, then "Bob" gives "Meet...".
	 */
	private String getFirstLine(String line) {
		String[] lines = StringUtil.toStringArray(line, "\n");
		boolean hasMultiline = false;
		if(lines.length > 1) {
			hasMultiline = true;
			lines = StringUtil.toStringArray(lines[0], "\\n");
		}else {
			lines = StringUtil.toStringArray(line, "\\n");
			if(lines.length > 1) {
				hasMultiline = true;
			}
		}
		if(hasMultiline) {
			return lines[0] + "...";
		}else {
			return line;
		}
		
	}
	
	private Image getIcon(ImageIcon icon) {
		return icon.getImage().getScaledInstance(48, 48, Image.SCALE_SMOOTH);
	}
}
