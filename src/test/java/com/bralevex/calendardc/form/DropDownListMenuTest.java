/*
 * Drives the drop-down list's table with synthetic key events on the event thread and checks which
 * row index reaches the onSelectedItem override. A typed letter moves the selection by first
 * letter, Down moves it one row, and Enter sent as a press and then as a typed character commits
 * the choice.
 */
package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Choosing from the drop-down list with the keyboard (needs a display: Xvfb). */
class DropDownListMenuTest {

	static void key(JTable table, int id, int code, char c) {
		table.dispatchEvent(new KeyEvent(table, id, System.currentTimeMillis(), 0, code, c));
	}

	@Test
	void enterOnTheLastRowChoosesItAfterALetterWasTyped() throws Exception {
		// A one-slot array lets the anonymous subclass write the chosen index; -1 means nothing
		// was chosen.
		int[] chosen = { -1 };
		Gui.onEdt(() -> {
			JFrame frame = new JFrame();
			JLabel combo = new JLabel("Tháng");
			frame.add(combo);
			frame.pack();
			frame.setVisible(true);
			DropDownListMenu menu = new DropDownListMenu(null, combo) {
				public void onSelectedItem(int selectedIndex, String[] item) {
					chosen[0] = selectedIndex;
				}
			};
			menu.fillData(new String[][] { { "Ngày", "DAILY", "0" }, { "Tuần", "WEEKLY", "0" }, { "Tháng", "MONTHLY", "1" } });
			menu.showUp();
			JTable table = menu.tblOptionList;
			key(table, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 't'); // goes to "Tuần"
			key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED); // back to "Tháng"
			key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
			key(table, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
			menu.dispose();
			frame.dispose();
			return null;
		});
		assertEquals(2, chosen[0]);
	}
}
