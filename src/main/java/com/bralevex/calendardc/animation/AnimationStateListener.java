/*
 * Receives a call when a SwingAnimator starts and another when it completes.
 */
package com.bralevex.calendardc.animation;

public interface AnimationStateListener {
	public void animationStarted(SwingAnimator animator);

	public void animationComplete(SwingAnimator animator);
}
