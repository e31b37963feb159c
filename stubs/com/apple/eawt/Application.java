// Stand-in for com.apple.eawt.Application (the macOS-only host API that CalendarDC.main calls first; absent elsewhere).
// Hands the About handler to java.awt.Desktop where the platform supports it, else keeps nothing.
package com.apple.eawt;

import java.awt.Desktop;
import java.awt.desktop.AboutHandler;

public class Application {
	private static final Application application = new Application();

	public static Application getApplication() {
		return application;
	}

	public void setAboutHandler(AboutHandler handler) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
			Desktop.getDesktop().setAboutHandler(handler);
		}
	}
}
