/*
 * Paints one row of an event history list: a white rounded card with the event text wrapped into
 * lines, and to its left the day number, underlined, with the month below it. The text is red for
 * festival events, black when the row is selected and slate otherwise. For events of type "0" a
 * small date string is added below the text, followed by the App string for the key lunarShort in
 * parentheses. Callers set the event, the selection flag and the index; painting reads them on
 * each repaint, and the setters do not repaint.
 */
package com.bralevex.calendardc.panel;

import com.bralevex.calendardc.bean.EventHis;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HisEventRowPanel extends JPanel {
	private static final long serialVersionUID = -6720706255026407740L;
	private static Font font =new Font("Tahoma",Font.PLAIN,12);
	private static Font dateFont =new Font("Tahoma",Font.BOLD,16);
	private static Font monthFont =new Font("Tahoma",Font.PLAIN,14);
	private static Font timeFont =new Font("Tahoma",Font.PLAIN,10);
	private static Color dateColor = Color.decode("#555555");
	public EventHis event;
	/**
	 * Shared by all rows: the first constructor fills it, and paintComponent replaces it with the
	 * metrics of each font it uses in turn.
	 */
	private static FontMetrics fmt=null;
	private int index=0;
	private JLabel parent;
	private boolean isSelected=false;
	
	public HisEventRowPanel(JLabel parent) {
		try {
			this.parent = parent;
			this.setOpaque(false);
			if(fmt==null) fmt =getFontMetrics(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public void setData(EventHis event) {
		this.event = event;
	}

	
	
	/**
	 * Setter despite its getter-like name; it only records the flag and does not repaint.
	 */
	public void isSelected(boolean selected) {
		isSelected=selected;
	}
	

	public boolean isSelected() {
		return isSelected;
	}



	@Override
	protected void paintComponent(Graphics g) {
		try {
			
		
			// Leaves a 10-pixel right margin. The card height is fixed at 60 whatever the
			// component height, and topContent is the baseline reference for both the text and the
			// date column.
			int width=getWidth()-10;
			int height= 60;
			int topContent=40;
			int left,top;
			
			
			
			
			Graphics2D graphics = (Graphics2D) g;
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		
			
			top=0;
			
			if(event!=null) {
				// The card starts 60 pixels in to leave room for the date column, and the text is
				// indented 20 more, at x = 80.
				left=60;
				width=width-left;
				graphics.setColor(Color.WHITE);
				
				graphics.fillRoundRect(left, 10,  width -1, height -1, 20, 20);
				left+=20;
				graphics.setFont(font);
				if(event.isFestival()) {
					graphics.setColor(Color.RED);
				}else if(isSelected) {
					graphics.setColor(Color.BLACK);
				}else {
					graphics.setColor(Color.decode("#37474f"));
				}
				
				
				// Wraps the event text to the card width minus 60 pixels, splitting on real
				// newlines and also on the two-character sequence backslash-n.
				ArrayList<String> lines = StringUtil.getLines(event.getEvent(), width-60,getFontMetrics(font),new String[] {"\n","\\n"},5);
				
				
				fmt =getFontMetrics(font);
				int size = fmt.charWidth('A');
				// center the text block vertically
				top=-size*(lines.size()-1)/2;
				for(String s : lines) {
					graphics.drawString(s,left,topContent+top); 
					top +=14;
				}
				lines.clear();
				
				// A failure while drawing the date, month or time is swallowed so that the event
				// text stays painted.
				try {
					Date dt = event.getDate();
					
					graphics.setColor(dateColor);
					top=23;
					graphics.setFont(dateFont);
					fmt =getFontMetrics(dateFont);
					size = fmt.charWidth('2');
					
					String date = StringUtil.format(dt, "d");
					
					// A single-digit day is centred in a column two '2'-widths wide: with size 9
					// and a digit 9 wide, x = 20 + 9 - 4 = 25.
					if(date.length()==1) {
						graphics.drawString(date, 20+size-fmt.charWidth(date.charAt(0))/2, topContent-2);
					}else {
						graphics.drawString(date, 20, topContent-2);
					}
					
					// The underline spans two digit widths under the day.
					graphics.drawLine(20, topContent+3,20+size*2,topContent+3); 
					graphics.setColor(Color.GRAY);
					
					
					String month =StringUtil.format(dt, "M");
					graphics.setFont(monthFont);
					
					fmt =getFontMetrics(monthFont);
					// The month uses monthFont metrics but the column width comes from dateFont's
					// '2'. A one-digit month is centred on x = 20 + size, and a two-digit month
					// starts one first-character width to the left of that point.
					if(month.length()==1) {
						graphics.drawString(month, 20+size-fmt.charWidth(month.charAt(0))/2, topContent+18);
					}else {
						graphics.drawString(month, 20+size-fmt.charWidth(month.charAt(0)), topContent+18);
					}
					
					// A null type would throw here, and the inner catch would skip only the small
					// date line.
					if(event.getType().equals("0")) {
						graphics.setColor(Color.GRAY);
						graphics.setFont(timeFont);
						graphics.drawString(event.getDateString()+" ("+App.getString("lunarShort")+")",  left, topContent+23); 
					}
	
				} catch (Exception e) {
				}
				
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public int getIndex() {
		return index;
	}



	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * Returns the first line of the text, with "..." appended when more lines follow. With several
	 * real-newline pieces, it takes the first non-empty piece and splits that on literal
	 * backslash-n; otherwise it splits the single piece. For "a\nb" it returns "a...". On an
	 * exception it prints the input and returns it unchanged.
	 */
	private String getFirstLine(String line) {
		if(line.isEmpty()) return line;
		String[] lines=null;

		try {
			lines = StringUtil.toStringArray(line, "\n");
			boolean hasMultiline=false;
			if(lines.length>1) {
				hasMultiline=true;
				for(String ln : lines) {
					if(!ln.isEmpty()) {
						
						lines = StringUtil.toStringArray(ln, "\\n");
						break;
					}
				}
			}else {
				lines = StringUtil.toStringArray(lines[0], "\\n");
				if(lines.length>1) hasMultiline = true;
			}

			if(hasMultiline)
				return lines[0]+"...";
			else
				return lines[0];

		} catch (Exception e) {
			System.out.println(line);			
			e.printStackTrace();
		}

		return line;
	}
}
