/*
 * Reads and writes rows of the note table. Note text is encrypted with CryptorEngine on the way in
 * and decrypted on the way out. Reads select the FIELDS columns in a fixed order, and cursorToNote
 * picks them by the 1-based positions in NoteTable, so FIELDS and NoteTable must stay in step.
 * Fonts are stored as a "name,size,style" string: getFontValue writes it and cursorToNote parses
 * it. Rows are addressed by id, or by public_note_id for the ...ByPublicId methods. None of these
 * methods opens or closes the connection.
 */
package com.bralevex.calendardc.db;

import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.util.ContentValues;
import com.bralevex.calendardc.util.CryptorEngine;

import java.awt.Color;
import java.awt.Font;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class NoteDao extends DBUtil {

	/**
	 * The order here fixes the column positions read through NoteTable: id is 1 and uuid is 14.
	 */
	private static final String[] FIELDS = {"id", "content", "font",
		"fore_color", "back_color", "status", "top", "left", "width", "height", "position", "public_note_id", "sync", "uuid"};

	/**
	 * Only notes with non-empty content are returned, highest position first, then highest id. A
	 * row that throws while mapping is printed and skipped.
	 */
	public ArrayList<Note> getNotes() throws Exception {
		ArrayList<Note> arlNote = new ArrayList<>();
		ResultSet cursor = query("note", FIELDS, "content is not null and content<>'' ", null, null, null, "position desc, ID Desc");

		HashMap<Integer, Integer> checkExists = new HashMap<>();
		Note note;
		while (cursor.next()) {
			try {
				note = cursorToNote(cursor);

				if (note.getPublicNoteId() != -1 && checkExists.get(note.getPublicNoteId()) != null) {
					arlNote.add(note);
					checkExists.put(note.getPublicNoteId(), 1);
				} else {
					arlNote.add(note);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		cursor.close();

		return arlNote;
	}

	/**
	 * Returns null when no row has this id or when the row cannot be mapped. The cursor is closed
	 * in every case.
	 */
	public Note search(int id) throws Exception {
		Note note;
		ResultSet cursor = null;
		try {
			cursor = query("note", FIELDS, "id =  " + id, null, null, null, null);
			if (cursor.next()) {
				try {
					note = cursorToNote(cursor);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}

			} else {
				return null;
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			
		}
		return note;
	}

	/**
	 * Selects notes with sync '0' or status '0'. Rows that fail to map are dropped without a
	 * message.
	 */
	public ArrayList<Note> getUnsyncNotes() throws Exception {
		ArrayList<Note> arlNote = new ArrayList<>();

		ResultSet cursor = query("note", FIELDS, "(sync = '0' or status = '0')", null, null, null, "position Desc");

		while (cursor.next()) {
			try {
				arlNote.add(cursorToNote(cursor));
			} catch (Exception ex) {
			}
		}
		cursor.close();
		return arlNote;
	}

	/**
	 * Null or empty content maps to "" without calling decrypt. Any other content is decrypted and
	 * can throw, which the callers catch.
	 */
	private Note cursorToNote(ResultSet reader) throws Exception {
		Note bean = new Note();

		bean.setId(reader.getInt(NoteTable.ID));
		String content = reader.getString(NoteTable.CONTENT);
		if (content != null && !content.isEmpty()) {
			bean.setContent(CryptorEngine.decrypt(reader.getString(NoteTable.CONTENT)));
		} else {
			bean.setContent("");
		}

		// Style codes map as follows: 1 is BOLD, 2 is ITALIC, 3 is BOLD, 4 is BOLD|ITALIC, and
		// anything else is PLAIN. The size must be an integer string here, so "Tahoma,10,4" gives
		// Tahoma, size 10, bold and italic.
		String[] strFont = reader.getString(NoteTable.FONT).split(",");
		int style = Font.PLAIN;
		if (strFont[2].equals("1")) {
			style = Font.BOLD;
		} else if (strFont[2].equals("2")) {
			style = Font.ITALIC;
		} else if (strFont[2].equals("3")) {
			style = Font.BOLD;
		} else if (strFont[2].equals("4")) {
			style = Font.BOLD | Font.ITALIC;
		}
		bean.setFont(new Font(strFont[0], style, Integer.parseInt(strFont[1])));
		bean.setForeColor(reader.getInt(NoteTable.FORE_COLOR));
		bean.setBackColor(reader.getInt(NoteTable.BACK_COLOR));
		// A stored back color of -64 is replaced with the RGB value of Color(255, 255, 192).
		if (bean.getBackColor() == -64) {
			bean.setBackColor(new Color(255, 255, 192).getRGB());
		}
		bean.setStatus(reader.getString(NoteTable.STATUS));
		bean.setLeft(reader.getInt(NoteTable.LEFT));
		bean.setTop(reader.getInt(NoteTable.TOP));
		bean.setWidth(reader.getInt(NoteTable.WIDTH));
		bean.setHeight(reader.getInt(NoteTable.HEIGHT));
		bean.setPosition(reader.getLong(NoteTable.POSITION));
		bean.setPublicNoteId(reader.getInt(NoteTable.PUBLIC_NOTE_ID));
		bean.setSync(reader.getString(NoteTable.SYNC));
		bean.setUuid(reader.getString(NoteTable.UUID));

		return bean;
	}

	public void updateContent(Note note) throws Exception {
		ContentValues values = new ContentValues();
		values.put("content", CryptorEngine.encrypt(note.getContent()));
		values.put("sync", note.getSync());
		values.put("id", note.getId());

		update("note", values, "id = " + note.getId());
	}

	public void updatePublicID(Note note) throws Exception {
		ContentValues values = new ContentValues();
		values.put("public_note_id", note.getPublicNoteId());
		values.put("sync", "1");

		update("note", values, "id = " + note.getId());
	}

	/**
	 * The id comes from GetLastRowId() after the insert, so it depends on this insert being the
	 * latest one on the connection.
	 */
	public Note insert(Note note) throws Exception {
		ContentValues values = new ContentValues();
		values.put("content", CryptorEngine.encrypt(note.getContent()));
		values.put("font", getFontValue(note.getFont()));
		values.put("fore_color", note.getForeColor());
		values.put("back_color", note.getBackColor());
		values.put("status", note.getStatus());
		values.put("top", note.getTop());
		values.put("left", note.getLeft());
		values.put("width", note.getWidth());
		values.put("height", note.getHeight());
		values.put("position", note.getPosition());
		values.put("sync", note.getSync());
		values.put("public_note_id", note.getPublicNoteId());
		values.put("uuid", note.getUuid());

		insert("note", values);

		note.setId(GetLastRowId());

		return note;
	}

	/**
	 * Empty or null content is stored as "" instead of being encrypted, which matches how
	 * cursorToNote reads it back. uuid is not part of this update.
	 */
	public void update(Note note) throws Exception {
		ContentValues values = new ContentValues();
		if (note.getContent() != null && !note.getContent().isEmpty()) {
			values.put("content", CryptorEngine.encrypt(note.getContent()));
		} else {
			values.put("content", "");
		}

		values.put("font", getFontValue(note.getFont()));
		values.put("fore_color", note.getForeColor());
		values.put("back_color", note.getBackColor());
		values.put("status", note.getStatus());
		values.put("top", note.getTop());
		values.put("left", note.getLeft());
		values.put("width", note.getWidth());
		values.put("height", note.getHeight());
		values.put("position", note.getPosition());

		values.put("sync", note.getSync());
		values.put("public_note_id", note.getPublicNoteId());

		update("note", values, "id = " + note.getId());
	}

	public void updateSizeLocation(Note note) throws Exception {
		ContentValues values = new ContentValues();
		values.put("top", note.getTop());
		values.put("left", note.getLeft());
		values.put("width", note.getWidth());
		values.put("height", note.getHeight());

		update("note", values, "id = " + note.getId());
	}

	/**
	 * Updates every row that shares the note's public_note_id and returns the result of update.
	 */
	public int updateByPublicId(Note note) throws Exception {
		ContentValues values = new ContentValues();
		values.put("content", CryptorEngine.encrypt(note.getContent()));
		values.put("position", note.getPosition());
		values.put("status", note.getStatus());
		values.put("sync", note.getSync());
		return update("note", values, "public_note_id = " + note.getPublicNoteId());
	}

	public void delete(Note note) throws Exception {
		delete("note", "id = " + note.getId());
	}

	public void deleteByPublicId(Note note) throws Exception {
		delete("note", "public_note_id = " + note.getPublicNoteId());
	}

	/**
	 * Writes the inverse of cursorToNote's format, for example "Tahoma,10,1" for bold. BOLD|ITALIC
	 * is written as 4.
	 */
	private String getFontValue(Font fnt) {
		String value = fnt.getName() + "," + fnt.getSize() + ",";
		if (fnt.getStyle() == Font.PLAIN) {
			value += "0";
		} else if (fnt.getStyle() == Font.BOLD) {
			value += "1";
		} else if (fnt.getStyle() == Font.ITALIC) {
			value += "2";
		} else if (fnt.getStyle() == (Font.BOLD | Font.ITALIC)) {
			value += "4";
		}
		return value;
	}
}
