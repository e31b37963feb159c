/*
 * A centred label that toggles its own selected state on click and shows a pill-shaped background
 * while selected, blue when enabled and light grey when disabled.
 */
package com.bralevex.calendardc.control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label that a click (when enabled) selects or unselects; a selected label has a rounded
 * background.
 */
public class RoundedLabel extends JLabel {

	private static final Color SELECTED_COLOR = new Color(66, 165, 245);

	private Object tag;
	private boolean selected = false;

	public RoundedLabel() {
		setHorizontalAlignment(SwingConstants.CENTER);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A disabled label ignores clicks but keeps its current selection.
				if (isEnabled()) {
					setSelected(!selected);
				}
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The background is painted before super.paintComponent so the text lands on top. A JLabel
		// is not opaque by default, so super does not paint over it.
		if (selected) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(isEnabled() ? SELECTED_COLOR : Color.LIGHT_GRAY);
			// An arc equal to the height gives fully round ends. An 80x24 label gets half-circle
			// ends of radius 12. Using width-1 and height-1 keeps the right and bottom edges
			// inside the component.
			g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, getHeight(), getHeight());
			g2.dispose();
		}
		super.paintComponent(g);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// The change is repainted at once. No listener is told about it; callers read isSelected.
		repaint();
	}
}
