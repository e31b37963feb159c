/*
 * Callback that a component fires after its content has been cleared.
 */
package com.bralevex.calendardc.listener;

import java.util.EventListener;

public interface RoundedIconTextFieldListener extends EventListener {
	void afterClearContent(Object  component);
}
