/*
 * Callbacks fired before and after a toggle, given the state it switches into.
 */
package com.bralevex.calendardc.listener;

import java.util.EventListener;

public interface ToggleListener extends EventListener {
	void beforeSwitching(boolean into);
	
	void afterSwitching(boolean into);
}
