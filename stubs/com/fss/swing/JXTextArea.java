// Stand-in for com.fss.swing.JXTextArea (outside form framework, not served by any registry): a text area with the
// framework's edit menu, its own mouse listener added last (callers remove the last one).
package com.fss.swing;

import javax.swing.JTextArea;

public class JXTextArea extends JTextArea {
	public JXTextArea() {
		addMouseListener(JXText.editMenu(this));
	}
}
