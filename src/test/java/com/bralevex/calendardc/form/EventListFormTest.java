/*
 * Drives the event list window on the TemporaryHome database. store() saves events as the editor
 * would, and the tests then search, delete through the confirm dialog, and sync. Swing calls go
 * through Gui.onEdt. Gui.waitFor polls for results that appear only after queued work, such as the
 * modal confirm and the refreshed count.
 */
package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.Gui;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.EventUtil;
import com.fss.swing.JXText;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The event list window on a fresh database (needs a display: Xvfb). */
class EventListFormTest extends TemporaryHome {

	/** A one-day event as the editor's save builds it. */
	static void store(String content) throws Exception {
		DateEvent e = new DateEvent();
		e.strContent = content;
		e.strTime = "09:30";
		// The three repeat strings come back in the order days, dates, months.
		String[] repeat = EventUtil.getRepeatingInfo(e);
		e.strDays = repeat[0];
		e.strDates = repeat[1];
		e.strMonths = repeat[2];
		e.strKey = EventUtil.buildKeyEvent(e);
		EventManager.insertEvent(e);
	}

	@Test
	void searchNarrowsTheListAndDeleteRemovesTheEvent() throws Exception {
		AppUtil.loadAccount();
		store("Họp phụ huynh");
		store("Đi khám răng");
		EventManager.loadAllDateEvent();
		EventListForm frm = Gui.onEdt(EventListForm::new);
		JXText find = Gui.get(frm.pnlEvent, "txtFind");
		assertEquals(2, frm.pnlEvent.getEventCount());
		// With the account loaded here, sync starts disabled.
		assertFalse(((JButton) frm.formData.getControl("btnSync")).isEnabled());

		Gui.onEdt(() -> { find.setText("khám"); return null; });
		assertEquals(1, frm.pnlEvent.getEventCount());

		Gui.onEdt(() -> { frm.pnlEvent.tblEventList.setRowSelectionInterval(0, 0); return null; });
		// invokeLater is needed because delete opens a modal confirm, which would block the event
		// thread until it is answered.
		SwingUtilities.invokeLater(((JButton) frm.formData.getControl("btnDelete"))::doClick);
		JOptionPane[] confirm = new JOptionPane[1];
		// Searches every window for a showing dialog whose first content component is a
		// JOptionPane, and keeps that pane.
		Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					confirm[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return confirm[0] != null;
		});
		// Setting the pane's value answers Yes, which closes the dialog and lets the delete go
		// ahead.
		Gui.onEdt(() -> { confirm[0].setValue(JOptionPane.YES_OPTION); return null; });
		Gui.waitFor(() -> frm.pnlEvent.getEventCount() == 0);

		Gui.onEdt(() -> { find.setText(""); return null; });
		// Clearing the filter shows the remaining event, and the store and the active list agree.
		assertEquals(1, frm.pnlEvent.getEventCount());
		assertEquals(1, EventManager.getEventList().size());
		assertEquals("Họp phụ huynh", EventManager.getActiveEventList().get(0).strContent);
	}

	@Test
	void syncButtonIsEnabledAgainAfterASyncThatEndsAtOnce() throws Exception {
		AppUtil.loadAccount();
		EventManager.loadAllDateEvent();
		EventListForm frm = Gui.onEdt(EventListForm::new);
		JButton sync = (JButton) frm.formData.getControl("btnSync");
		Gui.onEdt(() -> {
			sync.setEnabled(true); // as for a registered copy
			sync.doClick();
			// Joins each live thread whose class is nested in EventListForm, so the sync has ended
			// before this block returns.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getEnclosingClass() == EventListForm.class) t.join(); // the sync ends before its queued steps run
			return null;
		});
		// Closes the sync's message; the empty onEdt call then lets the steps the sync queued run
		// before the button is checked.
		Gui.closeMessage();
		Gui.onEdt(() -> null);
		assertTrue(sync.isEnabled());
	}
}
