/*
 * A borderless, non-filled JButton that paints itself as a circle in buttonColor and carries an
 * arbitrary tag for the caller to read.
 */
package com.bralevex.calendardc.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * A round colour swatch; a click selects it, and a selected swatch shows a ring.
 */
public class ColorButton extends JButton {

	private Object tag;
	private Color buttonColor = Color.WHITE;

	public ColorButton() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		// A click only ever selects. Clicking a selected swatch leaves it selected, and
		// unselecting other swatches is up to whoever groups them.
		addActionListener(e -> setSelected(true));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing on a copy keeps the antialias hint and stroke from leaking into the caller's
		// graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The circle takes the shorter side minus 4 px and starts at (2,2). On a 24x24 button that
		// gives a 20 px circle with a 2 px margin, and the 3 px selection ring reaches 1.5 px past
		// the circle's edge, which stays inside that margin.
		int size = Math.min(getWidth(), getHeight()) - 4;
		g2.setColor(buttonColor);
		g2.fillOval(2, 2, size, size);
		g2.setColor(isSelected() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
		g2.setStroke(new BasicStroke(isSelected() ? 3 : 1));
		g2.drawOval(2, 2, size, size);
		g2.dispose();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setButtonColor(Color buttonColor) {
		this.buttonColor = buttonColor;
		repaint();
	}
}
