/*
 * Edits one note in a dialog made of a header, a toolbar and a styled text pane. After
 * construction, call setData and then fillData; the dialog registers itself with ScreenManager and
 * copies the note into the pane. Each deactivation and close runs save, which writes the content,
 * the first character's font and colour, a new position and sync "0" through NoteManager, then
 * refreshes the note list and the screen widget. Removing asks for confirmation, deletes the note,
 * and marks it so later saves do nothing.
 */
package com.bralevex.calendardc.form;

import com.fss.swing.JXDialog;
import com.bralevex.calendardc.annotation.Control;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.business.NoteManager;
import com.bralevex.calendardc.form.widget.WidgetManager;
import com.bralevex.calendardc.panel.NoteHeaderPanel;
import com.bralevex.calendardc.panel.NoteToolPanel;
import com.bralevex.calendardc.util.App;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.UIUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;

/**
 * The note editor. The note keeps one font and one text colour: those of its first character.
 * It is stored whenever the window loses focus or closes.
 */
public class EditingNoteForm extends JXDialog {

	/**
	 * Public for other code to use; this class does not read it.
	 */
	public static final Color DEFAULT_BACK_COLOR = new Color(255, 255, 192);

	@Control private NoteHeaderPanel pnlHeader;
	@Control private NoteToolPanel pnlTool;
	@Control private JTextPane txtContent;

	private Note note = null;
	private JFrame parent = null;
	private boolean removed = false;

	public EditingNoteForm(JFrame parent, boolean modal) {
		super(parent, modal);
		// Any exception during setup is printed and swallowed, so the constructor always returns.
		try {
			this.parent = parent;
			buildForm();
			// pnlHeader, pnlTool and txtContent get no value in this class's own code. They are
			// used only after buildForm and UIUtil.assignVariables have run, so these lines must
			// stay after those two calls.
			UIUtil.assignVariables(this);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pnlHeader.setParent(this);
			pnlTool.setParent(this);
			pnlTool.setEditor(txtContent);
			pnlHeader.getRemoveButton().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					removeNote();
				}
			});
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowDeactivated(WindowEvent e) {
					// Every loss of focus saves, so edits survive without an explicit save action.
					save();
				}

				@Override
				public void windowClosed(WindowEvent e) {
					// After a removal, the removed flag makes this save return at once. The form
					// then leaves ScreenManager, undoing the register done in setData.
					save();
					ScreenManager.removeNoteScreen(EditingNoteForm.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData(Note note) {
		this.note = note;
		// setData must run before fillData or any save, since both read note.
		ScreenManager.putNoteScreen(this);
	}

	public Note getNote() {
		return note;
	}

	public void fillData() {
		txtContent.setText(note.getContent());
		txtContent.setFont(note.getFont());
		// A foreground of -1 keeps the pane's default text colour. The background is always set,
		// so a backColor of -1 becomes white.
		if (note.getForeColor() != -1) {
			txtContent.setForeground(new Color(note.getForeColor()));
		}
		txtContent.setBackground(new Color(note.getBackColor()));
	}

	private void save() {
		String content = txtContent.getText();
		StyledDocument doc = txtContent.getStyledDocument();
		// The style of character 0 stands for the whole note. An empty document still has a first
		// element, so this works on empty text too.
		AttributeSet as = doc.getCharacterElement(0).getAttributes();
		Font font = doc.getFont(as);
		Color foreColor = doc.getForeground(as);
		// If the first character uses the pane's own foreground, the note's stored value is kept.
		// A note at -1 with default black text therefore stays -1 instead of getting an explicit
		// black RGB.
		int rgb = foreColor.equals(txtContent.getForeground()) ? note.getForeColor() : foreColor.getRGB();
		// Nothing is written after a removal, for a never-stored note (id -1) whose text is blank,
		// or when content, font and colour all match the note.
		if (removed || (note.getId() == -1 && content.trim().isEmpty())
				|| (content.equals(note.getContent()) && font.equals(note.getFont()) && rgb == note.getForeColor())) {
			return;
		}
		note.setContent(content);
		note.setFont(font);
		note.setForeColor(rgb);
		note.setPosition(System.currentTimeMillis() / 1000);
		note.setSync("0");
		// The lists are refreshed only when NoteManager reports that the update succeeded.
		if (NoteManager.updateNote(note)) {
			refresh();
		}
	}

	private void removeNote() {
		String content = txtContent.getText();
		// The confirmation text shows at most the first 100 characters, followed by "...".
		if (content.length() > 100) {
			content = content.substring(0, 100) + "...";
		}
		if (AppUtil.showConfirmDialog(App.getString("statement0002", "\"" + content + "\"")) == JOptionPane.OK_OPTION) {
			NoteManager.deleteNote(note);
			// The flag is set before dispose, so the save triggered by the close handlers skips
			// the deleted note.
			removed = true;
			refresh();
			dispose();
		}
	}

	private void refresh() {
		// Only a NoteListForm parent reloads its note panel. The screen note widget is refreshed
		// too, when one exists.
		if (parent instanceof NoteListForm) {
			((NoteListForm) parent).pnlNote.reload();
		}
		if (WidgetManager.screenNoteWidget != null) {
			WidgetManager.screenNoteWidget.initNoteList();
		}
	}
}
