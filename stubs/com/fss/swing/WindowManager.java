// Stand-in for com.fss.swing.WindowManager (outside form framework, not served by any registry): showing windows and
// passing a language change on to the open ones.
package com.fss.swing;

import java.awt.Window;

public class WindowManager {
	/** Centres the window on the screen at its current size and shows it (a modal dialog blocks here). */
	public static void centeredWindow(Window window) {
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	/** Calls updateLanguage() on every open JXFrame, and on the JXPanels of the other open windows. */
	public static void updateLanguage() {
		for (Window window : Window.getWindows()) {
			if (!window.isDisplayable()) {
				continue;
			}
			try {
				if (window instanceof JXFrame) {
					((JXFrame) window).updateLanguage();
				} else {
					JXPanel.updateLanguageIn(window);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
