/*
 * Opens a search dialog when the user types a character into a table cell, passing the dialog the
 * table, the selected column and the typed character as its starting key.
 */
package com.bralevex.calendardc.listener;

import com.bralevex.calendardc.form.DialogSearch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;

public class FindListener implements KeyListener{

	private JTable tblData = null;
	
	public FindListener(JTable tblData){
		this.tblData = tblData;
	}
	
	@Override
	public void keyPressed(KeyEvent ke) {
	}

	@Override
	public void keyReleased(KeyEvent ke) {
	}

	/* 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent ke) {
		
		try{
			// An empty table has nothing to search, and -1 from getSelectedColumn means no column
			// is selected, so either case returns without opening a dialog.
			if (tblData.getRowCount() < 1) return;
			int iCol = tblData.getSelectedColumn();
			if (iCol < 0) return;
			// Typed Enter, Tab and Escape characters return early and never start a search.
			if (ke.getKeyChar() == KeyEvent.VK_ENTER || ke.getKeyChar() == KeyEvent.VK_TAB || ke.getKeyChar() == KeyEvent.VK_ESCAPE) return;

			DialogSearch dlg = new DialogSearch(tblData, iCol);
			// Appending an empty string turns the char into a one-character String key.
			dlg.setKey(ke.getKeyChar() + ""); 
			dlg.setVisible(true);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
