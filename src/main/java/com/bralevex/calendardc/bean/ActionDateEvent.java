/*
 * Records an action on a date event for a user on a given date. Its ids start at -1 until
 * assigned, the action flag is DONE (1) or NOT_DONE (0) and defaults to DONE, and the changed flag
 * starts at 1.
 */
package com.bralevex.calendardc.bean;

public class ActionDateEvent {
    
    public final static int NOT_DONE = 0;
    public final static int DONE = 1;
    public int actionDateEventId = -1;
    public int dateEventId = -1;
    public int userEventId = -1;
    
    public String date = "";
    
    public int serverActionDateEventId = -1;
    public int action = DONE;
    public int changed = 1;
    

    /**
     * Sets only the two event ids and the date; the action id, server id, action and changed flags
     * keep their defaults.
     */
    public static ActionDateEvent createNewInstance(int dateEventId, int userEventId, String date){
        ActionDateEvent act = new ActionDateEvent();
        act.dateEventId = dateEventId;
        act.userEventId = userEventId;
        act.date = date;
        return act;
    }
    
    /**
     * Copies all seven instance fields into a fresh object instead of calling super.clone, so no
     * Cloneable is needed.
     */
    public ActionDateEvent clone(){
        ActionDateEvent act = new ActionDateEvent();
        act.actionDateEventId = this.actionDateEventId;
        act.dateEventId = this.dateEventId;
        act.userEventId = this.userEventId;
        act.date = this.date;
        act.serverActionDateEventId = this.serverActionDateEventId;
        act.action = this.action;
        act.changed = this.changed;
        return act;
    }
}
