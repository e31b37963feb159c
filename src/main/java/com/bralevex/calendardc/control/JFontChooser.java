/*
 * A small panel with a font family list, a style list and a size spinner. Set the initial
 * selection with the setters, call showDialog, and if it returns 0 read the result with
 * getSelectedFont.
 */
package com.bralevex.calendardc.control;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Font picker of the note toolbar: family, style (index = Font style) and size. showDialog returns
 * 0 when confirmed.
 */
public class JFontChooser extends JComponent {
	/**
	 * The families are read once, when the chooser is created, from the local graphics
	 * environment.
	 */
	private JComboBox<String> cboFamily = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	/**
	 * The list order matches Font.PLAIN = 0, BOLD = 1, ITALIC = 2 and BOLD|ITALIC = 3, so the
	 * selected index is passed straight to Font as the style.
	 */
	private JComboBox<String> cboStyle = new JComboBox<String>(new String[] { "Plain", "Bold", "Italic", "Bold Italic" });
	/**
	 * The spinner starts at 12 and steps by 1 between 6 and 96, and it holds Integer values, as
	 * getSelectedFont's cast expects.
	 */
	private JSpinner spnSize = new JSpinner(new SpinnerNumberModel(12, 6, 96, 1));

	public JFontChooser() {
		setLayout(new FlowLayout());
		add(cboFamily);
		add(cboStyle);
		add(spnSize);
	}

	public void setSelectedFontFamily(String family) {
		// The family list is not editable, so a family that is not installed leaves the previous
		// selection in place.
		cboFamily.setSelectedItem(family);
	}

	public void setSelectedFontSize(int size) {
		spnSize.setValue(size);
	}

	public void setSelectedFontStyle(int style) {
		// An index outside -1..3 makes JComboBox throw IllegalArgumentException.
		cboStyle.setSelectedIndex(style);
	}

	public int showDialog(Component parent) {
		// Returns JOptionPane.OK_OPTION (0), CANCEL_OPTION, or CLOSED_OPTION (-1) when the window
		// is closed.
		return JOptionPane.showConfirmDialog(parent, this, "Font", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
	}

	public Font getSelectedFont() {
		return new Font((String) cboFamily.getSelectedItem(), cboStyle.getSelectedIndex(), (Integer) spnSize.getValue());
	}
}
