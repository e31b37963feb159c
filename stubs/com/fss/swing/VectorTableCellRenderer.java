// Stand-in for com.fss.swing.VectorTableCellRenderer (outside form framework, not served by any registry): the JLabel
// renderer of a VectorTable column. The project's renderers add child panels to the returned label on every call,
// so the label is emptied first, and it lays those out when painted (DefaultTableCellRenderer skips validate()).
package com.fss.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class VectorTableCellRenderer extends DefaultTableCellRenderer {
	public VectorTableCellRenderer(VectorTableColumn column) {
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		removeAll();
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	@Override
	public void validate() {
		doLayout();
		for (Component child : getComponents()) {
			child.validate();
		}
	}
}
