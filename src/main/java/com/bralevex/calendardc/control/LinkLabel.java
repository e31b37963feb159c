/*
 * A JLabel that acts like a link: it shows a hand cursor and tells its registered ActionListeners
 * about every mouse click.
 */
package com.bralevex.calendardc.control;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A label with a hand cursor that tells its action listeners of a click.
 */
public class LinkLabel extends JLabel {

	public LinkLabel() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The action command is the label's text at the moment of the click. The source is
				// the label itself.
				ActionEvent event = new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, getText());
				// Listeners are kept in JComponent's listenerList under ActionListener.class, as
				// added by addActionListener. Any mouse button triggers them.
				for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
					listener.actionPerformed(event);
				}
			}
		});
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}
}
