// Stand-in for com.fss.swing.VectorTableColumn (outside form framework, not served by any registry): a column of a VectorTable.
package com.fss.swing;

import javax.swing.table.TableColumn;

public class VectorTableColumn extends TableColumn {
	public VectorTableColumn(int modelIndex, String header) {
		super(modelIndex);
		setHeaderValue(header);
	}
}
