/*
 * A transparent panel that fills a rounded rectangle in its background colour; its children paint
 * on top as usual.
 */
package com.bralevex.calendardc.control;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel with a rounded background of its background colour.
 */
public class RoundedPanel extends JPanel {

	public RoundedPanel() {
		// The panel is non-opaque so Swing paints whatever lies behind it into the cut-off
		// corners.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		// An arc of 20 gives corners of radius 10. Only the shape is painted here; children are
		// painted afterwards by paintChildren.
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 20, 20);
		g2.dispose();
	}
}
