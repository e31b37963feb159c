/*
 * Keeps the local table of per-date event actions in step with a remote server. Each single-row
 * helper opens an ActionDateEventDao, makes one call and closes it. syncEventAction first pushes
 * local changes one record at a time through syncOneAction. It then collects the ids of
 * already-synced records and hands them to syncUpdatedEventAction, which pulls new and changed
 * records from the server into the same table. A changed flag of 1 marks a record pending upload,
 * and a serverActionDateEventId of -1 marks one the server has not yet given an id.
 */
package com.bralevex.calendardc.business;

import com.google.gson.Gson;
import com.bralevex.calendardc.bean.ActionDateEvent;
import com.bralevex.calendardc.bean.DateEvent;
import com.bralevex.calendardc.db.ActionDateEventDao;
import com.bralevex.calendardc.util.AppUtil;
import com.bralevex.calendardc.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionEventService {
	
	public static HashMap<String,ActionDateEvent> getListByDate(Date date) throws Exception{
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		HashMap<String,ActionDateEvent> list = dao.getListByDate(date);
		dao.close();
		return list;
	}
	
	public static ActionDateEvent getAction(DateEvent event, Date date) throws Exception{
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		ActionDateEvent action = dao.getActionEvent(event.ID, date);
		dao.close();
		return action;
	}
	
	public static void updateAction(ActionDateEvent actionDateEvent) throws Exception{
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		dao.update(actionDateEvent);
		dao.close();
	}
	
	/**
	 * Creates a new local action marked DONE and pending upload (changed = 1), with no server id
	 * set here, and links it to both the user event and the date event.
	 */
	public static ActionDateEvent insertAction(DateEvent event, Date date) throws Exception{
		ActionDateEvent actionDateEvent = new ActionDateEvent();
		actionDateEvent.userEventId = event.intEventId;
		actionDateEvent.dateEventId = event.ID;
		actionDateEvent.action = ActionDateEvent.DONE;
		actionDateEvent.changed = 1;
		
		actionDateEvent.date = StringUtil.format(date, "");
		
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		dao.insert(actionDateEvent);
		dao.close();
		
		return actionDateEvent;
	}
	
	public static boolean syncEventAction(String lastSyncTime, String email, String isdn, String mac) throws Exception{
		
		ActionDateEventDao dao = new ActionDateEventDao();
		dao.open();
		String ids;
		try {
			// Runs before the pending list is read, so records can get a user event id first; rows
			// still at -1 afterwards are skipped below.
			dao.updateMissingUserEventId();
			ArrayList<ActionDateEvent> list = dao.getRequestSyncList();
		
			if(list.size()>0){
				ActionDateEvent act;
				for(int i=0;i<list.size();i++){
				
					act = list.get(i);
					if(act.userEventId==-1) continue;
				
					// A record with no server id is posted as new. On success, syncOneAction has
					// already stored the returned server id on act, so this update saves it
					// together with the cleared flag.
					if(act.serverActionDateEventId==-1){
					
						boolean check = syncOneAction(act, email, isdn, mac);
						if(check){
							act.changed = 0;
							dao.update(act);
						}
					}else{
					
						if(act.serverActionDateEventId!=-1 && act.changed == 1){
						
							boolean check = syncOneAction(act, email, isdn, mac);
							if(check){
								// An action of 0 that the server accepted is deleted locally
								// instead of being kept.
								if(act.action == 0){
									dao.delete(act);
								}else{
									act.changed = 0;
									dao.update(act);
								}
							}
						}
					}
				}
			}
		
			// Read while the DAO is still open and after the push phase, so records that just
			// received server ids are included in the list sent to the server.
			ids = dao.getAllSyncedId();
		} finally {
			dao.close();
		}
		
		// The return value reflects only the pull phase: true when the server sent any new or
		// updated record.
		return syncUpdatedEventAction(lastSyncTime, email, isdn, mac, ids);
	}
	
	private static boolean syncUpdatedEventAction(String lastSyncTime, String email, String isdn, String mac, String ids) throws Exception{
		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put(AppUtil.decrypt(""), email);
		params.put(AppUtil.decrypt(""), mac);
		params.put(AppUtil.decrypt(""), lastSyncTime);
		// When no ids are synced, StringUtil.nvl is given "-1" as the fallback value.
		params.put(AppUtil.decrypt(""), StringUtil.nvl(ids, "-1"));
		
		String url = "https://www.calendar-app.example/api/sync_updated_event_action.php";
		
		String result = AppUtil.postContent(url, params);
		
		JSONObject response = new JSONObject(result);
		// A code of "100" is the only response treated as success; any other code returns false
		// without touching the DB.
		if(response!=null && response.opt("code").toString().equals("100")){
			
			JSONArray newList = response.getJSONArray("new_list");
			int sizeNew = newList.length();
			
			ActionDateEventDao dao = new ActionDateEventDao();
			dao.open();
			
			int sizeUpdate;
			try {
				for(int i=0;i<sizeNew;i++){
					// Each item is parsed and stored in its own try, so one malformed entry is
					// printed and skipped while the rest are still applied.
					try{
						JSONObject item = newList.getJSONObject(i);
					
						ActionDateEvent act = new ActionDateEvent();
					
						act.action = item.getInt("action");
						act.changed = 0;
						act.serverActionDateEventId = item.getInt(AppUtil.decrypt(""));
						act.userEventId = item.getInt(AppUtil.decrypt(""));
						act.date = item.getString(AppUtil.decrypt(""));
					
						// Server records are stored with changed = 0, so the next sync will not
						// push them back.
						dao.insert(act);
					
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			
				JSONArray updatedList = response.getJSONArray("update_list");
				sizeUpdate = updatedList.length();
			
				for(int i=0;i<sizeUpdate;i++){
				
					try{
						JSONObject item = updatedList.getJSONObject(i);
					
						ActionDateEvent act = new ActionDateEvent();
						act.action = item.getInt("action");
						act.changed = 0;
						act.serverActionDateEventId = item.getInt(AppUtil.decrypt(""));
						act.userEventId = item.getInt(AppUtil.decrypt(""));
						act.date = item.getString(AppUtil.decrypt(""));
					
						// Incoming records carry no local id, so updates match on the server id.
						dao.updateByServerId(act);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			
			} finally {
				dao.close();
			}
			
			// For example, 0 new and 2 updated records gives true; two empty lists give false.
			if(sizeNew>0 || sizeUpdate>0){
				return true;
			}
			
		}
		
		return false;
	}
	
	private static boolean syncOneAction(ActionDateEvent act, String email, String isdn, String mac) throws Exception{
		
		HashMap<String, String> action = new HashMap<String, String>();
		action.put(AppUtil.decrypt(""), String.valueOf(act.serverActionDateEventId));
		action.put(AppUtil.decrypt(""), String.valueOf(act.userEventId));
		action.put(AppUtil.decrypt(""), act.date);
		action.put(AppUtil.decrypt(""), String.valueOf(act.action));
		
		Gson gson = new Gson();
		// The four fields are sent as one JSON string in the action_event parameter, alongside
		// email and mac.
		String actionString = gson.toJson(action);
		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("email", email);
		params.put("mac", mac);
		params.put("action_event", actionString);
		
		String url = AppUtil.decrypt("");
		
		String result = AppUtil.postContent(url, params);
		
		JSONObject response = new JSONObject(result);
		if(response!=null && response.opt("code").toString().equals("100")){
			// Writes the server's id into the caller's object, which syncEventAction then saves to
			// the DB.
			act.serverActionDateEventId = response.getInt(AppUtil.decrypt(""));
			return true;
		}
		
		return false;
	}
	
}
