// Stand-in for com.fss.swing.JXText (outside form framework, not served by any registry): a text field with an
// edit menu and an input history. Its own mouse and key listeners are added last: callers remove the last one.
package com.fss.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class JXText extends JTextField {
	private boolean historyEnabled = true;
	private final Vector<String> history = new Vector<String>();
	private int historyIndex;
	private String mask;

	public JXText() {
		addMouseListener(editMenu(this));
		// Enter stores the text in the history; Up and Down step through it
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				if (!historyEnabled) {
					return;
				}
				if (key == KeyEvent.VK_ENTER && !getText().isEmpty()) {
					history.remove(getText());
					history.add(getText());
					historyIndex = history.size();
				} else if ((key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) && !history.isEmpty()) {
					historyIndex = Math.max(0, Math.min(history.size() - 1, historyIndex + (key == KeyEvent.VK_UP ? -1 : 1)));
					setText(history.get(historyIndex));
				}
			}
		});
	}

	public void setHistoryEnabled(boolean enabled) {
		historyEnabled = enabled;
	}

	/** Input mask: 9 takes a digit, any other character stands for itself (e.g. "99:99"); typed literals are filled in. */
	public void setMask(String newMask) {
		if (mask == null) {
			addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					char c = e.getKeyChar();
					int pos = getSelectionStart();
					if (Character.isISOControl(c)) {
						return;
					}
					if (pos < mask.length() && mask.charAt(pos) != '9' && mask.charAt(pos) != c && pos + 1 < mask.length()) {
						replaceSelection(String.valueOf(mask.charAt(pos++)));
					}
					if (pos >= mask.length() || (mask.charAt(pos) == '9' ? !Character.isDigit(c) : mask.charAt(pos) != c)) {
						e.consume();
					}
				}
			});
		}
		mask = newMask;
	}

	/** The framework's edit menu (cut, copy, paste) on a popup click. */
	static MouseListener editMenu(JTextComponent text) {
		return new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				show(e);
			}

			public void mouseReleased(MouseEvent e) {
				show(e);
			}

			private void show(MouseEvent e) {
				if (e.isPopupTrigger()) {
					JPopupMenu menu = new JPopupMenu();
					menu.add("Cut").addActionListener(a -> text.cut());
					menu.add("Copy").addActionListener(a -> text.copy());
					menu.add("Paste").addActionListener(a -> text.paste());
					menu.show(text, e.getX(), e.getY());
				}
			}
		};
	}
}
