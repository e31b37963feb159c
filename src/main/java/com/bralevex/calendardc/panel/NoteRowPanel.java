/*
 * Paints one note as a rounded card inside a list cell. setData stores the note and fills the host
 * label's tooltip, and paintComponent draws the card, the first line of the content and the note's
 * date. The fonts, their metrics, the image folder and the selection image are static, so the
 * first instance loads them and every later row shares them. isSelected(boolean) only stores a
 * flag that the next paint reads, so callers set it before the row is painted.
 */
package com.bralevex.calendardc.panel;

import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.ImageUtils;
import com.bralevex.calendardc.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.text.StringEscapeUtils;

public class NoteRowPanel extends JPanel {
	private static final long serialVersionUID = -6720706255026407740L;
	
	private static Font font = new Font("Tahoma", Font.PLAIN, 12);
	private static Font timeFont = new Font("Tahoma", Font.PLAIN, 10);
	private static Toolkit tk = Toolkit.getDefaultToolkit();
	private static Image imgSelection = null;
	public Note note;
	private static FontMetrics fmt = null;
	private JLabel lblIcon = new JLabel();
	private int index = 0;
	private JLabel parent;
	private ArrayList<String> contentLines = null;
	private boolean isSelected = false;
	private static String imageFolder = "";
	public NoteRowPanel(JLabel parent) {
		try {
			this.parent = parent;
			setOpaque(false);
			// Metrics of the 12 pt font are measured once and reused by setData and paintComponent
			// to wrap the text.
			if(fmt == null)
				fmt = getFontMetrics(font);
			if(imageFolder.isEmpty())
				imageFolder = ImageUtils.getImageFolder();
			
			// Runs only while no selection image is cached. The scaled 12x12 image is kept in the
			// static field and drawn by paintComponent on selected rows.
			if(imgSelection == null) {
				Image image = tk.createImage(imageFolder + AppUtil.decrypt(""));
				image = image.getScaledInstance(12, 12, Image.SCALE_SMOOTH);
				lblIcon.setIcon(new ImageIcon(image));
				imgSelection = image;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setData(Note note) {
		this.note = note;
		// Content is split at real line breaks and at the two-character sequence backslash-n,
		// using the cached metrics, a width of 700 and a cap of 1000 lines.
		contentLines = StringUtil.getLines(note.getContent(), 700, fmt, new String[]{"\n", "\\n"}, 1000);
		if(contentLines.size() > 1) {
			StringBuffer tooltip = new StringBuffer();
			for(int l=0; l<contentLines.size() && l<5; l++) {
				tooltip.append("<p>"); 
				// Each line is HTML-escaped, and double spaces become two space entities so the
				// HTML tooltip does not collapse them.
				tooltip.append(StringUtil.replaceAll(StringEscapeUtils.escapeHtml4(contentLines.get(l)),"  ", "&#32;&#32;"));
				tooltip.append("</p>");
				
			}
			if(contentLines.size() > 5) {
				tooltip.append("...");
			}
			// The HTML tooltip is set only when the host label has none yet, while a single-line
			// note always replaces the tooltip with its raw content.
			if(parent.getToolTipText() == null) {
				parent.setToolTipText("<html>" + tooltip.toString() + "</html>");
			}
		}else {
			parent.setToolTipText(note.getContent());
		}
	}
	
	public void isSelected(boolean selected) {
		this.isSelected = selected;
	}
	
	public boolean isSelected() {
		return this.isSelected;
	}
	
	protected void paintComponent(Graphics g){
		try {
			// Geometry example: a row 300 px wide gives width 290, and minus the 20 px left inset
			// 270. The card then spans x 20 to 289 and is 59 px high from y 10, and text starts at
			// x 40.
			int width = getWidth() - 10;
			int height = 60;
			int top = 40;
			Graphics2D graphics = (Graphics2D)g;
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int topHeader = 0;
			if(this.note != null) {
				int left = 20;
				width -= left;
				// A color value of -1 means no custom color: a white card here, and default text
				// colors below.
				if(note.getBackColor() == -1) {
					graphics.setColor(Color.WHITE);
				}else {
					graphics.setColor(new Color(note.getBackColor()));
				}
				
				graphics.fillRoundRect(left, 10, width - 1, height - 1, 20, 20);
				left += 20;
				graphics.setFont(font);
				if(note.getForeColor() != -1) {
					graphics.setColor(new Color(note.getForeColor()));
					// The selection image is drawn only for a selected note with a custom text
					// color, at x width-1 and y 30. Otherwise selection only darkens the text to
					// black.
					if(isSelected) {
						graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
						graphics.drawImage(imgSelection, width - 1, height / 2, null);
					}
				}else {
					if(isSelected) {
						graphics.setColor(Color.BLACK);
					}else {
						graphics.setColor(Color.decode("#37474f"));
					}
					
				}
				
				// Lines wrap at width-60 and are capped at 5. More than one line means the content
				// does not fit, so the first line gets a trailing ellipsis unless getFirstLine
				// already added one.
				ArrayList<String> lines = StringUtil.getLines(note.getContent(), width - 60, fmt, new String[]{"\n", "\\n"}, 5);
				String line = "";
				if(lines != null && lines.size() > 1) {
					String firstLine = getFirstLine(lines.get(0));
					if(firstLine.endsWith("...")) {
						line = firstLine;
						graphics.drawString(line, left, top + topHeader);
					} else {
						line = firstLine + "...";
						graphics.drawString(line, left, top + topHeader);
					}
				} else {
					line = getFirstLine(note.getContent());
					graphics.drawString(line, left, top + topHeader);
				}
				
				lines.clear();
				try {
					// position holds seconds since the epoch
					Date dt = new Date(note.getPosition() * 1000L);
					
					graphics.setColor(Color.GRAY);
					// The date goes 23 px below the content baseline, at y 63, in the smaller gray
					// font. A failure here is ignored, so the content line stays painted.
					topHeader += 23;
					graphics.setFont(timeFont);
					graphics.drawString(StringUtil.format(dt, "dd/MM/yyyy HH:mm"), left, top + topHeader);
				}catch(Exception ex) {
					
				}
			}
			
		}catch(Exception e) {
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
	 * Returns the text up to the first line break, adding an ellipsis when more follows. With real
	 * newlines, the first non-empty part is taken and then cut at a literal backslash-n; for
	 * example parts "", "Buy milk", "Eggs" give "Buy milk...". Empty input is returned unchanged,
	 * and so is the whole input if splitting throws.
	 */
	private String getFirstLine(String line) {
		if(line.isEmpty())
			return line;
		String[] lines = null;
		try{
			lines = StringUtil.toStringArray(line, "\n");
			boolean hasMultiline = false;
			if(lines.length > 1) {
				hasMultiline = true;
				for(String ln : lines) {
					if(!ln.isEmpty()) {
						lines = StringUtil.toStringArray(ln, "\\n");
						break;
					}
				}
			}else {
				lines = StringUtil.toStringArray(lines[0], "\\n");
				if(lines.length > 1) {
					hasMultiline = true;
				}
			}
			if(hasMultiline) {
				return lines[0] + "...";
			}else {
				return lines[0];
			}
		}catch(Exception e){
			System.out.println(line);
			e.printStackTrace();
			return line;
		}
	}

}
