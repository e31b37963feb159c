// Stand-in for com.fss.swing.JTableContainer (outside form framework, not served by any registry): the panel holding
// a VectorTable in a JScrollPane (JTableContainer > JScrollPane > JViewport > VectorTable).
package com.fss.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JTableContainer extends JPanel {
	private JScrollPane scroll;

	public JTableContainer() {
		super(new BorderLayout());
	}

	public JTableContainer(VectorTable table) {
		this();
		scroll = new JScrollPane(table);
		add(scroll);
	}

	public JScrollPane getContentPane() {
		return scroll;
	}
}
