/*
 * Folds Swing's three document callbacks into the single abstract update method, so one lambda can
 * serve as a full DocumentListener for inserts, removals and attribute changes.
 */
package com.bralevex.calendardc.listener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener as one lambda: every change calls update.
 */
@FunctionalInterface
public interface SimpleDocumentListener extends DocumentListener {
	void update(DocumentEvent e);

	@Override
	default void insertUpdate(DocumentEvent e) {
		update(e);
	}

	@Override
	default void removeUpdate(DocumentEvent e) {
		update(e);
	}

	@Override
	default void changedUpdate(DocumentEvent e) {
		update(e);
	}
}
