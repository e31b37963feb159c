/*
 * A static, process-wide registry of open note editors, kept in insertion order. Lookups by note
 * id scan the list and return the first form whose note matches, and getLastNoteScreen returns the
 * most recently added one.
 */
package com.bralevex.calendardc.form;

import java.util.ArrayList;

public class ScreenManager {
	public static ArrayList<EditingNoteForm> noteScreenList = new ArrayList<EditingNoteForm>();

	public static void putNoteScreen(EditingNoteForm dlg) {
		noteScreenList.add(dlg);
	}

	/**
	 * Removes one matching entry, so a form that was added twice stays listed once.
	 */
	public static void removeNoteScreen(EditingNoteForm dlg) {
		noteScreenList.remove(dlg);
	}

	public static boolean isNoteScreenOpenned(int noteId) {
		for (int i = 0; i < noteScreenList.size(); i++) {
			if (noteScreenList.get(i).getNote().getId() == noteId) {
				return true;
			}
		}
		
		return false;
	}
	
	public static EditingNoteForm getOpennedNoteScreen(int noteId) {
		for (int i = 0; i < noteScreenList.size(); i++) {
			if (noteScreenList.get(i).getNote().getId() == noteId) {
				return noteScreenList.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null when no note screen is registered.
	 */
	public static EditingNoteForm getLastNoteScreen() {
		if (noteScreenList.size()>0) {
			return noteScreenList.get(noteScreenList.size()-1);
		}
		return null;
	}
	
}
