/*
 * Callback that reports a component's newly chosen item and its index.
 */
package com.bralevex.calendardc.listener;

import javax.swing.JComponent;

public interface OnItemSelectedListener {
	void onItemSelected(JComponent component, Object newItem, int indexOfItem);
}
