/*
 * Paints one box of a widget with an optional fill, a stretched background image and a border, in
 * that order, so the border always lies on top of the image and the image on top of the fill.
 */
package com.bralevex.calendardc.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * A box item of a widget (fill, border, background image), drawn at its original bound on the
 * widget's graphics, which the widget has already scaled by its zoom rate.
 */
public class DCRectangle extends DrawItem {

	private boolean filled;
	private Color filledColor;
	private int borderThickness;
	private Color borderColor;
	private boolean hasBackgroundImage;
	private Image backgroundImage;

	@Override
	public void onPaint(Graphics2D pg, Component owner) {
		// An invisible item paints nothing, not even its border.
		if (!isVisible()) {
			return;
		}
		// The original, unscaled bound is used because, per the class comment, the graphics passed
		// in already carry the zoom.
		Rectangle bound = getOrgBound();
		if (filled) {
			pg.setColor(filledColor);
			pg.fill(bound);
		}
		// The image is stretched to the whole bound whatever its own aspect ratio. The flag and a
		// non-null image are both required.
		if (hasBackgroundImage && backgroundImage != null) {
			pg.drawImage(backgroundImage, bound.x, bound.y, bound.width, bound.height, owner);
		}
		// A thickness of zero or less draws no border. The stroke, like the bound, is scaled by
		// the graphics, so a 2 px border at zoom 1.5 shows as 3 px.
		if (borderThickness > 0) {
			// The previous stroke is put back afterwards, so items painted later on the same
			// graphics keep their own line width.
			Stroke stroke = pg.getStroke();
			pg.setColor(borderColor);
			pg.setStroke(new BasicStroke(borderThickness));
			pg.draw(bound);
			pg.setStroke(stroke);
		}
	}

	@Override
	public void zoom(float rate) {
		// Only the rate is recorded. Bound and thickness are not recomputed, since scaling happens
		// in the graphics.
		setZoomRate(rate);
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setFilledColor(Color filledColor) {
		this.filledColor = filledColor;
	}

	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setHasBackgroundImage(boolean hasBackgroundImage) {
		this.hasBackgroundImage = hasBackgroundImage;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
}
