// Stand-in for com.fss.swing.MessageBox (outside form framework, not served by any registry): a modal message box.
package com.fss.swing;

import javax.swing.JOptionPane;

public class MessageBox {
	public static void showMessageDialog(String message) {
		JOptionPane.showMessageDialog(null, message);
	}
}
