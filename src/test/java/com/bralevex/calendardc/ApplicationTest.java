package com.bralevex.calendardc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The main window of another version, built from its layouts (needs a display: Xvfb; working directory = the
 * folder holding images/, as the program runs). MainMenuPanel cannot initialise (hidden colours), so jbInit stops
 * at Application.java:211 and the constructor shows its error box, which this test closes.
 */
class ApplicationTest extends TemporaryHome {

	@Test
	void constructingBuildsTheWindowWithItsPanels() throws Exception {
		FutureTask<Application> task = new FutureTask<>(Application::new);
		new Thread(task).start();
		for (int i = 0; i < 300 && !task.isDone(); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					SwingUtilities.invokeAndWait(w::dispose);
				}
			}
		}
		Application app = task.get(1, TimeUnit.SECONDS);

		assertNull(app.pnlMainMenu);
		assertEquals(7, app.pnlCalendar.tblCalendar.getColumnCount());
		assertTrue(app.pnlEvent.getComponentCount() > 0);
		assertTrue(app.pnlNote.getComponentCount() > 0);
		assertTrue(app.pnlNotification.getComponentCount() > 0);
		assertTrue(app.pnlCalendar.isVisible() && !app.pnlEvent.isVisible() && !app.pnlNote.isVisible());
		assertTrue(app.pnlHeader.getComponentCount() > 0);
	}
}
