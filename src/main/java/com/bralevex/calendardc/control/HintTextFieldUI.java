/*
 * A text-field UI delegate that paints a hint, vertically centred, over an empty field. It tracks
 * focus to repaint when the hint's visibility changes, and its hint and colour can be changed at
 * runtime.
 */
package com.bralevex.calendardc.control;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Shows a hint in an empty text field; with hideOnFocus, only while the field has no focus.
 */
public class HintTextFieldUI extends BasicTextFieldUI implements FocusListener {

	private String hint;
	private boolean hideOnFocus;
	private Color color;

	public HintTextFieldUI(String hint, boolean hideOnFocus) {
		// Without a colour, the hint is grey.
		this(hint, hideOnFocus, Color.GRAY);
	}

	public HintTextFieldUI(String hint, boolean hideOnFocus, Color color) {
		this.hint = hint;
		this.hideOnFocus = hideOnFocus;
		this.color = color;
	}

	public void setHint(String hint) {
		this.hint = hint;
		repaint();
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	/**
	 * Setters may run before the UI is installed, when no component exists yet; then only the new
	 * value is stored.
	 */
	private void repaint() {
		if (getComponent() != null) {
			getComponent().repaint();
		}
	}

	@Override
	protected void paintSafely(Graphics g) {
		// The field's own content and background come first, and the hint is drawn over them.
		super.paintSafely(g);
		JTextComponent comp = getComponent();
		// The hint is shown only for empty text, and with hideOnFocus only while the field is
		// unfocused.
		if (hint != null && comp.getText().isEmpty() && !(hideOnFocus && comp.hasFocus())) {
			FontMetrics fm = g.getFontMetrics(comp.getFont());
			Insets insets = comp.getInsets();
			// Centres one line of the field's font in the area inside the insets. With a height of
			// 30, insets 2 and 2, a font height of 16 and an ascent of 12, the baseline is 2 + (30
			// - 4 - 16) / 2 + 12 = 19.
			int y = insets.top + (comp.getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent();
			g.setColor(color);
			g.setFont(comp.getFont());
			g.drawString(hint, insets.left, y);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus decides whether the hint shows, so each change triggers a repaint.
		repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		repaint();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// Registered when the UI is installed and removed on uninstall, so only the current UI
		// listens to the field.
		getComponent().addFocusListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		getComponent().removeFocusListener(this);
	}
}
