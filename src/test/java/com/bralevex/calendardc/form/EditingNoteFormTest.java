/*
 * Exercises the note editor, its toolbar, the note list panel and NoteManager against the database
 * TemporaryHome provides. edit() opens an EditingNoteForm on the event thread, applies one change
 * to its text pane and disposes it so the close saves. It then reloads the notes, so stored() can
 * find the result by its exact content.
 */
package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevex.calendardc.Gui;
import com.bralevex.calendardc.TemporaryHome;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.business.EventManager;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.panel.NotePanel;
import com.bralevex.calendardc.panel.NoteToolPanel;
import com.fss.swing.JXText;
import com.fss.swing.WindowManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The note editor, its toolbar and the note list on a fresh database (needs a display: Xvfb). */
class EditingNoteFormTest extends TemporaryHome {

	/**
	 * Runs once before any test, in start-up order; stored() only searches what loadAllNotes last
	 * loaded.
	 */
	@BeforeAll
	static void openStore() throws Exception {
		EventManager.loadAllDateEvent(); // upgrades the tables as at start-up
		NoteManager.loadAllNotes();
	}

	/**
	 * Lets a test body that throws checked exceptions run inside the event-thread call.
	 */
	interface Edit {
		void run(EditingNoteForm frm, JTextPane txt) throws Exception;
	}

	/** Opens the editor as the widget does, lets the edit run on it, closes it and reloads the notes. */
	static void edit(Note note, Edit edit) throws Exception {
		Gui.onEdt(() -> {
			EditingNoteForm frm = new EditingNoteForm(null, false);
			frm.setData(note);
			WindowManager.centeredWindow(frm);
			frm.fillData();
			edit.run(frm, Gui.get(frm, "txtContent"));
			frm.dispose();
			return null;
		});
		Gui.onEdt(() -> null); // the save on close has run
		NoteManager.loadAllNotes();
	}

	/**
	 * Returns the first loaded note whose content equals the text exactly, or null when none does.
	 */
	static Note stored(String content) {
		return NoteManager.getAppNoteList().stream().filter(n -> n.getContent().equals(content)).findFirst().orElse(null);
	}

	@Test
	void savedNoteKeepsBoldAndColourFromTheToolbarAndAnEdit() throws Exception {
		edit(new Note(), (frm, txt) -> {
			txt.setText("Buy milk");
			txt.selectAll();
			JButton bold = Gui.get(Gui.<NoteToolPanel>get(frm, "pnlTool"), "btnBold");
			// Invoking the button's action directly applies bold to the selection made above, with
			// no mouse click.
			bold.getAction().actionPerformed(new ActionEvent(txt, 0, ""));
			SimpleAttributeSet red = new SimpleAttributeSet(); // what the colour button applies
			StyleConstants.setForeground(red, Color.RED);
			// Offsets 0 to 8 cover all eight characters; false merges red into the bold already
			// there instead of replacing it.
			txt.getStyledDocument().setCharacterAttributes(0, 8, red, false);
		});
		Note note = stored("Buy milk");
		assertTrue(note.getFont().isBold());
		assertEquals(Color.RED.getRGB(), note.getForeColor());

		// Reopening the stored note and inserting at offset 8 checks that the edit keeps the same
		// id and the bold.
		edit(note, (frm, txt) -> txt.getDocument().insertString(8, " and tea", null));
		Note edited = stored("Buy milk and tea");
		assertEquals(note.getId(), edited.getId());
		assertTrue(edited.getFont().isBold());
	}

	@Test
	void emptyNewNoteIsNotStoredAndAnEmptiedNoteLeavesTheList() throws Exception {
		int count = NoteManager.getAppNoteList().size();
		// Whitespace-only text counts as empty, so the count must not change.
		edit(new Note(), (frm, txt) -> txt.setText("  "));
		assertEquals(count, NoteManager.getAppNoteList().size());

		edit(new Note(), (frm, txt) -> txt.setText("Soon empty"));
		edit(stored("Soon empty"), (frm, txt) -> txt.setText(""));
		assertEquals(count, NoteManager.getAppNoteList().size());
	}

	@Test
	void noteListSearchNarrowsAndDeleteRemovesTheNote() throws Exception {
		edit(new Note(), (frm, txt) -> txt.setText("Call Lan"));
		edit(new Note(), (frm, txt) -> txt.setText("Pay rent"));
		NotePanel list = Gui.onEdt(() -> {
			NotePanel p = new NotePanel();
			p.reload();
			((JXText) p.formData.getControl("txtFind")).setText("lan");
			return p;
		});
		// The lowercase query matches only one of the two notes.
		assertEquals(1, list.getNoteCount());

		assertTrue(NoteManager.deleteNote(stored("Call Lan")));
		NoteManager.loadAllNotes();
		assertNull(stored("Call Lan"));

		Note synced = stored("Pay rent");
		synced.setPublicNoteId(7); // a synced note is only marked deleted (status 0) until the next sync
		assertTrue(NoteManager.deleteNote(synced));
		NoteManager.loadAllNotes();
		// After the reload, the list must hide the note marked deleted even though it has a public
		// id.
		assertEquals(0, (int) Gui.onEdt(() -> {
			((JXText) list.formData.getControl("txtFind")).setText("rent");
			return list.getNoteCount();
		}));
	}

	@Test
	void noteListIsRebuiltOnTheEventThreadWhenTheStoreChanges() throws Exception {
		NotePanel list = Gui.onEdt(NotePanel::new);
		List<Boolean> onEdt = new CopyOnWriteArrayList<>();
		list.tblNoteList.getModel().addTableModelListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
		// Zero millis is older than any real modification time, so the panel's next check sees a
		// change.
		Gui.set(list, "lastTimeChanged", FileTime.fromMillis(0)); // the store changed since the last look
		// 300 polls of 50 ms give up to 15 s, enough for one 10-second check.
		for (int i = 0; i < 300 && onEdt.isEmpty(); i++) Thread.sleep(50); // it looks every 10 s
		// Exactly one model change, fired on the event thread.
		assertEquals(List.of(true), onEdt);
	}
}
