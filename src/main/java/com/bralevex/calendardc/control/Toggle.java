/*
 * A clickable label that shows an on or off switch icon, starts on, and flips state on each mouse
 * click. Each flip calls the overridable beforeSwitching hook and then the listener with the old
 * state, swaps the icon, flips the flag, and then calls afterSwitching and the listener with the
 * new state. setOn runs the same path so hooks and the listener also fire on changes made in code.
 */
package com.bralevex.calendardc.control;

import com.bralevex.calendardc.listener.ToggleListener;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class Toggle extends JLabel {

	/**
	 * Holds one listener only; addToggleListener replaces any earlier one.
	 */
	transient ToggleListener listener;
	private boolean isOn = true;
	private int size = 36;

	public Toggle() {
		try {
			setIcon(UIUtil.getSwitchOnIcon(size));

			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					onMouseClick();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onMouseClick() {
		try {
			beforeSwitching(isOn);

			if (listener != null)
				listener.beforeSwitching(isOn);

			if (isOn) {
				setIcon(UIUtil.getSwitchOffIcon(size));
			} else {
				setIcon(UIUtil.getSwitchOnIcon(size));
			}

			// The flag flips only after the hooks and the icon swap succeed, so an exception from
			// any of them leaves the state unchanged.
			isOn = !isOn;
			afterSwitching(isOn);

			if (listener != null)
				listener.afterSwitching(isOn);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean status) {
		if (this.isOn == status)
			return;

		// With the guard above, isOn already differs from status, so the simulated click flips it
		// to status and fires the same hooks as a real click.
		this.isOn = !status;

		onMouseClick();

		this.isOn = status;
	}

	public void beforeSwitching(boolean status) {

	}

	public void afterSwitching(boolean status) {

	}

	public void addToggleListener(ToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * This overload only changes the switch icon size, which takes effect at the next switch;
	 * values below 1 are ignored.
	 */
	public void setSize(int size) {
		if (size < 1)
			return;
		this.size = size;
	}
}
