/*
 * Keeps an in-memory list of notes loaded from the local DB and keeps the DB in step with a remote
 * server. synAllNotes first pushes unsynced local changes through syncLocalNotes and syncOneNote.
 * It then posts the account and last sync time, applies the returned notes in one batch (insert,
 * update by public id, or delete) and stores the server's new sync time. A volatile flag checked
 * under the class lock stops a second sync from starting while one runs. updateNote and deleteNote
 * are synchronized on the class and change both the DB and the shared list; a public id of -1
 * marks a note the server has never seen.
 */
package com.bralevex.calendardc.business;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.google.gson.Gson;
import com.bralevex.calendardc.AppMain;
import com.bralevex.calendardc.bean.Note;
import com.bralevex.calendardc.bean.NoteResponse;
import com.bralevex.calendardc.bean.OneNoteResponse;
import com.bralevex.calendardc.db.ApParamDao;
import com.bralevex.calendardc.db.NoteDao;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.DESedeEncrypter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Manager for all notes 
 */
public class NoteManager {
	/**
	 * Shared note list; it is null until loadAllNotes or updateNote fills it. deleteNote(int)
	 * returns false while it is null, and deleteNote(Note) removes entries from it in place.
	 */
	private static ArrayList<Note> appNoteList = null;
	
	/**
	 * Set under the class lock when synAllNotes starts and cleared in its finally block; a caller
	 * that finds it true gets 0 without syncing.
	 */
	private static volatile boolean isSynchronizing = false;
	
	/**
	 * Load all notes from DB
	 * 
	 * @throws Exception
	 */
	public static void loadAllNotes() throws Exception {
		// The list is replaced wholesale by the DAO result; close runs even if open or the query
		// throws, and the exception still reaches the caller.
		NoteDao dao = new NoteDao();
		
		try {
			dao.open();
			appNoteList = dao.getNotes();
		}
		finally {
			dao.close();
		}
	}
	
	public static ArrayList<Note> getAppNoteList() {
		return appNoteList;
	}
	
	/**
	 * Sync all local notes, public notes, add new notes
	 * 
	 * @return number of notes received from the server
	 * @throws Exception
	 */
	public static int synAllNotes() throws Exception {
		// Unregistered accounts skip syncing and report 0 notes received.
		if (!AccountInfor.checkRegistered()) {
			return 0;
		}
		
		NoteDao dao = new NoteDao();
		// Check and set happen under one lock, so two threads cannot both pass the check. The
		// finally block below clears the flag on success and on any exception.
		synchronized (NoteManager.class) {
			if (NoteManager.isSynchronizing) {
				return 0;
			}
			
			NoteManager.isSynchronizing = true;
		}
		try {
			// Sync local notes to server
			NoteManager.syncLocalNotes(AppUtil.getDeviceMAC());
			
			// Local changes go up before server changes come down; syncLocalNotes catches its own
			// exceptions, so a failure there does not stop this download.
			HttpClient httpclient = HttpClientBuilder.create().build();
						
			DESedeEncrypter encrypt = DESedeEncrypter.getInstance();
			String strEnUrl = "";
			strEnUrl = encrypt.decrypt(strEnUrl);
			HttpPost httppost = new HttpPost(strEnUrl);
	
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			// Random request sequence number in the range 0 to 9,999,999.
			long lngRid = (long)(10000000 * Math.random());
			String strReqSeq = String.valueOf(lngRid);
			nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), strReqSeq));
			
			nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getEmail()));
			nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppMain.account.getMsisdn()));
			nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), AppUtil.getDeviceMAC()));
			
			// lastTime is the stored time of the previous sync. When it is empty, every returned
			// active note is inserted as new instead of being matched by public id.
			ApParamDao apParamDao = new ApParamDao();
			String lastTime = apParamDao.getParam(AppUtil.decrypt(""), 
					AppUtil.decrypt(""));
			nameValuePairs.add(new BasicNameValuePair(AppUtil.decrypt(""), lastTime));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			httppost.setHeader(AppUtil.decrypt(""), "application/json");
						
			// Get the response
			InputStream content = response.getEntity().getContent();
			
			String strResult = AppUtil.inputStreamAsString(content);
			content.close();
			
			if (strResult != null) {
				strResult = strResult.trim();
			}
			
			Gson gson = new Gson();
			// An exception here or further down still reaches the finally block, which clears the
			// sync flag and closes the DAO.
			NoteResponse noteResponse = gson.fromJson(strResult, NoteResponse.class);
			
			// All changes are written in one batch and committed together; an empty list never
			// opens the DB.
			if (noteResponse.getList().length > 0) {
				dao.open();
				dao.startBatchExecution();
				
				for (Note note : noteResponse.getList()) {
					// Status "1" marks an active note; any other status deletes the local copy
					// that has the same public id.
					if (note.getStatus().equals("1")) {
						if (lastTime.isEmpty()) {
							note.setId(-1);
							note.setSync("1");
							dao.insert(note);
						}
						else {
							note.setSync("1");
							// Update by public id first. A result of 0 means no local row matched,
							// so the note is inserted as a new row with id -1; for example, a note
							// created on another device since the last sync updates 0 rows and is
							// inserted.
							int check = dao.updateByPublicId(note);
							
							if (check == 0) {
								note.setId(-1);
								note.setSync("1");
								dao.insert(note);
							}
						}
					}
					else {
						dao.deleteByPublicId(note);
					}
				}
				
				dao.commit();
			}
			
			// Update last sync time
			lastTime = noteResponse.getLast_sync_time();
			
			// The server's sync time is saved even when the list was empty, so the next request
			// asks only for newer changes.
			apParamDao.updateParam(
					AppUtil.decrypt(""), 
					AppUtil.decrypt(""), lastTime);
			
			// Count of notes received, deletions included.
			return noteResponse.getList().length; 
		}
		finally {
			NoteManager.isSynchronizing = false;
			
			dao.close();
		}
	}
	
	/**
	 * Sends each unsynced local note to the server one at a time, choosing the server action from
	 * publicNoteId, sync and status. Any exception stops the loop and is printed, not rethrown.
	 */
	public static void syncLocalNotes(String deviceId) throws Exception {
		NoteDao dao = new NoteDao();
		try {
			dao.open();
			
			// Server actions: "1" = add, "2" = update, "3" = delete
			ArrayList<Note> noteList = dao.getUnsyncNotes();
			System.out.println("Unsync notes: " + noteList.size());
			
			for (Note note : noteList) {
				// A never-uploaded active note gets action "1"; an uploaded, unsynced active note
				// gets "2"; an uploaded, unsynced note with status "0" gets "3".
				if (note.getPublicNoteId() == -1 && note.getStatus().equals("1")) {
					syncOneNote(dao, note, "1", deviceId);
				}
				else if (note.getPublicNoteId() != -1 && "0".equals(note.getSync()) && 
						"1".equals(note.getStatus())) {
					syncOneNote(dao, note, "2", deviceId);
				}
				else if (note.getPublicNoteId() != -1 && "0".equals(note.getSync()) && 
						"0".equals(note.getStatus())) {
					syncOneNote(dao, note, "3", deviceId);
				}
				// Note was created locally and deleted locally => just remove from local DB
				else if (note.getPublicNoteId() == -1 && "0".equals(note.getSync())) {
					dao.delete(note);
				}
				
				// 200 ms pause after each note, so 10 unsynced notes take at least 2 seconds.
				Thread.sleep(200);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			dao.close();
		}
	}
	
	/**
	 * Posts one note with the given action and reads the JSON reply. On add or update it writes
	 * the server's public id back; on delete it removes the local row. Failures are caught and
	 * logged to stderr, so the caller always moves on to the next note.
	 */
	public static void syncOneNote(NoteDao dao, Note note, String action, String deviceId) throws Exception {
		try {
			String strEnUrl = "";
			
			HashMap<String, String> params = new HashMap<String, String>();
			
			long lngRid = (long)(10000000 * Math.random());
			String strReqSeq = String.valueOf(lngRid);
			
			params.put(AppUtil.decrypt(""), strReqSeq);
			params.put(AppUtil.decrypt(""), strReqSeq);
			params.put(AppUtil.decrypt(""), action);
			params.put(AppUtil.decrypt(""), String.valueOf(note.getPublicNoteId()));
			params.put(AppUtil.decrypt(""), AppMain.account.getEmail());
			params.put(AppUtil.decrypt(""), note.getContent());
			params.put(AppUtil.decrypt(""), deviceId);
			params.put(AppUtil.decrypt(""), note.getUuid());
			
			String result = AppUtil.postContent(AppUtil.decrypt(strEnUrl), params);
			
			ObjectMapper objectMapper = new ObjectMapper(); 
			// SNAKE_CASE binds JSON keys such as public_note_id to camelCase properties such as
			// publicNoteId.
			objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
			OneNoteResponse noteResponse = objectMapper.readValue(result, OneNoteResponse.class);
			
			if (!action.equals("3")) {
				note.setPublicNoteId(noteResponse.getPublicNoteId());
				
				dao.updatePublicID(note);
			}
			else {
				dao.delete(note);
			}
		}
		catch (Exception e) {
			System.err.println("Error sync note = " + note.getId() + ", public_id = " + note.getPublicNoteId());
		}
	}
	
	/**
	 * Update note (add when its id is -1, else edit), then reload the notes from DB
	 * 
	 * @param note
	 * @return
	 */
	public static synchronized boolean updateNote(Note note) {
		// Id -1 marks a note not yet stored, so it is inserted; otherwise it is updated. The whole
		// list is then reloaded so memory matches the DB. Errors are printed and give false.
		NoteDao dao = new NoteDao();
		try {
			dao.open();
			if (note.getId() == -1) {
				dao.insert(note);
			}
			else {
				dao.update(note);
			}
			appNoteList = dao.getNotes();
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		finally {
			dao.close();
		}
	}

	/**
	 * Delete the selected note 
	 * 
	 * @param note
	 * @return
	 */
	public static synchronized boolean deleteNote(Note note) {
		boolean isOK = false;
		
		NoteDao dao = new NoteDao();
		try {
			dao.open();
			
			int id = note.getId();
			
			// The note passed in may carry -1 while its DB row already holds a public id from a
			// sync. The stored id is copied over so a synced note is only marked deleted, not
			// removed.
			if (note.getPublicNoteId() == -1) {
				Note temp = dao.search(note.getId());
				if (temp != null && temp.getPublicNoteId() != -1) {
					note.setPublicNoteId(temp.getPublicNoteId());
				}
			}
			
			// Synced notes are only marked deleted so the server can be told later
			if (note.getPublicNoteId() != -1) {	
				note.setStatus("0");
				dao.update(note);
			}
			else {
				dao.delete(note);
			}
			
			// Remove from memory 
			for (Note noteTmp : appNoteList) {
				if (noteTmp.getId() == id) {
					appNoteList.remove(noteTmp);
					break;
				}
			}
			
			isOK = true;
		}
		catch (Exception ex) {
		}
		finally {
			dao.close();
		}
		
		// False whenever any step threw, since the catch block swallows the error.
		return isOK;
	}
	
	/**
	 * Delete the selected note 
	 * 
	 * @param id
	 * @return
	 */
	public static synchronized boolean deleteNote(int id) {
		
		// Finds the note by local id; false when the list is not loaded or no note has that id.
		if (appNoteList == null) {
			return false;
		}
		
		for (Note note : appNoteList) {
			if (note.getId() == id) {
				return deleteNote(note);
			}
		}
		
		// Nothing to do
		return false;
	}
}
