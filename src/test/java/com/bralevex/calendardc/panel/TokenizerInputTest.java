/*
 * Types a trailing semicolon into a TokenizerInput by calling its editor's key listeners directly.
 * It checks that the text before the semicolon becomes a token: the editor empties and getText
 * returns the address without the separator.
 */
package com.bralevex.calendardc.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The address input of the event editor (needs a display: Xvfb). */
class TokenizerInputTest {

	@Test
	void typingTheDefaultSeparatorTurnsTheTextIntoAContact() throws Exception {
		JFrame frame = Gui.onEdt(JFrame::new);
		TokenizerInput input = Gui.onEdt(() -> (TokenizerInput) frame.add(new TokenizerInput()));
		JTextField editor = input.getEditor();
		Gui.onEdt(() -> {
			editor.setText("an@example.com;");
			KeyEvent semicolon = new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SEMICOLON, ';');
			// Calling the listeners directly skips focus and dispatch, so only the listeners' own
			// handling is exercised.
			for (KeyListener l : editor.getKeyListeners()) l.keyPressed(semicolon);
			return null;
		});

		assertEquals("", Gui.onEdt(editor::getText));
		assertEquals("an@example.com", Gui.onEdt(input::getText));
		Gui.onEdt(() -> { frame.dispose(); return null; });
	}
}
