// Stand-in for com.fss.swing.Skin (outside form framework, not served by any registry): the framework's fonts, applied
// to a component tree (or a popup's items). Fonts the code set itself (not look-and-feel defaults) are kept.
package com.fss.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

public class Skin {
	public static Font FONT_COMMON = new Font("Tahoma", Font.PLAIN, 12);
	public static Font FONT_BUTTON = FONT_COMMON;
	public static Font FONT_LABEL = FONT_COMMON;
	public static Font FONT_TEXTBOX = FONT_COMMON;
	public static Font FONT_COMBOBOX = FONT_COMMON;
	public static Font FONT_LISTBOX = FONT_COMMON;
	public static Font FONT_TABLE = FONT_COMMON;
	public static Font FONT_TABLEHEADER = FONT_COMMON;
	public static Font FONT_MENU = FONT_COMMON;
	public static Font FONT_SYSTEM = FONT_COMMON;
	public static Font FONT_TEXTPANE = FONT_COMMON;

	public static void applySkin(Component c) {
		if (c.getFont() == null || c.getFont() instanceof UIResource) {
			c.setFont(c instanceof JMenuItem ? FONT_MENU : c instanceof AbstractButton ? FONT_BUTTON
					: c instanceof JLabel ? FONT_LABEL : c instanceof JTextPane ? FONT_TEXTPANE
					: c instanceof JTextComponent ? FONT_TEXTBOX : c instanceof JComboBox ? FONT_COMBOBOX
					: c instanceof JList ? FONT_LISTBOX : c instanceof JTable ? FONT_TABLE
					: c instanceof JTableHeader ? FONT_TABLEHEADER : FONT_COMMON);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				applySkin(child);
			}
		}
	}
}
