/*
 * A text-area UI delegate that paints a grey hint over an empty area. It listens to focus on its
 * component so it can repaint when the hint should appear or vanish.
 */
package com.bralevex.calendardc.control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

/**
 * Shows a hint at the top of an empty text area; with hideOnFocus, only while it has no focus.
 */
public class HintTextAreaFieldUI extends BasicTextAreaUI implements FocusListener {

	private String hint;
	private boolean hideOnFocus;
	private Color color = Color.GRAY;

	public HintTextAreaFieldUI(String hint, boolean hideOnFocus) {
		this.hint = hint;
		this.hideOnFocus = hideOnFocus;
	}

	public void setColor(Color color) {
		this.color = color;
		// Before the UI is installed there is no component, so only the colour is stored.
		if (getComponent() != null) {
			getComponent().repaint();
		}
	}

	@Override
	protected void paintSafely(Graphics g) {
		// The normal text and background are painted first, so the hint lies over the background.
		super.paintSafely(g);
		JTextComponent comp = getComponent();
		// The hint shows only when the text is empty, and with hideOnFocus also only when the
		// component lacks focus.
		if (hint != null && comp.getText().isEmpty() && !(hideOnFocus && comp.hasFocus())) {
			Insets insets = comp.getInsets();
			g.setColor(color);
			g.setFont(comp.getFont());
			// The hint is drawn in one call at the top-left inside the insets, with its baseline
			// one ascent below the top inset. It does not wrap, so a long hint runs past the right
			// edge.
			g.drawString(hint, insets.left, insets.top + g.getFontMetrics().getAscent());
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus changes whether the hint is shown, so the area is repainted on each change.
		getComponent().repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		getComponent().repaint();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// The focus listener follows the UI's install and uninstall, so a replaced UI stops
		// repainting the component.
		getComponent().addFocusListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		getComponent().removeFocusListener(this);
	}
}
