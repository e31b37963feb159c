/*
 * Paints one text item of a widget. It splits the text into lines that fit the bound, places the
 * block by the alignment bits, then draws each line in layers: an optional shadow, glow and
 * outline, then the fore-colour text. It records where the first line ends so other items can be
 * placed beside it.
 */
package com.bralevex.calendardc.control;

import com.bralevex.calendardc.util.ContentAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * A text item of a widget, drawn at its original bound on the widget's graphics, which the widget
 * has already scaled by its zoom rate. The text wraps at spaces to the bound's width and breaks at
 * "\n"; a single-line label shows only the first line, cut with "..." to the width. Alignment takes
 * the ContentAlignment values.
 */
public class GlowLabel extends DrawItem {

	private String text = "";
	private String value = "";
	private Font font;
	private Font orgFont;
	private Color foreColor = Color.WHITE;
	private int alignment = ContentAlignment.TopLeft;
	private boolean glowable = false;
	private boolean outlinable = false;
	private int outLineWidth = 1;
	private boolean shadow = false;
	private int shadowAngle = 45;
	private int shadowWidth = 1;
	private boolean displaySingleLine = false;
	private Point besideLocation;

	@Override
	public void onPaint(Graphics2D pg, Component owner) {
		// A null text paints nothing and leaves besideLocation as it was.
		if (!isVisible() || text == null) {
			return;
		}
		if (font != null) {
			pg.setFont(font);
		}
		// The metrics are taken after the font is set, so line heights and widths match what will
		// actually be drawn.
		FontMetrics fm = pg.getFontMetrics();
		Rectangle bound = getOrgBound();
		ArrayList<String> lines = getLines(fm, bound.width);

		int lineHeight = fm.getHeight();
		int y = bound.y;
		// Bits 0x0F0 centre the block vertically and 0xF00 put it at the bottom; otherwise it
		// starts at the top. With a bound height of 100 and 3 lines of 20, centring moves y down
		// by (100-60)/2 = 20. A block taller than the bound gives a negative offset and rises
		// above it.
		if ((alignment & 0x0F0) != 0) {
			y += (bound.height - lines.size() * lineHeight) / 2;
		} else if ((alignment & 0xF00) != 0) {
			y += bound.height - lines.size() * lineHeight;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int width = fm.stringWidth(line);
			int x = bound.x;
			// Bits 0x222 centre each line horizontally and 0x444 right-align it. Each line is
			// placed on its own measured width, so centred lines of different lengths stay
			// individually centred.
			if ((alignment & 0x222) != 0) {
				x += (bound.width - width) / 2;
			} else if ((alignment & 0x444) != 0) {
				x += bound.width - width;
			}
			// y is the top of the block, so each baseline is that top plus i line heights plus the
			// ascent.
			int baseline = y + i * lineHeight + fm.getAscent();
			drawLine(pg, line, x, baseline);
			if (i == 0) {
				// Set from the first line only, using its right end and the block's top y, not the
				// baseline.
				besideLocation = new Point(x + width, y);
			}
		}
	}

	/**
	 * An empty line is skipped, so blank lines only take up vertical space.
	 */
	private void drawLine(Graphics2D pg, String line, int x, int y) {
		if (line.isEmpty()) {
			return;
		}
		if (shadow) {
			// The offset is (cos, sin) times shadowWidth with y growing downward. At the default
			// 45 degrees and width 1, both 0.707 values round to 1, giving a shadow 1 px right and
			// 1 px down.
			double angle = Math.toRadians(shadowAngle);
			pg.setColor(new Color(0, 0, 0, 128));
			pg.drawString(line, x + (int) Math.round(Math.cos(angle) * shadowWidth),
					y + (int) Math.round(Math.sin(angle) * shadowWidth));
		}
		if (glowable) {
			// The glow is the fore colour at alpha 64, drawn twice, at (-1,-1) and (+1,+1), under
			// the main text.
			pg.setColor(new Color(foreColor.getRed(), foreColor.getGreen(), foreColor.getBlue(), 64));
			pg.drawString(line, x - 1, y - 1);
			pg.drawString(line, x + 1, y + 1);
		}
		if (outlinable) {
			// The glyph outline is built at the same baseline and stroked in black before the
			// final fill, so the fill covers the inner half of the outline stroke.
			Shape shape = pg.getFont().createGlyphVector(pg.getFontRenderContext(), line).getOutline(x, y);
			Stroke stroke = pg.getStroke();
			pg.setColor(Color.BLACK);
			pg.setStroke(new BasicStroke(outLineWidth));
			pg.draw(shape);
			pg.setStroke(stroke);
		}
		// The fore-colour text is drawn last so it sits on top of every effect.
		pg.setColor(foreColor);
		pg.drawString(line, x, y);
	}

	private ArrayList<String> getLines(FontMetrics fm, int width) {
		ArrayList<String> lines = new ArrayList<>();
		// A limit of -1 keeps trailing empty pieces, so "a\n" yields two lines with an empty
		// second one. Double spaces likewise yield empty words, which keep their spaces.
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ", -1)) {
				String next = line.isEmpty() ? word : line + " " + word;
				// Words are never split. A lone word wider than the bound stays on its own line
				// and overflows, and a width of 0 or less turns wrapping off. With room for five
				// characters, "aa bb cc" becomes "aa bb" and "cc".
				if (!line.isEmpty() && width > 0 && fm.stringWidth(next) > width) {
					lines.add(line);
					next = word;
				}
				line = next;
			}
			lines.add(line);
		}
		if (displaySingleLine) {
			// Split always returns at least one element, so lines is never empty here.
			String line = lines.get(0);
			if (lines.size() > 1 || fm.stringWidth(line) > width) {
				// Characters are cut from the end until the text plus "..." fits. If even "..." is
				// too wide, the line becomes "..." alone.
				while (!line.isEmpty() && fm.stringWidth(line + "...") > width) {
					line = line.substring(0, line.length() - 1);
				}
				line += "...";
			}
			lines.clear();
			lines.add(line);
		}
		return lines;
	}

	@Override
	public void zoom(float rate) {
		// Only the rate is stored; fonts and bounds are left as they are, since the graphics apply
		// the zoom.
		setZoomRate(rate);
	}

	/**
	 * The point just right of the first painted line, null until painted.
	 */
	public Point getBesideLocation() {
		return besideLocation;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getOrgFont() {
		return orgFont;
	}

	public void setOrgFont(Font orgFont) {
		this.orgFont = orgFont;
	}

	public void setForeColor(Color foreColor) {
		this.foreColor = foreColor;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setGlowable(boolean glowable) {
		this.glowable = glowable;
	}

	public void setOutlinable(boolean outlinable) {
		this.outlinable = outlinable;
	}

	public void setOutLineWidth(int outLineWidth) {
		this.outLineWidth = outLineWidth;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public void setShadowAngle(int shadowAngle) {
		this.shadowAngle = shadowAngle;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public void setDisplaySingleLine(boolean displaySingleLine) {
		this.displaySingleLine = displaySingleLine;
	}
}
