/*
 * Callback that decides whether the given text is acceptable.
 */
package com.bralevex.calendardc.listener;

import java.util.EventListener;

public interface ValidatorListener extends EventListener {
	boolean isValid(String txt);
}
