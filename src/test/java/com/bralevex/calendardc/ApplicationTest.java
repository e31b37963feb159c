package com.bralevex.calendardc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.panel.DateEventRowPanel;
import com.bralevex.calendardc.util.AppUtil;

import java.awt.Window;
import java.awt.image.BufferedImage;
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

	@Test
	void dayEventOfACategoryMissingFromTheCachedListStillPaints() throws Exception {
		AppUtil.loadAccount();
		DateEvent event = new DateEvent();
		event.strContent = "Họp lớp";
		event.categoryUuid = "0b4e1c52-9d55-4c1e-8f0a-5a9b2f3c7d10";
		DateEventRowPanel row = Gui.onEdt(DateEventRowPanel::new);
		row.setData(event, null);
		row.setSize(400, 110);
		BufferedImage image = new BufferedImage(400, 110, BufferedImage.TYPE_INT_ARGB);
		Gui.onEdt(() -> { row.paint(image.createGraphics()); return null; });
	}
}
