package com.bralevex.calendardc.bean;

/**
 * The note sync reply (gson, default naming: the JSON keys are the field names).
 */
public class NoteResponse {
    private Note[] list;
    private String last_sync_time;

    public Note[] getList() {
        return list;
    }

    public String getLast_sync_time() {
        return last_sync_time;
    }
}
