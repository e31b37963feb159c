package com.bralevex.calendardc.animation;

/**
 * A callback interface used in SwingAnimator.
 * 
 */
public interface SwingAnimatorCallback
{
	/**
	 * Callback method with current animation value.
	 * 
	 * @param value to be applied
	 */
	void callback(Object value);

	/**
	 * Return true if you want to terminate the animation, returns false otherwise.
	 */
	boolean hasTerminated();
}
