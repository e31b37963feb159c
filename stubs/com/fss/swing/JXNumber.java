// Stand-in for com.fss.swing.JXNumber (outside form framework, not served by any registry): a JXText taking digits only.
package com.fss.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class JXNumber extends JXText {
	public JXNumber() {
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (!Character.isDigit(e.getKeyChar()) && !Character.isISOControl(e.getKeyChar())) {
					e.consume();
				}
			}
		});
	}

	public void setValue(int value) {
		setText(String.valueOf(value));
	}
}
