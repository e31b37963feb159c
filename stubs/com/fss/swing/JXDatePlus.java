// Stand-in for com.fss.swing.JXDatePlus (outside form framework, not served by any registry): a date input
// (dd/MM/yyyy typed into a text field).
package com.fss.swing;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class JXDatePlus extends JPanel {
	private final JTextField field = new JTextField();

	public JXDatePlus() {
		super(new BorderLayout());
		field.setToolTipText("dd/MM/yyyy");
		add(field);
	}

	/** The entered date, or null when the field is empty; text that is no date throws ParseException. */
	public Date getDate() throws Exception {
		String text = field.getText().trim();
		if (text.isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		return format.parse(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
	}
}
