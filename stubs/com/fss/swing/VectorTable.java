// Stand-in for com.fss.swing.VectorTable (outside form framework, not served by any registry): a read-only JTable
// whose rows are Vectors (element i of a row is column i); columns and headers come from the form (see FormReader).
package com.fss.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class VectorTable extends JTable {
	private static int defaultRowHeight = 16;

	private Vector data = new Vector();
	private final AbstractTableModel model = new AbstractTableModel() {
		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return getColumnModel().getColumnCount();
		}

		public Object getValueAt(int row, int column) {
			Vector r = getRow(row);
			return column < r.size() ? r.get(column) : null;
		}
	};

	/** The table's own listener: a popup click selects the row under the mouse. */
	private final MouseListener popupListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
			if (e.isPopupTrigger() && row >= 0) {
				setRowSelectionInterval(row, row);
			}
		}
	};

	public VectorTable() {
		setAutoCreateColumnsFromModel(false);
		setModel(model);
		setColumns(new String[] { "" });
		setRowHeight(defaultRowHeight);
		addMouseListener(popupListener);
	}

	/** Row height of the tables made afterwards. */
	public static void setDefaultRowHeight(int height) {
		defaultRowHeight = height;
	}

	/** Replaces the columns: one per header. */
	void setColumns(String[] headers) {
		while (getColumnModel().getColumnCount() > 0) {
			removeColumn(getColumnModel().getColumn(0));
		}
		for (int i = 0; i < headers.length; i++) {
			addColumn(new VectorTableColumn(i, headers[i]));
		}
	}

	/** Shows rows (a Vector of row Vectors); the Vector itself becomes the table's data, as getData() returns it. */
	public void setData(Vector rows) {
		data = rows;
		model.fireTableDataChanged();
	}

	public Vector getData() {
		return data;
	}

	public Vector getRow(int row) {
		return (Vector) data.get(row);
	}

	public void insertRow(int index, Vector row) {
		data.insertElementAt(row, index);
		model.fireTableRowsInserted(index, index);
	}

	public void deleteRow(int row) {
		data.remove(row);
		model.fireTableRowsDeleted(row, row);
	}

	public VectorTableColumn getColumn(int index) {
		return (VectorTableColumn) getColumnModel().getColumn(index);
	}

	public MouseListener getPopupListener() {
		return popupListener;
	}
}
